/*
 * Drives one popup material slot from request to show. The caller sets a material config, the
 * callbacks and a usage map, then calls a check method. That method asks bbase.hades() whether
 * loading is allowed, where "can_show" means yes. It then requests or fetches a popup material for
 * the config's davinci id, shows it, and reports the result through the request or show
 * SimpleCallback. A fetched material is held in mPopupMaterial until it is shown, and shown popups
 * stay in a list until destroyShownMaterial. Subclasses hook in through onStartShowMaterial,
 * onShowMaterial, canLoadAd, getMaterial and getUsageMap.
 */
package com.daltedex.business.func.material;

import android.os.SystemClock;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.ObjectHelper;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.IStripMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractBBaseMaterial implements IBBaseMaterial {

    public static final String MATERIAL_TYPE = "material_type";
    protected AccountConfig.MaterialBean mMaterial;
    private SimpleCallback mRequestCallback;
    private SimpleCallback mShowCallback;
    protected HashMap<String, Object> mUsageMap;
    private IPopupMaterial mPopupMaterial;
    /**
     * Shown popups, except embedded and strip kinds, kept here so destroyShownMaterial can destroy
     * them later.
     */
    private List<IPopupMaterial> shownMaterialList = new ArrayList<>();
    private OnMaterialClickListener mMaterialClickListener;
    private OnMaterialCloseListener mMaterialCloseListener;

    /**
     * Start time of the most recent uncached request; its callbacks subtract it to get
     * request_time.
     */
    private long mMaterialRequestTime;

    @Override
    public void checkAndRequestMaterial() {
        ObjectHelper.requireNonNull(getMaterial(), "material must be not null");
        final int adSpace = getMaterial().getDavinciId();
        bbase.log(TAG(), "[Material] " + adSpace + " check and request material");
        String canLoad = canLoadAd();
        // Any reason other than can_show refuses the request; the reason itself is not reported.
        if (!"can_show".equals(canLoad)) {
            callFailNoNull(mRequestCallback);
            return;
        }
        requestMaterial(adSpace);
    }

    @Override
    public void requestMaterial(final int adSpace) {
        // A cached material counts as success with no new request, and mMaterialRequestTime is
        // left unchanged.
        if (isCacheMaterial()) {
            bbase.log(TAG(), "[Material] " + adSpace + " has cache material");
            callSuccessNoNull(mRequestCallback);
        } else {
            // elapsedRealtime is monotonic, so wall-clock changes do not skew the result; a start
            // at 10000 and a finish at 10850 records request_time 850 ms.
            mMaterialRequestTime = SystemClock.elapsedRealtime();
            bbase.hades().requestMaterialBySourceName(adSpace, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    bbase.log(TAG(), "[Material] " + adSpace + " request success");
                    Map<String, Object> params = new HashMap<>();
                    params.put("request_time", SystemClock.elapsedRealtime() - mMaterialRequestTime);
                    params.put("request_status", "success");
                    bbase.usage().record("/B/material_request_time", params);
                    callSuccessNoNull(mRequestCallback);
                }

                @Override
                public void onFailed() {
                    bbase.log(TAG(), "[Material] " + adSpace + " request failed");
                    Map<String, Object> params = new HashMap<>();
                    params.put("request_time", SystemClock.elapsedRealtime() - mMaterialRequestTime);
                    params.put("request_status", "failed");
                    bbase.usage().record("/B/material_request_time", params);
                    callFailNoNull(mRequestCallback);
                }
            });
        }
    }

    @Override
    public boolean isCacheMaterial() {
        // An unexpired material held locally is enough; otherwise hades is asked whether it has
        // one cached for this davinci id.
        boolean cacheMaterial = mPopupMaterial != null && !mPopupMaterial.isExpired();
        return cacheMaterial ? true : bbase.hades().hasCache(getMaterial().getDavinciId());
    }

    @Override
    public void checkAndShowMaterial() {
        ObjectHelper.requireNonNull(getMaterial(), "material must be not null");
        final int adSpace = getMaterial().getDavinciId();
        bbase.log(TAG(), "[Material] " + adSpace + " check and show material");
        // The feature PV is recorded before the can-load check, so refused attempts are counted
        // too.
        bbase.usage().recordADFeaturePv(adSpace, getUsageMap());
        String canLoad = canLoadAd();
        if (!"can_show".equals(canLoad)) {
            // The refusal reason string from canLoadAd becomes failed_reason.
            recordShownFailed(canLoad);
            callFailNoNull(mShowCallback);
            return;
        }
        bbase.usage().recordADShouldShow(adSpace, getUsageMap());
        showMaterial(adSpace);
    }

    private void recordShownFailed(String canLoad) {
        // When a usage map is set, the base getUsageMap returns that same map, so adspace and
        // failed_reason stay in it for later events.
        HashMap<String, Object> usageMap = getUsageMap();
        usageMap.put("adspace", getMaterial().getDavinciId());
        usageMap.put("failed_reason", canLoad);
        bbase.usage().record("/B/material_show_failed", usageMap);
    }

    @Override
    public void checkAndShowMaterialAutoRequest() {
        ObjectHelper.requireNonNull(getMaterial(), "material must be not null");
        final int adSpace = getMaterial().getDavinciId();
        bbase.log(TAG(), "[Material] " + adSpace + " check and show material");
        bbase.usage().recordADFeaturePv(adSpace, getUsageMap());
        String canLoad = canLoadAd();
        // Unlike checkAndShowMaterial, a refusal here records no material_show_failed event.
        if (!"can_show".equals(canLoad)) {
            callFailNoNull(mShowCallback);
            return;
        }
        bbase.usage().recordADShouldShow(adSpace, getUsageMap());
        if (isCacheMaterial()) {
            showMaterial(adSpace);
        } else {
            bbase.hades().requestMaterialBySourceName(adSpace, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    bbase.log(TAG(), "[Material] " + adSpace + " request success");
                    // The show runs from the load callback, so the show callback fires only after
                    // the request ends.
                    showMaterial(adSpace);
                }

                @Override
                public void onFailed() {
                    bbase.log(TAG(), "[Material] " + adSpace + " request failed");
                    // A failed auto request fails the show it was made for.
                    callFailNoNull(mShowCallback);
                }
            });
        }
    }

    @Override
    public void showMaterial(final int adSpace) {
        bbase.log(TAG(), "[Material] " + adSpace + " show material");
        // An expired held material is destroyed before a replacement is fetched from hades.
        if (mPopupMaterial == null || mPopupMaterial.isExpired()) {
            if (mPopupMaterial != null && mPopupMaterial.isExpired()) {
                mPopupMaterial.destroy();
                mPopupMaterial = null;
            }
            bbase.log(TAG(), "[Material] " + adSpace + " material is null or expired");
            mPopupMaterial = bbase.hades().fetchPopupMaterial(adSpace);
        }
        // The material is still missing or expired after the fetch. The recorded reason is
        // empty_material for null and material_expired otherwise.
        if (mPopupMaterial == null || mPopupMaterial.isExpired()) {
            bbase.log(TAG(), "[Material] " + adSpace + " material is null or expired");
            if (mPopupMaterial == null) {
                recordShownFailed("empty_material");
            } else {
                recordShownFailed("material_expired");
            }
            if (mPopupMaterial != null) {
                mPopupMaterial.destroy();
            }
            mPopupMaterial = null;
            callFailNoNull(mShowCallback);
            return;
        }
        // Subclass hook that runs before the listeners are attached and before the popup is shown.
        onStartShowMaterial(mPopupMaterial);
        // Each listener records usage first, then forwards to the caller's listener if one is set.
        mPopupMaterial.setOnMaterialClickListener(new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                bbase.usage().recordADClick(adSpace, getUsageMap());
                if (mMaterialClickListener != null) {
                    mMaterialClickListener.onMaterialClick();
                }
            }
        });
        mPopupMaterial.setOnMaterialCloseListener(new OnMaterialCloseListener() {
            @Override
            public void onMaterialClose() {
                bbase.usage().recordADClose(adSpace, getUsageMap());
                if (mMaterialCloseListener != null) {
                    mMaterialCloseListener.onMaterialClose();
                }
            }
        });
        mPopupMaterial.showAsPopup();
        bbase.usage().recordADShown(adSpace, getUsageMap());
        // The show callback fires before onShowMaterial runs and before mPopupMaterial is cleared.
        callSuccessNoNull(mShowCallback);
        onShowMaterial(mPopupMaterial);
        if (!(mPopupMaterial instanceof IEmbeddedMaterial) && !(mPopupMaterial instanceof IStripMaterial)) {
            shownMaterialList.add(mPopupMaterial);
        }
        // Clearing the field means a fetched material is shown at most once; the next show fetches
        // again.
        mPopupMaterial = null;
        bbase.log(TAG(), "[Material] " + adSpace + " material has shown");
    }

    protected void onStartShowMaterial(IPopupMaterial popupMaterial) {
    }

    protected void onShowMaterial(IPopupMaterial popupMaterial) {
    }

    @Override
    public String canLoadAd() {
        return bbase.hades().checkCanLoadWithReason();
    }

    public void setMaterial(AccountConfig.MaterialBean material) {
        mMaterial = material;
    }

    public AccountConfig.MaterialBean getMaterial() {
        return mMaterial;
    }

    public List<IPopupMaterial> getShownMaterialList() {
        return shownMaterialList;
    }


    public void setRequestCallback(SimpleCallback requestCallback) {
        mRequestCallback = requestCallback;
    }

    public SimpleCallback getRequestCallback() {
        return mRequestCallback;
    }

    public void setShowCallback(SimpleCallback showCallback) {
        mShowCallback = showCallback;
    }

    public void setUsageMap(HashMap<String, Object> usageMap) {
        mUsageMap = usageMap;
    }

    public HashMap<String, Object> getUsageMap() {
        // With no map set, each call returns a new empty map, so entries put into it are lost.
        return mUsageMap == null ? new HashMap<String, Object>() : mUsageMap;
    }

    public SimpleCallback getShowCallback() {
        return mShowCallback;
    }

    public void setClickListener(OnMaterialClickListener listener) {
        mMaterialClickListener = listener;
    }

    public void setCloseListener(OnMaterialCloseListener listener) {
        mMaterialCloseListener = listener;
    }

    static void callFailNoNull(SimpleCallback callback) {
        if (callback != null) {
            callback.onFail();
        }
    }

    static void callSuccessNoNull(SimpleCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void destroyShownMaterial() {
        // The list is copied and cleared before any destroy runs. Each destroy sits in its own
        // try, so one exception does not stop the rest.
        List<IPopupMaterial> popupMaterials = new ArrayList<>(shownMaterialList);
        shownMaterialList.clear();
        for (IPopupMaterial materialAd : popupMaterials) {
            if (materialAd != null) {
                try {
                    materialAd.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void destroyCacheMaterial() {
        if (mPopupMaterial != null) {
            try {
                mPopupMaterial.destroy();
                // The field is cleared only after destroy returns; if destroy throws, the material
                // stays held.
                mPopupMaterial = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String TAG() {
        // The log tag is the runtime class's simple name, for example EnterMaterial for that
        // subclass.
        return getClass().getSimpleName();
    }

    public interface SimpleCallback {
        void onSuccess();

        void onFail();
    }
}
