/*
 * A single shared "enter" material slot built on the base request-and-show flow. It loads its
 * config from the account on first use, tags every usage event with material_type "enter", and
 * tracks whether a material has been shown since the last request. When a jr.json asset exists,
 * the load check uses local network and init state instead of hades.
 */
package com.daltedex.business.func.material.enter;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.func.material.AbstractBBaseMaterial;
import com.daltedex.business.utils.Utils;
import com.eldedor.android.mediation.api.IPopupMaterial;

import java.util.HashMap;

public class EnterMaterial extends AbstractBBaseMaterial {

    private static EnterMaterial sInstance;

    private EnterMaterial() {

    }

    public static EnterMaterial getInstance() {
        if (sInstance == null) {
            synchronized (EnterMaterial.class) {
                if (sInstance == null) {
                    sInstance = new EnterMaterial();
                }
            }
        }
        return sInstance;
    }

    private boolean isShownMaterial;//是否展示过广告

    @Override
    public String canLoadAd() {
        if (hasBackupConfig()) {
            return checkCanLoad();
        }
        return bbase.hades().checkCanLoadWithReason();
    }

    public boolean hasBackupConfig() {
        return Utils.isFileExistsAssets("jr.json");
    }

    /**
     * The init check runs last, so it overrides the network result; offline during init yields
     * bbase_initializing.
     */
    private String checkCanLoad() {
        String reason = "can_show";
        if (!Utils.isNetworkAvailable(bbase.app())) {
            reason = "network_unavailable";
        }
        if (bbase.initStatus() == null || bbase.initStatus() == bbase.BBaseInitStatus.NONE) {
            reason = "bbase_initializing";
        }
        return reason;
    }

    @Override
    public AccountConfig.MaterialBean getMaterial() {
        // The config is copied from the account only while the field is null; once set, later
        // account changes are not picked up.
        if (mMaterial == null && bbase.account().getMaterial() != null && bbase.account().getMaterial().getEnter() != null) {
            mMaterial = bbase.account().getMaterial().getEnter();
        }

        return super.getMaterial();
    }

    @Override
    public HashMap<String, Object> getUsageMap() {
        // Builds a new map on each call. The "enter" type goes in first, so a material_type in
        // mUsageMap overrides it.
        HashMap<String, Object> result = new HashMap<>();
        result.put(AbstractBBaseMaterial.MATERIAL_TYPE, "enter");
        if (mUsageMap != null) {
            result.putAll(mUsageMap);
        }
        return result;
    }

    @Override
    public void checkAndRequestMaterial() {
        super.checkAndRequestMaterial();
        // Reset after the base call, so a cached material that was already shown reads as not
        // shown until the next show.
        isShownMaterial = false;
    }

    @Override
    protected void onShowMaterial(IPopupMaterial popupMaterial) {
        super.onShowMaterial(popupMaterial);
        isShownMaterial = true;
    }

    public boolean isShownMaterial() {
        return isShownMaterial;
    }

}
