/*
 * A ResponseBody that forwards content type and length to the wrapped body. Its source reads the
 * wrapped stream through a ProgressSource that is given the listener and the content length.
 */
package cn.daltedex.colibrow.incomingcall.download;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    private BufferedSource bufferedSource;

    ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Used only when no listener was given; bodies made by ProgressBodies.wrap always have
        // one.
        if (progressListener == null) {
            return responseBody.source();
        }
        // Each call builds a new wrapping source over the same underlying stream and keeps only
        // the latest, which close then closes. The length passed on is -1 when the server did not
        // send one.
        bufferedSource = Okio.buffer(Okio.source(new ProgressSource(
                responseBody.source().inputStream(), progressListener, contentLength())));
        return bufferedSource;
    }

    /**
     * Closes the wrapping source, if one was made, else the wrapped body; a failure while closing
     * the wrapping source is printed rather than thrown.
     */
    @Override
    public void close() {
        if (bufferedSource != null)
            try {
                bufferedSource.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        else
            responseBody.close();
    }
}
