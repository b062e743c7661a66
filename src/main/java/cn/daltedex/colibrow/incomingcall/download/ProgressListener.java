package cn.daltedex.colibrow.incomingcall.download;

/**
 * Told of each read: the bytes read so far, the declared length (-1 when unknown) and the done
 * fraction (1.0 when complete, -1 when unknown).
 */
public interface ProgressListener {
    /**
     * done is bytesRead / contentLength. For example, 512 of 2048 gives 0.25.
     */
    void notifyProgress(long bytesRead, long contentLength, float done);
}
