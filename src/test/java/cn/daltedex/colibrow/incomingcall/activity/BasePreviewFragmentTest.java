/*
 * Robolectric tests for BasePreviewFragment's grid of call styles. Setup installs a ScreensFixture
 * whose current style is "Love" and puts five styles into CallStyleManager's shared list in a
 * fixed order, so their grid positions are 0 to 4. It then attaches the fragment and lets the
 * looper settle. Each test reads cells through cell(), taps them and checks the started activity
 * or the fixture, or sends the fragment's broadcasts and checks the grid again.
 */
package cn.daltedex.colibrow.incomingcall.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.ScreensFixture;
import cn.daltedex.colibrow.incomingcall.data.CallStyleManager;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.view.SpurtAnimLayout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BasePreviewFragmentTest {
    private ScreensFixture fx;
    private FragmentActivity activity;
    private GridView grid;

    private final CallViewStyleEnum love = new CallViewStyleEnum("Love", "love", "native");
    /**
     * Marked new, so its cell is expected to show new_tag until it is tapped.
     */
    private final CallViewStyleEnum wave = CallViewStyleEnum.create("Wave", "wave", "video", false, 0).setNew(true);
    /**
     * Carries a package name, which a tap hands to openPluginStore.
     */
    private final CallViewStyleEnum aurora = new CallViewStyleEnum("Aurora", "aurora", "video_plugin").setPackageName("com.example.aurora");
    private final CallViewStyleEnum fire = CallViewStyleEnum.create("Fire", "fire", "gif", true, 3);
    // A picked video: its still is decoded through BitmapLoadTask.execute(path).
    private final CallViewStyleEnum clip = CallViewStyleEnum.create("Clip", "clip.mp4", "video", false, 0, false, "/sdcard/clip.mp4");

    @Before
    public void setUp() throws Exception {
        fx = ScreensFixture.install(RuntimeEnvironment.getApplication());
        // These are added before the fragment exists, so its adapter counts five.
        CallStyleManager.getInstance().getStyleList().addAll(Arrays.asList(love, wave, aurora, fire, clip));
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BasePreviewFragment fragment = new BasePreviewFragment();
        // commitNow attaches the fragment synchronously, so getView() is non-null two lines down.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        grid = (GridView) fragment.getView();
    }

    @After
    public void tearDown() throws Exception {
        fx.close();
    }

    /** Delivers broadcasts, then lets the grid lay out again. */
    private static void settle() {
        // The frame clock stays paused, so only these two 50 ms advances of the looper clock run
        // posted work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private View cell(int position, int id) {
        // Children exist only for visible positions, so the position is shifted by the first
        // visible one; an off-screen position gives a null child.
        return grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(id);
    }

    @Test
    public void gridShowsEachStyleWithItsTagsAndTheCurrentOneLive() {
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, cell(0, R.id.unlock_layout).getVisibility());
        assertTrue(((android.view.ViewGroup) cell(0, R.id.nativeContainer)).getChildAt(0) instanceof SpurtAnimLayout);
        assertEquals(View.VISIBLE, cell(1, R.id.pic_holder).getVisibility());
        assertEquals(View.VISIBLE, cell(1, R.id.video_tag).getVisibility());
        assertEquals(View.VISIBLE, cell(1, R.id.new_tag).getVisibility());
        assertEquals(View.GONE, cell(1, R.id.unlock_layout).getVisibility());
        assertEquals(View.VISIBLE, cell(2, R.id.gp_tag).getVisibility());
        assertEquals(View.VISIBLE, cell(3, R.id.unlock_layout).getVisibility());

        // The wave cell rebound to the picked video drops the network image's pending request.
        View waveCell = grid.getChildAt(1 - grid.getFirstVisiblePosition());
        // Passing the wave cell as convertView mimics the grid recycling it for the clip at
        // position 4.
        grid.getAdapter().getView(4, waveCell, grid);
        assertNull(waveCell.findViewById(R.id.pic_holder).getTag());
    }

    @Test
    public void tapsOpenTheDetailTheVideoPreviewOrThePluginStore() {
        ((View) cell(0, R.id.container).getParent()).performClick();
        // The tap goes to the container's parent view; the intent it started carries the style
        // under "STYLE_ENUM_SELECT".
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(love, detail.getSerializableExtra("STYLE_ENUM_SELECT"));

        ((View) cell(1, R.id.container).getParent()).performClick();
        assertEquals(VideoPreviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // settle() lets the grid rebind before new_tag is checked.
        settle();
        assertEquals(View.GONE, cell(1, R.id.new_tag).getVisibility());

        ((View) cell(2, R.id.container).getParent()).performClick();
        assertEquals("com.example.aurora", fx.storeOpened);
    }

    @Test
    public void broadcastsSwitchTheSelectionSetAnIconAndScroll() {
        // The fixture must answer "Wave" before the switch broadcast, since the grid is then
        // expected to mark cell 1.
        fx.style = "Wave";
        activity.sendBroadcast(new Intent("cn.daltedex.colibrow.incomingcall.switch"));
        settle();
        assertEquals(View.VISIBLE, cell(1, R.id.unlock_layout).getVisibility());
        assertEquals(View.GONE, cell(0, R.id.nativeContainer).getVisibility());

        // "love" matches the second constructor argument of the love style, whose icon id the test
        // expects to become "3".
        activity.sendBroadcast(new Intent("cn.daltedex.colibrow.incomingcall.icon.update")
                .putExtra("sourceName", "love").putExtra("iconId", "3"));
        settle();
        assertEquals("3", love.getIconId());

        // Position 4 is the clip style; the grid must scroll so that its cell exists for cell().
        activity.sendBroadcast(new Intent("cn.daltedex.colibrow.incomingcall.icon.scroll").putExtra("EXTRA_SCROLL_POSITION", 4));
        settle();
        assertTrue(grid.getLastVisiblePosition() >= 4);
        assertEquals(View.VISIBLE, cell(4, R.id.video_tag).getVisibility());
    }
}
