/*
 * Robolectric tests of CallDetailActivity, the preview screen for one call style or one picked
 * video. Each test installs a fresh ScreensFixture, then open() builds the activity from
 * createIntent and runs 50 ms of main-looper time so that posted setup work finishes. Tests cover
 * the caller fields and animation views, online downloads served by the fixture's MockWebServer,
 * copies of picked files, the apply and permission flow, the lock and try dialogs, the one-time
 * guide, back handling and icon editing. Broadcasts are checked through sent(), and Glide's
 * request model through answerIcon().
 */
package cn.daltedex.colibrow.incomingcall.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.GenericRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.ScreensFixture;
import cn.daltedex.colibrow.incomingcall.db.CallDatabaseHelper;
import cn.daltedex.colibrow.incomingcall.db.bean.CallshowConfig;
import cn.daltedex.colibrow.incomingcall.download.IncomingVideoFiles;
import cn.daltedex.colibrow.incomingcall.utils.CallShowPrefs;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.videopicker.entity.Media;
import cn.daltedex.colibrow.incomingcall.view.HorizontalProgressBar;
import cn.daltedex.colibrow.incomingcall.view.SpurtAnimLayout;
import cn.daltedex.colibrow.incomingcall.view.TechnologicalAnimationView;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallDetailActivityTest {
    /**
     * Order matters: the test compares this array with requestedPermissions. READ_PHONE_STATE and
     * CALL_PHONE both belong to the Phone group and READ_CONTACTS to Contacts, which gives the
     * "Phone, Contacts" text.
     */
    private static final String[] PERMS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS};
    private Application app;
    private ScreensFixture fx;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh fixture per test also clears the library singletons, so state from one test's
        // application does not leak into the next.
        fx = ScreensFixture.install(app);
    }

    @After
    public void tearDown() throws Exception {
        fx.close();
    }

    private CallDetailActivity open(CallViewStyleEnum style, Media media) {
        // The two false flags and the "test" label are passed as they stand; setup() runs create,
        // start and resume.
        CallDetailActivity a = Robolectric.buildActivity(CallDetailActivity.class,
                CallDetailActivity.createIntent(app, style, media, false, false, "test")).setup().get();
        // Work posted during setup only runs once the looper clock is advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return a;
    }

    private static CallViewStyleEnum nativeStyle(String title) {
        // Lower-cases the title for the second argument, so "Love" gives "love", the key later
        // checked in prefs and in the icon database.
        return new CallViewStyleEnum(title, title.toLowerCase(), "native");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static boolean sent(String action) {
        // Robolectric records every broadcast the application sent; a new application per test
        // keeps earlier tests' intents out.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) return true;
        }
        return false;
    }

    private static Object answerIcon(Activity a) throws Exception {
        // Glide keeps its request as the view's tag; the private model field holds what was
        // loaded, here a drawable resource id.
        Field model = GenericRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        return model.get(a.findViewById(R.id.accept_btn).getTag());
    }

    @Test
    public void previewShowsCallerAndTheAnimationOfItsKind() {
        // The third config argument is null, and the default caller avatar is expected.
        CallDetailActivity a = open(nativeStyle("Love").setCallshowConfig(new CallshowConfig("555 0199", "Ann", null)), null);
        assertEquals("Ann", text(a, R.id.contractName));
        assertEquals("555 0199", text(a, R.id.phoneNumber));
        assertEquals(R.drawable.acb_phone_default_caller_avatar,
                shadowOf(((ImageView) a.findViewById(R.id.avastar)).getDrawable()).getCreatedFromResId());
        assertTrue(((ViewGroup) a.findViewById(R.id.nativeContainer)).getChildAt(0) instanceof SpurtAnimLayout);

        // Without a CallshowConfig, the name and number fall back to string resources.
        a = open(nativeStyle("Move"), null);
        assertEquals(a.getString(R.string.call_name), text(a, R.id.contractName));
        assertEquals(a.getString(R.string.call_phone), text(a, R.id.phoneNumber));
        // The "Move" style's animation is a GridView with 60 cells.
        assertEquals(60, ((GridView) ((ViewGroup) a.findViewById(R.id.nativeContainer)).getChildAt(0)).getAdapter().getCount());

        a = open(nativeStyle("Technology"), null);
        assertTrue(a.findViewById(R.id.animation_view) instanceof TechnologicalAnimationView);
    }

    @Test
    public void onlineVideoDownloadsWithProgressThenPlays() throws Exception {
        // 3000 zero bytes; only the length is checked after the download.
        final byte[] clip = new byte[3000];
        final CountDownLatch checked = new CountDownLatch(1); // the clip is held until the progress is checked
        fx.cdnServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // This runs on the server's thread, so the activity's download stays pending and
                // the progress state is visible; the 10 s timeout keeps a failing test from
                // hanging.
                checked.await(10, TimeUnit.SECONDS);
                // Only a path ending in /wave.mp4 gets the clip; anything else is 404.
                return request.getPath().endsWith("/wave.mp4")
                        ? new MockResponse().setBody(new Buffer().write(clip)) : new MockResponse().setResponseCode(404);
            }
        });
        final CallDetailActivity a = open(CallViewStyleEnum.create("Wave", "wave", "video", false, 0), null);
        assertEquals(View.VISIBLE, shown(a, R.id.progressBar));
        // Edit stays disabled while the download runs.
        assertFalse(a.findViewById(R.id.btnEdit).isEnabled());
        checked.countDown();

        // ScreensFixture.await polls up to 200 times, 25 ms apart, advancing the looper 30 ms each
        // time.
        ScreensFixture.await(new Callable<Boolean>() {
            public Boolean call() { return shown(a, R.id.video_container) == View.VISIBLE; }
        });
        File file = new File(shadowOf((VideoView) a.findViewById(R.id.video_container)).getVideoURIString());
        // A full 3000 bytes shows the whole body was written before playback.
        assertEquals(3000, file.length());
        assertEquals(View.GONE, shown(a, R.id.progressBar));
        assertTrue(a.findViewById(R.id.btnEdit).isEnabled());
    }

    @Test
    public void pickedVideoIsCopiedWithProgressThenPlays() throws Exception {
        File picked = new File(app.getCacheDir(), "clip.mp4");
        FileOutputStream out = new FileOutputStream(picked);
        // 4096 bytes, matching the size given to Media.
        out.write(new byte[4096]);
        out.close();
        CallDetailActivity a = open(null, new Media(picked.getPath(), "clip.mp4", 4096, 3));

        // No await is needed: the fixture runs AsyncTasks inline and open() idles the looper, so
        // the copy has finished.
        File copy = IncomingVideoFiles.getVideoFile(app, "clip.mp4");
        assertEquals(4096, copy.length());
        assertEquals(100, ((HorizontalProgressBar) a.findViewById(R.id.progressBar)).getProgress());
        assertEquals(copy.getPath(), shadowOf((VideoView) a.findViewById(R.id.video_container)).getVideoURIString());
        assertTrue(sent("cn.daltedex.colibrow.incomingcall.video.refresh"));
    }

    @Test
    public void applySavesTheStyleAndAsksForPermissionsAgainAfterDenial() {
        // A different starting style shows that apply replaces it.
        fx.style = "Coolwind";
        CallDetailActivity a = open(nativeStyle("Love"), null);
        a.findViewById(R.id.btnApply).performClick();

        assertEquals("Love", fx.style);
        assertEquals("love", CallShowPrefs.getInstance(app).getCurrentStyle());
        assertTrue(sent("cn.daltedex.colibrow.incomingcall.switch"));
        assertEquals(a.getString(R.string.apply_success), ShadowToast.getTextOfLatestToast());
        // 1002 is the request code that the results below are sent back with.
        assertEquals(1002, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(PERMS), Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));

        // Denied with a rationale: the dialog explains and asks again.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Rationale for the first permission selects the explain-and-retry dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMS[0], true);
        a.onRequestPermissionsResult(1002, PERMS, denied);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.message_permission_rationale), text(dialog, R.id.permission_message));
        // Kept to prove that the action button makes a new request object.
        Object firstRequest = shadowOf(a).getLastRequestedPermission();
        dialog.findViewById(R.id.permission_action).performClick();
        assertFalse(dialog.isShowing());
        assertNotSame(firstRequest, shadowOf(a).getLastRequestedPermission());

        // Denied for good: the dialog names the groups and leads to the settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMS[0], false);
        // Without rationale, the denial counts as permanent.
        a.onRequestPermissionsResult(1002, PERMS, denied);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.message_permission_always_failed), text(dialog, R.id.permission_message));
        assertEquals("Phone, Contacts", text(dialog, R.id.permission_detail));
    }

    @Test
    public void lockedStyleShowsItsLockDialogOnceAndTheUnlockButton() {
        // The locked style with 3 opens its dialog at once; the number appears in the dialog text
        // and the unlock button text.
        CallDetailActivity a = open(CallViewStyleEnum.create("Coolwind", "coolwind", "native", true, 3), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.unlock_dialog, 3), text(dialog, android.R.id.message));
        assertEquals(View.VISIBLE, shown(a, R.id.btnUnlock));
        assertEquals(View.GONE, shown(a, R.id.btnApply));
        assertEquals(a.getString(R.string.unlock_button, 3), text(a, R.id.tvUnlock));
        dialog.dismiss();

        open(CallViewStyleEnum.create("Coolwind", "coolwind", "native", true, 3), null);
        // The second open shows no new dialog, so the first one is still the latest.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void disabledProviderBringsTheTryDialog() {
        // isEnabled now answers false, which brings up the try dialog on open.
        fx.enabled = false;
        CallDetailActivity a = open(nativeStyle("Love"), null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.try_new_call_show), text(dialog, android.R.id.message));
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Gives time for the switch broadcast and other posted work after the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // fx.enabled turns true through setEnabled, the fixture's only setter for it.
        assertTrue(fx.enabled);
        assertTrue(sent("cn.daltedex.colibrow.incomingcall.switch"));
    }

    @Test
    public void guideShowsOnceAndATapClosesIt() {
        CallDetailActivity a = open(nativeStyle("Love"), null);
        assertEquals(View.VISIBLE, shown(a, R.id.rl_guide));
        a.findViewById(R.id.rl_guide).performClick();
        assertEquals(View.GONE, shown(a, R.id.rl_guide));
        // A second activity instance skips the guide, so the shown flag is kept outside the
        // activity.
        assertEquals(View.GONE, shown(open(nativeStyle("Love"), null), R.id.rl_guide));
    }

    @Test
    public void backClosesTheGuideThenEditModeThenTheScreen() {
        CallDetailActivity a = open(nativeStyle("Love"), null);
        // The first back only hides the guide.
        a.onBackPressed();
        assertEquals(View.GONE, shown(a, R.id.rl_guide));
        assertFalse(a.isFinishing());
        a.findViewById(R.id.btnEdit).performClick();
        assertEquals(View.VISIBLE, shown(a, R.id.rl_edit));
        a.onBackPressed();
        assertEquals(View.GONE, shown(a, R.id.rl_edit));
        assertFalse(a.isFinishing());
        // With nothing open, back finishes the screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void iconEditingChangesTheButtonsAndDoneSavesTheChoice() throws Exception {
        final CallDetailActivity a = open(nativeStyle("Love"), null);
        // Tapping the answer button enters edit mode.
        a.findViewById(R.id.accept_btn).performClick();
        assertEquals(View.VISIBLE, shown(a, R.id.rl_edit));
        // Lets the icon list lay out so its children can be clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView list = a.findViewById(R.id.rv_icon);
        // The icon list offers six choices.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(R.drawable.default_answer, answerIcon(a));

        list.getChildAt(2).performClick();                       // icon "3"
        assertEquals(R.drawable.cloud_answer, answerIcon(a));
        a.findViewById(R.id.btnDone).performClick();
        assertEquals(View.GONE, shown(a, R.id.rl_edit));
        assertTrue(sent("cn.daltedex.colibrow.incomingcall.icon.update"));
        // The database write finishes off the main thread, so the test polls until it lands.
        ScreensFixture.await(new Callable<Boolean>() {
            public Boolean call() { return "3".equals(CallDatabaseHelper.getInstance(a).getIconIdOrDefault("love")); }
        });
        assertEquals("3", CallDatabaseHelper.getInstance(a).getIconIdOrDefault("love"));

        // Close drops a new choice and shows the saved icon again.
        a.findViewById(R.id.reject_btn).performClick();
        // Lets the reopened icon list lay out before child 3 is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.getChildAt(3).performClick();                       // icon "4"
        assertEquals(R.drawable.star_answer, answerIcon(a));
        a.findViewById(R.id.btnClose).performClick();
        assertEquals(R.drawable.cloud_answer, answerIcon(a));
        assertEquals(View.GONE, shown(a, R.id.rl_edit));
    }
}
