/*
 * Tests the enter material's flow over bbase and Hades: the load check, request, show, click,
 * close and destroy, and the failures for a refused check, a failed automatic request, and an
 * empty or expired cache. EnterMaterial is a process singleton, so setUp re-initialises bbase,
 * resets Hades' load reason to can_show, drains any cached popup and clears the usage log. It then
 * installs callbacks that write each outcome to events, whose order the tests assert.
 */
package com.daltedex.business.func.material.enter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.daltedex.business.TestBConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.Hades;
import com.daltedex.business.func.hades.PlainPopupMaterial;
import com.daltedex.business.func.material.AbstractBBaseMaterial;
import com.daltedex.business.func.usage.Usage;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EnterMaterialTest {

    private final List<String> events = new ArrayList<>();
    /**
     * The same instance is shared across tests, so the callbacks set in setUp replace the previous
     * test's.
     */
    private final EnterMaterial material = EnterMaterial.getInstance();

    @Before
    public void setUp() {
        bbase.Ext.initBBaseApp(RuntimeEnvironment.getApplication(), new TestBConfig());
        bbase.Ext.initBBaseWidgets(null);
        bbase.hades().setCanLoadReason("can_show");
        bbase.hades().fetchPopupMaterial(material.getMaterial().getDavinciId()); // left by another test's request
        bbase.usage().clear();
        material.setRequestCallback(callback("request"));
        material.setShowCallback(callback("show"));
        material.setClickListener(new OnMaterialClickListener() {
            public void onMaterialClick() { events.add("click"); }
        });
        material.setCloseListener(new OnMaterialCloseListener() {
            public void onMaterialClose() { events.add("close"); }
        });
    }

    @After
    public void tearDown() {
        // Some tests change the mediation reason; resetting it keeps the next test's check
        // passing.
        bbase.hades().setCanLoadReason("can_show");
    }

    private AbstractBBaseMaterial.SimpleCallback callback(final String name) {
        return new AbstractBBaseMaterial.SimpleCallback() {
            public void onSuccess() { events.add(name + " success"); }
            public void onFail() { events.add(name + " fail"); }
        };
    }

    /**
     * Returns the value of the last record with this path, cast to a map, or null when none was
     * logged.
     */
    private Map<?, ?> lastRecord(String path) {
        Map<?, ?> found = null;
        for (Usage.Record record : bbase.usage().getRecords()) {
            if (path.equals(record.path)) {
                found = (Map<?, ?>) record.value;
            }
        }
        return found;
    }

    @Test
    public void loadCheckAnswers() {
        // The app's jr.json asset switches to the local check: network first, init status last.
        assertTrue(material.hasBackupConfig());
        assertEquals("can_show", material.canLoadAd());
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the local check answers network_unavailable.
        assertEquals("network_unavailable", material.canLoadAd());
        // Right after a fresh initBBaseApp the check reports bbase_initializing.
        bbase.Ext.initBBaseApp(RuntimeEnvironment.getApplication(), new TestBConfig());
        assertEquals("bbase_initializing", material.canLoadAd());

        // Without the asset the mediation SDK's reason stands.
        bbase.Ext.initBBaseApp(new Application() {
            @Override
            public AssetManager getAssets() {
                // System assets hold none of the app's files, so jr.json is not found and the
                // mediation reason is returned as it stands.
                return AssetManager.getSystem();
            }
        }, new TestBConfig());
        bbase.hades().setCanLoadReason("frequency_limit");
        assertEquals("frequency_limit", material.canLoadAd());
    }

    @Test
    public void refusedCheckCallsFailWithoutRequest() {
        // Re-initialising right before the request leaves bbase initializing, so the check
        // refuses, the request callback fails, and Hades caches nothing for 3127.
        bbase.Ext.initBBaseApp(RuntimeEnvironment.getApplication(), new TestBConfig());
        material.checkAndRequestMaterial();
        assertEquals("[request fail]", events.toString());
        assertFalse(bbase.hades().hasCache(3127));
    }

    @Test
    public void requestShowClickCloseAndDestroy() {
        material.checkAndRequestMaterial();
        assertEquals("[request success]", events.toString());
        // The request's usage record carries its outcome under request_status.
        assertEquals("success", lastRecord("/B/material_request_time").get("request_status"));
        assertFalse(material.isShownMaterial());

        material.checkAndShowMaterial();
        assertEquals("[request success, show success]", events.toString());
        assertTrue(material.isShownMaterial());
        assertEquals("enter", lastRecord("/B/ad_should_show").get("material_type"));
        // ad_shown reports the ad space as the integer 3127 that the backup config is keyed by.
        assertEquals(3127, lastRecord("/B/ad_shown").get("adspace"));

        // The shown popup is taken from the material's list so that click and close can be driven
        // as a user would.
        PlainPopupMaterial shown = (PlainPopupMaterial) material.getShownMaterialList().get(0);
        assertTrue(shown.isShown());
        shown.click();
        shown.close();
        assertEquals("[request success, show success, click, close]", events.toString());
        assertEquals("enter", lastRecord("/B/ad_click").get("material_type"));
        assertEquals("enter", lastRecord("/B/ad_close").get("material_type"));

        material.destroyShownMaterial();
        assertTrue(shown.isDestroyed());
        assertTrue(material.getShownMaterialList().isEmpty());

        // After destroy, a new request caches a material but does not count as shown.
        material.checkAndRequestMaterial();
        assertFalse(material.isShownMaterial());
    }

    @Test
    public void failedAutoRequestFailsTheShow() {
        bbase.hades().setCanLoadReason("frequency_limit"); // the app's asset still lets the local check pass
        material.checkAndShowMaterialAutoRequest();
        assertEquals("[show fail]", events.toString());
        assertFalse(material.isShownMaterial());
    }

    @Test
    public void emptyOrExpiredMaterialFailsTheShow() {
        material.checkAndShowMaterial();
        assertEquals("empty_material", lastRecord("/B/material_show_failed").get("failed_reason"));

        material.checkAndRequestMaterial();
        // Advancing the clock by exactly MATERIAL_TTL already makes the cached material count as
        // expired.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Hades.MATERIAL_TTL));
        assertFalse(material.isCacheMaterial());
        material.checkAndShowMaterial();
        assertEquals("material_expired", lastRecord("/B/material_show_failed").get("failed_reason"));
        assertEquals("[show fail, request success, show fail]", events.toString());
        assertFalse(material.isShownMaterial());
    }
}
