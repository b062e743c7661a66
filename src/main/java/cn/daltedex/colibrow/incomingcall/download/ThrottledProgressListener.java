/*
 * A ProgressListener base that turns raw notifyProgress calls into one onStart, throttled
 * onProgress calls with a speed, and onComplete.
 */
package cn.daltedex.colibrow.incomingcall.download;

public abstract class ThrottledProgressListener implements ProgressListener {
    boolean started;
    long lastNotifyTime = 0;
    long lastBytes = 0;
    /**
     * At most one progress update per 100 ms, except for final updates.
     */
    int minIntervalMs = 100;

    @Override
    public final void notifyProgress(long bytesRead, long contentLength, float done) {
        if (!started) {
            onStart(contentLength);
            started = true;
        }
        // When all three values are -1, they are passed straight through with a speed of -1.
        if (bytesRead == -1 && contentLength == -1 && done == -1) {
            onProgress(-1, -1, -1, -1);
        } else {
            long time = System.currentTimeMillis();
            if (time - lastNotifyTime >= minIntervalMs || bytesRead == contentLength || done >= 1.0f) {
                // The first update always passes because lastNotifyTime starts at 0. Speed is
                // bytes per millisecond, so 50,000 bytes over 200 ms gives 250.
                long duration = time - lastNotifyTime;
                // Avoids dividing by zero when two updates land in the same millisecond.
                if (duration == 0) {
                    ++duration;
                }
                long bytesDiff = bytesRead - lastBytes;
                long speed = bytesDiff / duration;
                onProgress(bytesRead, contentLength, done, speed);
                lastNotifyTime = System.currentTimeMillis();
                lastBytes = bytesRead;
            }

            // Fires on every call that reaches the end, so repeated final calls each trigger
            // onComplete.
            if ((bytesRead == contentLength) || (done >= 1.0f)) {
                onComplete();
            }
        }
    }

    public void onStart(long total) {
    }

    public abstract void onProgress(long progress, long total, float percent, float speed);

    public void onComplete() {
    }
}
