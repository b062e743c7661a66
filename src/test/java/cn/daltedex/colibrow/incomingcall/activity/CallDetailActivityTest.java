package cn.daltedex.colibrow.incomingcall.activity;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.ScreensFixture;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallDetailActivityTest {
    private Application app;
    private ScreensFixture fx;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        fx = ScreensFixture.install(app);
    }

    @After
    public void tearDown() throws Exception {
        fx.close();
    }

    private CallDetailActivity open(CallViewStyleEnum style) {
        ActivityController<CallDetailActivity> c = Robolectric.buildActivity(CallDetailActivity.class,
                CallDetailActivity.createIntent(app, style, null, false, false, "test")).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return c.get();
    }

    @Test
    public void nativeStyleShowsDefaultsAndSpurt() {
        CallViewStyleEnum style = new CallViewStyleEnum("Love", "love", "native");
        CallDetailActivity a = open(style);
        assertEquals(a.getString(R.string.call_name), ((TextView) a.findViewById(R.id.contractName)).getText().toString());
        System.out.println("events " + fx.events);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_guide).getVisibility());
    }
}
