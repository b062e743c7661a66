/*
 * Progress listener that moves every callback onto the main thread so subclasses can update the UI
 * directly. The three overridden hooks are final. Each calls its target at once when already on
 * the main thread; otherwise it packs its arguments into a Bundle and sends a message to a
 * main-looper Handler created on first use. handleMessage unpacks the message by its code and
 * calls onMainThreadProgress, onTotalSize or onFinished. Subclasses must implement
 * onMainThreadProgress and may override the other two, which do nothing by default.
 */
package cn.daltedex.colibrow.incomingcall.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class MainThreadProgressCallback extends ThrottledProgressListener {

    public abstract void onMainThreadProgress(long numBytes, long totalBytes, float percent,
                                              float speed);
    private static final int MSG_ON_TOTAL_SIZE = 1;
    private static final int MSG_ON_PROGRESS = 2;
    private static final int MSG_ON_FINISHED = 3;

    // Forwards callbacks from worker threads to the main thread
    private Handler mainHandler ;

    /**
     * Uses double-checked creation under the class lock so concurrent worker threads share one
     * handler per instance. The handler is created only when a callback arrives off the main
     * thread.
     */
    private void ensureHandler(){
        if (mainHandler == null ){
            synchronized (MainThreadProgressCallback.class){
                if (mainHandler == null ){
                    mainHandler = new Handler(Looper.getMainLooper()){
                        @Override
                        public void handleMessage(Message msg) {
                            // The keys read below must match the ones written by onProgress and
                            // onStart; a missing key yields 0.
                            if (msg == null){
                                return;
                            }
                            switch (msg.what){
                                case MSG_ON_PROGRESS:
                                    Bundle bundle = msg.getData();
                                    if (bundle != null ){
                                        long numberBytes = bundle.getLong("numBytes");
                                        long totalBytes = bundle.getLong("totalBytes");
                                        float percent = bundle.getFloat("percent");
                                        float speed = bundle.getFloat("speed");
                                        MainThreadProgressCallback.this.onMainThreadProgress(numberBytes,totalBytes,percent,speed);
                                    }
                                    break;

                                case MSG_ON_FINISHED:
                                    MainThreadProgressCallback.this.onFinished();
                                    break;

                                case MSG_ON_TOTAL_SIZE:
                                    bundle = msg.getData();
                                    if (bundle != null ){
                                        long totalBytes = bundle.getLong("totalBytes");
                                        MainThreadProgressCallback.this.onTotalSize( totalBytes);
                                    }
                                    break;

                                default:
                                    break;
                            }
                        }
                    };
                }
            }
        }
    }

    /**
     * Empty default; override it to receive the total size reported by onStart.
     */
    public void onTotalSize(long totalBytes) {

    }

    public void onFinished() {

    }

    @Override
    public final void onProgress(long numBytes, long totalBytes, float percent, float speed) {
        // On the main thread the call is synchronous. From a worker it is queued, so it runs after
        // messages already waiting in the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onMainThreadProgress(numBytes,totalBytes,percent,speed);
        } else {
            ensureHandler();
            Message msg = mainHandler.obtainMessage();
            msg.what = MSG_ON_PROGRESS;
            Bundle bundle = new Bundle();
            bundle.putLong("numBytes",numBytes);
            bundle.putLong("totalBytes",totalBytes);
            bundle.putFloat("percent",percent);
            bundle.putFloat("speed",speed);
            msg.setData(bundle);
            // Messages sent from one worker thread reach the handler in the order sent, so
            // progress, total size and completion keep their relative order.
            mainHandler.sendMessage(msg);
        }
    }

    @Override
    public final void onStart(long totalBytes) {
        if (Looper.myLooper() == Looper.getMainLooper()){
            onTotalSize( totalBytes);
        }else {
            ensureHandler();
            Message msg = mainHandler.obtainMessage();
            msg.what = MSG_ON_TOTAL_SIZE;
            Bundle bundle = new Bundle();
            bundle.putLong("totalBytes",totalBytes);
            msg.setData(bundle);
            mainHandler.sendMessage(msg);
        }
    }

    @Override
    public final void onComplete() {
        if (Looper.myLooper() == Looper.getMainLooper()){
            onFinished();
        }else {
            ensureHandler();
            Message msg = mainHandler.obtainMessage();
            msg.what = MSG_ON_FINISHED;
            mainHandler.sendMessage(msg);
        }
    }

}
