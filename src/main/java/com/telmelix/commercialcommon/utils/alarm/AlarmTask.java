package com.telmelix.commercialcommon.utils.alarm;

/**
 * A config refresh that runs when its stored next update time (seconds since the epoch) has come.
 * A fetch that succeeds, whatever the server answered, stores the next time from the interval in
 * minutes; a failed one leaves the task due.
 */
public abstract class AlarmTask {

    public interface Listener {
        void onFetchSuccess(AlarmTask task);

        void onFetchFailed(AlarmTask task);
    }

    private final Listener listener;

    public AlarmTask(Listener listener) {
        this.listener = listener;
    }

    protected abstract int getNextUpdateTime();

    protected abstract int getInterval();

    protected abstract void setNextUpdateTime(int nextTime);

    protected abstract void fetchConfig();

    public abstract boolean isAvailable();

    public abstract boolean isConfigActive();

    public void run() {
        // Seconds since the epoch in an int, the same unit as the stored next update time.
        int now = (int) (System.currentTimeMillis() / 1000L);
        // A stored 0 is always due. Availability and config checks run only once the time has
        // come.
        if (now >= getNextUpdateTime() && isAvailable() && isConfigActive()) {
            fetchConfig();
        }
    }

    protected void onFetchSuccess() {
        // The interval is in minutes, so an interval of 30 stores now + 1800 seconds.
        setNextUpdateTime((int) (System.currentTimeMillis() / 1000L) + getInterval() * 60);
        listener.onFetchSuccess(this);
    }

    protected void onFetchFailed() {
        listener.onFetchFailed(this);
    }
}
