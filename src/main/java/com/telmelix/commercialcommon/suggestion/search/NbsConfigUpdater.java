/*
 * Runs the scheduled refresh of the NBS search-URL configuration by implementing the hooks of
 * AlarmTask. It keeps the next-update time and the interval in PrefStore under keys prefixed
 * "nbs_". fetchConfig asks the server for the "NBS" URL config on the io scheduler. On success it
 * writes the URL and enabled flag to NbsUrlCache and records the expiry as the interval. It then
 * reloads the NBS hotwords and rebuilds their click links if the URL changed. The task is active
 * only while the SDK's config setting selects NBS.
 */
package com.telmelix.commercialcommon.suggestion.search;

import com.telmelix.commercialcommon.core.CommercialSdk;
import com.telmelix.commercialcommon.network.NetworkClient;
import com.telmelix.commercialcommon.network.request.UrlConfRequest;
import com.telmelix.commercialcommon.network.service.TCNewsService;
import com.telmelix.commercialcommon.suggestion.hotword.HotwordData;
import com.telmelix.commercialcommon.suggestion.hotword.HotwordManager;
import com.telmelix.commercialcommon.utils.ConfigType;
import com.telmelix.commercialcommon.utils.PrefStore;
import com.telmelix.commercialcommon.utils.alarm.AlarmTask;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class NbsConfigUpdater extends AlarmTask {

    Disposable subscription;

    public NbsConfigUpdater(AlarmTask.Listener listener) {
        super(listener);
    }

    @Override
    protected int getNextUpdateTime() {
        return PrefStore.getInstance().getInt("nbs_next_update_time", 0);
    }

    @Override
    protected int getInterval() {
        return PrefStore.getInstance().getInt("nbs_interval", 0);
    }

    @Override
    protected void setNextUpdateTime(int nextTime) {
        PrefStore.getInstance().putInt("nbs_next_update_time", nextTime);
    }

    @Override
    protected void fetchConfig() {
        // The subscription handle is kept in a field, and each call replaces the previous one.
        subscription = NetworkClient.getInstance().getApi().getUrlConf(new UrlConfRequest("NBS"))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(response -> {
                    // A reply with a non-success code or no data stores nothing, yet still reaches
                    // onFetchSuccess below. Only a network or stream error reaches onFetchFailed.
                    if (response.code == TCNewsService.Status.SUCCESS.code && response.data != null) {
                        final String url = response.data.url;
                        // Converts the millisecond expiry to seconds. For example, 3600000 becomes
                        // 3600, which the next step stores as an interval of 60 minutes.
                        int expires = (int) (response.data.expireTime / 1000L);
                        boolean enable = response.data.enabled;
                        NbsUrlCache.getInstance().setUrl(url, expires);
                        NbsUrlCache.getInstance().setEnabled(enable);
                        // The interval is kept in minutes: 86400 seconds store 1440.
                        PrefStore.getInstance().putInt("nbs_interval", expires / 60);
                        HotwordManager.getInstance().loadHotwords(true, ConfigType.NBS_CONFIG, datas -> {
                            //process the logic after updating the nbs url, update all the hotwords list
                            if (datas != null && !datas.isEmpty() && !url.equalsIgnoreCase(datas.get(0).originUrl)) {
                                ArrayList <HotwordData> newDatas = new ArrayList<>(datas);
                                for (HotwordData data : newDatas) {
                                    data.originUrl = url;
                                    // NbsUrlCache has already been given the new URL, so
                                    // buildSearchUrl applies the fresh template to each hotword's
                                    // word.
                                    data.clickUrl = NbsUrlCache.getInstance().buildSearchUrl(data.word);
                                }
                                // The hotwords are stored with the same expiry in seconds as the
                                // URL.
                                HotwordManager.getInstance().saveHotwords(newDatas, expires, ConfigType.NBS_CONFIG);
                            }
                        });
                    }
                    onFetchSuccess();
                }, throwable -> {
                    onFetchFailed();
                });
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isConfigActive() {
        // Masks the setting to its low 24 bits before comparing it with the NBS type value.
        return (CommercialSdk.getInstance().getConfig().getConfigSetting() & 0xffffff) == ConfigType.NBS_CONFIG.type;
    }
}
