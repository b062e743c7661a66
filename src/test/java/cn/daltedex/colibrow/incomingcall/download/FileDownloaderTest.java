/*
 * Drives FileDownloader against a local MockWebServer whose host and port are given to the library
 * as the host's cdn, so UrlProvider builds urls that point at it. The first test downloads a
 * throttled gif and then a video. It checks the requested paths, the bytes written under the
 * external Pictures directory, progress updates, view visibility, the toast, the refresh broadcast
 * and the reported event. The second checks that a refused connection, an error status and a body
 * cut mid-transfer all leave no file. The third checks that closing an unread progress-wrapped
 * body closes the underlying source.
 */
package cn.daltedex.colibrow.incomingcall.download;

import android.content.*;
import android.os.Looper;
import android.view.View;

import cn.daltedex.colibrow.incomingcall.TestHost;
import cn.daltedex.colibrow.incomingcall.view.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.*;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    private final MockWebServer server = new MockWebServer();
    private final TestHost host = new TestHost();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestHost.resetLibrary();
        server.start();
        host.cdn = server.getHostName() + ":" + server.getPort();
        // The window singleton takes the host as both style provider and call listener, so
        // downloads resolve against host.cdn and their outcome is recorded in host.events.
        IncomingCallWindow.getInstance(context).setStyleProvider(host).setCallListener(host);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Records each progress value and whether any was set off the main thread. */
    static class Bar extends HorizontalProgressBar {
        final List<Integer> values = new ArrayList<>();
        boolean offMain;

        Bar(Context context) {
            super(context);
        }

        @Override
        public void setProgress(int value) {
            // Sticky OR: a single update made off the main thread marks the whole run, so the
            // later assertion catches even one stray call.
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            values.add(value);
            super.setProgress(value);
        }
    }

    @Test
    public void downloads_landWithProgressToastAndRefresh() throws Exception {
        byte[] gif = new byte[48 * 1024];
        Arrays.fill(gif, (byte) 7);
        // 48 KiB sent in 8 KiB chunks every 60 ms gives six chunks over roughly 360 ms, long
        // enough for several progress updates and for the in-progress state to be seen.
        server.enqueue(new MockResponse().setBody(new Buffer().write(gif)).throttleBody(8 * 1024, 60, TimeUnit.MILLISECONDS));
        final List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        final int before = sent.size(); // the app's own start may have sent a refresh already
        final Bar bar = new Bar(context);
        final View group = new View(context);
        // Both views start hidden so that the wait below proves the downloader made them visible.
        bar.setVisibility(View.GONE);
        group.setVisibility(View.GONE);

        FileDownloader.downloadGif(context, UrlProvider.getGifUrl(context, "Aurora"), "Aurora", bar, group);

        // isDownloading is checked right after the views appear, while the throttled body is still
        // streaming.
        TestHost.await(() -> group.getVisibility() == View.VISIBLE && bar.getVisibility() == View.VISIBLE);
        assertTrue(FileDownloader.isDownloading("Aurora"));
        TestHost.await(() -> sent.size() > before);
        assertEquals("cn.daltedex.colibrow.incomingcall.refresh", sent.get(before).getAction());
        assertEquals("/callshow/gif/Aurora.gif", server.takeRequest().getPath());
        File file = new File(context.getExternalFilesDir("Pictures"), ".incoming/Aurora.gif");
        assertArrayEquals(gif, Files.readAllBytes(file.toPath()));
        // More than one value shows progress arrived in steps, and offMain false means every
        // update ran on the main thread.
        assertTrue(bar.values.size() > 1 && !bar.offMain);
        assertEquals(Integer.valueOf(100), bar.values.get(bar.values.size() - 1));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, group.getVisibility());
        assertEquals("Downloaded", ShadowToast.getTextOfLatestToast());
        assertEquals("[CallStyle_Downloaded_Success]", host.events.toString());
        assertTrue(FileDownloader.hasGifFile(context, "Aurora"));
        assertEquals(file, FileDownloader.findGifFile(context, "Aurora"));

        server.enqueue(new MockResponse().setBody("mp4-bytes"));
        FileDownloader.downloadVideo(context, UrlProvider.getVideoUrl(context, "Polar"), "Polar", bar, group);
        // Waiting for exactly two broadcasts since before means each finished download sends one
        // refresh.
        TestHost.await(() -> sent.size() == before + 2);
        assertEquals("/callshow/video/Polar.mp4", server.takeRequest().getPath());
        assertTrue(FileDownloader.hasVideoFile(context, "Polar"));
        assertEquals("mp4-bytes", new String(Files.readAllBytes(FileDownloader.videoFile(context, "Polar").toPath())));
    }

    @Test
    public void failedErrorOrCutDownloads_leaveNoFile() throws Exception {
        // The server drops the socket before sending any response, so the download fails with no
        // body at all.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));

        FileDownloader.downloadGif(context, UrlProvider.getGifUrl(context, "Broken"), "Broken", new HorizontalProgressBar(context), new View(context));

        TestHost.await(() -> host.events.contains("CallStyle_Downloaded_Fail"));
        assertFalse(FileDownloader.hasGifFile(context, "Broken"));

        // An error status fails too, and its body is not kept as the theme.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
        FileDownloader.downloadGif(context, UrlProvider.getGifUrl(context, "Missing"), "Missing", new HorizontalProgressBar(context), new View(context));
        // host is created fresh for each test, so two events here mean both downloads so far
        // reported failure.
        TestHost.await(() -> host.events.size() == 2);
        assertEquals("[CallStyle_Downloaded_Fail, CallStyle_Downloaded_Fail]", host.events.toString());
        assertFalse(FileDownloader.hasGifFile(context, "Missing"));

        // A connection dropped mid-transfer leaves no partial file at the theme's path.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[64 * 1024]))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        FileDownloader.downloadGif(context, UrlProvider.getGifUrl(context, "Cut"), "Cut", new HorizontalProgressBar(context), new View(context));
        // No event is awaited for the cut transfer; the test only waits until Cut is no longer
        // tracked as downloading.
        TestHost.await(() -> !FileDownloader.isDownloading("Cut"));
        assertFalse(FileDownloader.hasGifFile(context, "Cut"));
    }

    @Test
    public void progressBodyClosedUnread_closesTheResponse() {
        final boolean[] closed = {false};
        // The forwarding wrapper records whether close reaches the raw source beneath the buffered
        // one.
        BufferedSource body = Okio.buffer(new ForwardingSource(new Buffer().writeUtf8("body")) {
            @Override
            public void close() throws IOException {
                closed[0] = true;
                super.close();
            }
        });
        // The content type is null and the declared length 4 matches the four-byte body; the
        // wrapper is closed without reading any of it.
        ProgressBodies.wrap(ResponseBody.create(null, 4, body), new MainThreadProgressCallback() {
            @Override
            public void onMainThreadProgress(long numBytes, long totalBytes, float percent, float speed) {
            }
        }).close();
        assertTrue(closed[0]);
    }
}
