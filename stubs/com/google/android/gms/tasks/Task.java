/*
 * Stand-in for Google Play services' Task (com.google.android.gms:play-services-tasks, not served
 * here), as the stand-in FirebaseRemoteConfig hands it out: listeners run on the main thread once
 * the task has ended, also when added after its end.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private Exception exception;

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        return whenDone(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        return whenDone(new Runnable() {
            @Override
            public void run() {
                if (exception != null) listener.onFailure(exception);
            }
        });
    }

    /** This stand-in's tasks are never cancelled, so the listener never runs. */
    public Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
        return this;
    }

    /** Ends the task unsuccessfully. */
    public synchronized void fail(Exception e) {
        exception = e;
        complete = true;
        for (Runnable r : pending) mainHandler.post(r);
        pending.clear();
    }

    private synchronized Task<TResult> whenDone(Runnable r) {
        if (complete) {
            mainHandler.post(r);
        } else {
            pending.add(r);
        }
        return this;
    }
}
