/*
 * Checks that IncomingVideoFiles.startCopy copies a picked video into the app's incoming-video
 * file and reports through a CopyCallback, finishing asynchronously. The Recorder keeps every
 * callback so each test can wait for success or failure and then inspect the progress values, the
 * thumbnail flag and the reported path.
 */
package cn.daltedex.colibrow.incomingcall.download;

import android.content.Context;
import android.graphics.Bitmap;

import cn.daltedex.colibrow.incomingcall.TestHost;
import cn.daltedex.colibrow.incomingcall.videopicker.entity.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class IncomingVideoFilesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    static class Recorder implements IncomingVideoFiles.CopyCallback {
        final List<Long> progressKb = new ArrayList<>();
        boolean thumbnail;
        String success;
        boolean failed;

        @Override public void onProgress(long kb) { progressKb.add(kb); }
        @Override public void onSuccess(String path) { success = path; }
        @Override public void onFailed() { failed = true; }
        @Override public void onThumbnail(Bitmap bmp) { thumbnail = true; }
    }

    @Test
    public void startCopy_copiesIntoIncomingVideoWithProgressInKb() throws Exception {
        byte[] video = new byte[3000];
        // A nonzero last byte makes a copy that drops the tail fail the byte comparison.
        video[2999] = 42;
        File source = new File(context.getCacheDir(), "clip.mp4");
        Files.write(source.toPath(), video);
        final Recorder recorder = new Recorder();

        // The Media is given the same 3000 length as the file.
        IncomingVideoFiles.startCopy(context, new Media(source.getPath(), "clip.mp4", 3000, 3), recorder);

        TestHost.await(() -> recorder.success != null || recorder.failed);
        File copy = IncomingVideoFiles.getVideoFile(context, "clip.mp4");
        assertEquals(copy.getPath(), recorder.success);
        assertArrayEquals(video, Files.readAllBytes(copy.toPath()));
        assertTrue(recorder.thumbnail);
        // The last progress value is 2: 3000 bytes divided by 1024 truncates to 2, so progress is
        // reported in whole kilobytes rounded down.
        assertEquals(Long.valueOf(2), recorder.progressKb.get(recorder.progressKb.size() - 1));
    }

    @Test
    public void startCopy_missingSourceFails() throws Exception {
        final Recorder recorder = new Recorder();

        // The source path does not exist, so the callback is expected to report failure instead of
        // a copied path.
        IncomingVideoFiles.startCopy(context, new Media("/no/such/gone.mp4", "gone.mp4", 10, 3), recorder);

        TestHost.await(() -> recorder.success != null || recorder.failed);
        assertTrue(recorder.failed);
    }
}
