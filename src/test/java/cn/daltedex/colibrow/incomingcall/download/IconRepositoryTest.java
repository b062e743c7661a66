/*
 * Tests IconRepository against a MockWebServer whose dispatcher answers any path starting with
 * /callshow/icons with the current catalogue JSON. Every other path gets a short text body naming
 * that path, so icon image downloads succeed. The catalogue field is volatile because the
 * dispatcher reads it on the server's thread while the test changes it between fetches. One test
 * runs three fetch rounds and checks the stored version, the cookie, icon replacement and the
 * retry of pending icons. The other checks the order of the combined icon list.
 */
package cn.daltedex.colibrow.incomingcall.download;

import android.content.Context;

import cn.daltedex.colibrow.incomingcall.TestHost;
import cn.daltedex.colibrow.incomingcall.db.CallDatabaseHelper;
import cn.daltedex.colibrow.incomingcall.db.bean.Icon;
import cn.daltedex.colibrow.incomingcall.utils.CallShowPrefs;
import cn.daltedex.colibrow.incomingcall.view.IncomingCallWindow;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import okhttp3.mockwebserver.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class IconRepositoryTest {
    private final MockWebServer server = new MockWebServer();
    private final TestHost host = new TestHost();
    private volatile String catalogue;
    private Context context;
    private CallDatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        TestHost.resetLibrary();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/callshow/icons")) {
                    return new MockResponse().setBody(catalogue);
                }
                return new MockResponse().setBody("image:" + request.getPath());
            }
        });
        server.start();
        context = RuntimeEnvironment.getApplication();
        // The provider carries the mock server's host:port, which is how the repository's requests
        // reach this server.
        host.server = server.getHostName() + ":" + server.getPort();
        IncomingCallWindow.getInstance(context).setStyleProvider(host);
        db = CallDatabaseHelper.getInstance(context);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String icon(String id, String tag) {
        // All three urls share a base of id plus tag; for example, id 9 with tag v1 gives
        // /img/9v1a, /img/9v1r and /img/9v1i, so a new tag marks a changed icon.
        String base = server.url("/img/" + id + tag).toString();
        return "{\"id\":\"" + id + "\",\"answer_url\":\"" + base + "a\",\"refuse_url\":\"" + base + "r\",\"icon_url\":\"" + base + "i\"}";
    }

    private static List<String> ids(List<Icon> icons) {
        List<String> ids = new ArrayList<>();
        for (Icon icon : icons) ids.add(icon.getId());
        return ids;
    }

    /** Downloaded, from the urls of this catalogue entry. */
    private boolean downloaded(String id, String tag) {
        // True only if the icon is downloaded and its stored answer url ends with this tag's
        // suffix, so an older download of the same id does not count.
        return ids(db.queryDownloadedIcons()).contains(id) && db.queryIcon(id).getAnswer_url().endsWith(tag + "a");
    }

    @Test
    public void fetchIconConfig_storesNewAndChangedIconsThenDownloadsThem() throws Exception {
        catalogue = "{\"version\":\"2\",\"psc_answer_btn\":[" + icon("9", "v1") + "]}";
        IconRepository.fetchIconConfig(context);
        TestHost.await(() -> downloaded("9", "v1"));
        assertEquals("2", CallShowPrefs.getInstance(context).getIconVersion());
        // The first recorded request is expected to carry this cookie.
        assertEquals("auth_token=t0k", server.takeRequest().getHeader("Cookie"));

        // A new version: icon 9 changed (replaced, fetched again), icon 10 new.
        catalogue = "{\"version\":\"3\",\"psc_answer_btn\":[" + icon("9", "v2") + "," + icon("10", "v1") + "]}";
        IconRepository.fetchIconConfig(context);
        TestHost.await(() -> downloaded("9", "v2") && downloaded("10", "v1"));
        assertEquals("3", CallShowPrefs.getInstance(context).getIconVersion());

        // The same version again only retries what is still pending.
        String img = server.url("/img/11").toString();
        // Icon 11 is inserted as pending directly rather than through a catalogue, while the
        // catalogue version stays at 3.
        db.insertIcon(new Icon(true, "11", img + "a", img + "r", img + "i"));
        IconRepository.fetchIconConfig(context);
        TestHost.await(() -> db.queryPendingIcons().isEmpty() && ids(db.queryDownloadedIcons()).contains("11"));
        // Downloaded now holds 9, 10 and 11 and nothing else.
        assertEquals(3, db.queryDownloadedIcons().size());
    }

    @Test
    public void allIcons_bundledFirstChristmasOnlyInSeasonThenDownloaded() {
        db.insertIcon(new Icon(true, "20", "a", "r", "i"));
        db.markIconDownloaded(new Icon("20", "/f/a", "/f/r", "/f/i"));

        List<Icon> all = IconRepository.allIcons(context);
        // The bundled ids 1 to 6 come first and the downloaded icon 20 comes last; once the host
        // reports Christmas, ids 7 and 8 follow id 1.
        assertEquals("[1, 2, 3, 4, 5, 6, 20]", ids(all).toString());
        host.christmas = true;
        assertEquals("[1, 7, 8, 2, 3, 4, 5, 6, 20]", ids(IconRepository.allIcons(context)).toString());
        assertEquals("20", IconRepository.findIcon(context, all, "20").getId());
        // An id not in the list falls back to icon 1, the first bundled entry.
        assertEquals("1", IconRepository.findIcon(context, all, "404").getId());
    }
}
