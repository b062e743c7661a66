/*
 * Exercises the database helper's icon table and its style-to-icon mapping, each test starting
 * from a library state reset by TestHost. Icons are inserted pending, become downloaded once
 * marked with local file paths, and return to pending when replaced with new urls. An unknown id
 * comes back as an Icon with an empty id rather than null.
 */
package cn.daltedex.colibrow.incomingcall.db;

import cn.daltedex.colibrow.incomingcall.TestHost;
import cn.daltedex.colibrow.incomingcall.db.bean.Icon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CallDatabaseHelperTest {

    @Test
    public void icons_insertedReplacedMarkedAndListed() throws Exception {
        TestHost.resetLibrary();
        CallDatabaseHelper db = CallDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.insertIcon(new Icon(true, "9", "a1", "r1", "i1"));
        db.insertIcon(new Icon(true, "10", "a1", "r1", "i1"));
        // The four-argument Icon carries local file paths; marking id 9 leaves id 10 as the only
        // pending icon.
        db.markIconDownloaded(new Icon("9", "/f/a", "/f/r", "/f/i"));

        List<Icon> done = db.queryDownloadedIcons();
        assertEquals(1, done.size());
        assertEquals("/f/a", done.get(0).getAnswer_file());
        assertEquals("10", db.queryPendingIcons().get(0).getId());

        db.replaceIcon(new Icon(true, "9", "a2", "r2", "i2"));
        assertEquals("a2", db.queryIcon("9").getAnswer_url());
        // Replacing icon 9 puts it back to pending beside 10, so none are downloaded.
        assertEquals(2, db.queryPendingIcons().size());
        assertTrue(db.queryDownloadedIcons().isEmpty());
        assertEquals("", db.queryIcon("404").getId());
    }

    @Test
    public void styleIconId_savedUpdatedAndDefaultOne() throws Exception {
        TestHost.resetLibrary();
        CallDatabaseHelper db = CallDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());

        // A style with no saved mapping reads as icon id "1"; a second save overwrites the first,
        // and other styles keep the default.
        assertEquals("1", db.getIconIdOrDefault("fire"));
        db.saveStyleIconId("fire", "4");
        assertEquals("4", db.getIconIdOrDefault("fire"));
        db.saveStyleIconId("fire", "9");
        assertEquals("9", db.getIconIdOrDefault("fire"));
        assertEquals("1", db.getIconIdOrDefault("bird"));
    }
}
