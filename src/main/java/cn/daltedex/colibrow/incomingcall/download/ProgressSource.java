package cn.daltedex.colibrow.incomingcall.download;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream that reports the bytes read through it to a ProgressListener. When no length
 * was declared, the end of the stream is reported as complete.
 */
class ProgressSource extends FilterInputStream {
    private final ProgressListener listener;
    private final long contentLength;
    private long bytesRead;

    ProgressSource(InputStream in, ProgressListener listener, long contentLength) {
        super(in);
        this.listener = listener;
        this.contentLength = contentLength;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        // A single-byte read counts as one byte. -1 marks the end of the stream.
        report(b == -1 ? -1 : 1);
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int n = super.read(buffer, offset, count);
        report(n);
        return n;
    }

    private void report(int n) {
        if (n > 0) {
            bytesRead += n;
            // contentLength > 0 guards the division. A length of 0 or -1 reports the fraction as
            // -1.
            listener.notifyProgress(bytesRead, contentLength, contentLength > 0 ? bytesRead * 1f / contentLength : -1);
        } else if (n == -1 && contentLength <= 0) {
            listener.notifyProgress(bytesRead, bytesRead, 1f);
        }
    }
}
