package cn.daltedex.colibrow.incomingcall.download;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.daltedex.colibrow.incomingcall.TestHost;
import cn.daltedex.colibrow.incomingcall.view.HorizontalProgressBar;
import cn.daltedex.colibrow.incomingcall.view.IncomingCallWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    private final MockWebServer server = new MockWebServer();
    private final TestHost host = new TestHost();
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestHost.resetLibrary();
        server.start();
        context = RuntimeEnvironment.getApplication();
        host.cdn = server.getHostName() + ":" + server.getPort();
        IncomingCallWindow.getInstance(context).setStyleProvider(host).setCallListener(host);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Records each progress value and whether it was set on the main thread. */
    static class Bar extends HorizontalProgressBar {
        final List<Integer> values = new ArrayList<>();
        boolean offMain;

        Bar(Context context) {
            super(context);
        }

        @Override
        public void setProgress(int value) {
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            values.add(value);
            super.setProgress(value);
        }
    }

    @Test
    public void downloadGif_landsFileShowsProgressThenToastAndRefresh() throws Exception {
        byte[] gif = new byte[48 * 1024];
        Arrays.fill(gif, (byte) 7);
        server.enqueue(new MockResponse().setBody(new Buffer().write(gif)).throttleBody(8 * 1024, 60, TimeUnit.MILLISECONDS));
        final List<Intent> refreshes = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        final Bar bar = new Bar(context);
        final View group = new View(context);
        bar.setVisibility(View.GONE);
        group.setVisibility(View.GONE);

        FileDownloader.downloadGif(context, UrlProvider.getGifUrl(context, "Aurora"), "Aurora", bar, group);

        TestHost.await(() -> group.getVisibility() == View.VISIBLE && bar.getVisibility() == View.VISIBLE);
        assertTrue(FileDownloader.isDownloading("Aurora"));
        TestHost.await(() -> !refreshes.isEmpty());
        assertEquals("cn.daltedex.colibrow.incomingcall.refresh", refreshes.get(0).getAction());
        assertEquals("/callshow/gif/Aurora.gif", server.takeRequest().getPath());
        File file = new File(context.getExternalFilesDir("Pictures"), ".incoming/Aurora.gif");
        assertArrayEquals(gif, Files.readAllBytes(file.toPath()));
        assertEquals(Integer.valueOf(100), bar.values.get(bar.values.size() - 1));
        assertTrue(bar.values.size() > 1 && !bar.offMain);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, group.getVisibility());
        assertEquals("Downloaded", ShadowToast.getTextOfLatestToast());
        assertTrue(host.events.contains("CallStyle_Downloaded_Success"));
        assertTrue(FileDownloader.hasGifFile(context, "Aurora"));
        assertEquals(file, FileDownloader.findGifFile(context, "Aurora"));
        assertFalse(FileDownloader.hasGifFile(context, "Other"));
    }

    @Test
    public void downloadVideo_landsInIncomingVideo() throws Exception {
        server.enqueue(new MockResponse().setBody("mp4-bytes"));

        FileDownloader.downloadVideo(context, UrlProvider.getVideoUrl(context, "Polar"), "Polar", new HorizontalProgressBar(context), new View(context));

        TestHost.await(() -> host.events.contains("CallStyle_Downloaded_Success"));
        assertEquals("/callshow/video/Polar.mp4", server.takeRequest().getPath());
        assertTrue(FileDownloader.hasVideoFile(context, "Polar"));
        assertEquals("mp4-bytes", new String(Files.readAllBytes(FileDownloader.videoFile(context, "Polar").toPath())));
    }

    @Test
    public void failedCall_recordsDownloadFail() throws Exception {
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));

        FileDownloader.downloadGif(context, UrlProvider.getGifUrl(context, "Broken"), "Broken", new HorizontalProgressBar(context), new View(context));

        TestHost.await(() -> host.events.contains("CallStyle_Downloaded_Fail"));
        assertFalse(FileDownloader.hasGifFile(context, "Broken"));
    }
}
