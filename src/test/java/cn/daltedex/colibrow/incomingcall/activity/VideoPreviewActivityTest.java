/*
 * Checks the style preview screen under Robolectric. Two styles go into the shared
 * CallStyleManager list, the fixture marks the second as current, and the activity is built with
 * its main looper advanced. The test then reads the RecyclerView that is the first child of the
 * content view and checks which card shows the unlock layout. It clicks the first card and checks
 * the started detail intent, then rebinds that card's holder to the other position. The fixture
 * installed in setUp must be closed in tearDown.
 */
package cn.daltedex.colibrow.incomingcall.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {
    /**
     * Installed on the application before each test and closed after it; its style field names the
     * style the screen treats as current.
     */
    private ScreensFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = ScreensFixture.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        fx.close();
    }

    @Test
    public void listsTheStylesMarksTheCurrentOneAndOpensADetail() {
        // wave is built without a file path and clip with one, so positions 0 and 1 are bound
        // differently; the rebind check at the end relies on this.
        CallViewStyleEnum wave = CallViewStyleEnum.create("Wave", "wave", "video", false, 0);
        CallViewStyleEnum clip = CallViewStyleEnum.create("Clip", "clip.mp4", "video", false, 0, false, "/sdcard/clip.mp4");
        CallStyleManager.getInstance().getStyleList().addAll(Arrays.asList(wave, clip));
        fx.style = "Clip";
        VideoPreviewActivity activity = Robolectric.buildActivity(VideoPreviewActivity.class).setup().get();
        // Runs main-looper tasks posted within the next 50 ms so the adapter's items are attached
        // before getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getItemCount());
        // Only the second card shows the unlock layout, and its lock icon has a drawable set.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.unlock_layout).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.unlock_layout).getVisibility());
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.lock_icon)).getDrawable());

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the clicked style itself under STYLE_ENUM_SELECT, compared
        // with equals.
        assertEquals(wave, detail.getSerializableExtra("STYLE_ENUM_SELECT"));

        // The online card rebound to the local style drops the online image's pending request.
        RecyclerView.ViewHolder first = list.getChildViewHolder(list.getChildAt(0));
        list.getAdapter().onBindViewHolder(first, 1);
        // A null tag on pic_holder is what this test reads as no request left pending on the
        // reused view.
        assertNull(first.itemView.findViewById(R.id.pic_holder).getTag());
    }
}
