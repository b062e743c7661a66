package com.daltedex.business.func.hades;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the hades ad mediation SDK behind {@code bbase.hades()}: no ad network can be had
 * here, so a request is filled with a {@link PlainPopupMaterial} (shows nothing, expires after
 * {@link #MATERIAL_TTL} ms), kept per ad space until fetched. The load check answers "can_show"
 * unless a test or run sets another answer; while it refuses, requests fail. It also keeps the app's YW launcher.
 */
public class Hades {

    public static final long MATERIAL_TTL = 30 * 60 * 1000L;
    public static final String EXTRA_YW_LAUNCHER = "hades_yw_launcher";

    private final Map<Integer, PlainPopupMaterial> mCache = new HashMap<>();
    private String mCanLoadReason = "can_show";
    private BBaseYWLauncher mYwLauncher;

    public String checkCanLoadWithReason() {
        return mCanLoadReason;
    }

    /** Sets the load check's answer ("can_show" or a refusal reason). */
    public void setCanLoadReason(String reason) {
        mCanLoadReason = reason;
    }

    /** Fails the request while the load check refuses. */
    public void requestMaterialBySourceName(int adSpace, LoadMaterialCallBack callBack) {
        if (!"can_show".equals(mCanLoadReason)) {
            callBack.onFailed();
            return;
        }
        mCache.put(adSpace, new PlainPopupMaterial(MATERIAL_TTL));
        callBack.onFinished();
    }

    public boolean hasCache(int adSpace) {
        PlainPopupMaterial material = mCache.get(adSpace);
        return material != null && !material.isExpired();
    }

    /** Hands out the material a request left for this ad space, or null. */
    public IPopupMaterial fetchPopupMaterial(int adSpace) {
        return mCache.remove(adSpace);
    }

    public void setYwLauncher(BBaseYWLauncher launcher) {
        mYwLauncher = launcher;
    }

    /** The intent the SDK's YW launcher starts the app's launcher activity with. */
    public Intent createYwLauncherIntent(Context context) {
        return new Intent(context, mYwLauncher.getLauncherActivity())
                .putExtra(EXTRA_YW_LAUNCHER, true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public boolean isYwLauncher(Intent intent) {
        if (mYwLauncher == null || intent == null || !intent.getBooleanExtra(EXTRA_YW_LAUNCHER, false)) {
            return false;
        }
        ComponentName component = intent.getComponent();
        return component != null && mYwLauncher.getLauncherActivity().getName().equals(component.getClassName());
    }
}
