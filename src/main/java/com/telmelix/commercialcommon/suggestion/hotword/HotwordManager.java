package com.telmelix.commercialcommon.suggestion.hotword;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.commercialcommon.utils.ConfigType;
import com.telmelix.commercialcommon.utils.cache.DiskCache;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Hotwords per ConfigType, kept as JSON in the disk cache with an expiry.
 */
public class HotwordManager {

    public interface Callback {
        void onLoaded(List<HotwordData> datas);
    }

    private HotwordManager() {
    }

    public static HotwordManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Hands the stored hotwords of the type (empty when none or expired) to the callback, on the
     * caller's thread when sync, else on an io thread.
     */
    public void loadHotwords(boolean sync, final ConfigType configType, final Callback callback) {
        // The sync path reads the file and parses the JSON on the calling thread.
        if (sync) {
            callback.onLoaded(readHotwords(configType));
        } else {
            // The callback then runs on an io thread, so it must switch threads itself before
            // touching views.
            Schedulers.io().scheduleDirect(() -> callback.onLoaded(readHotwords(configType)));
        }
    }

    public void saveHotwords(List<HotwordData> datas, int expireSeconds, ConfigType configType) {
        // Replaces the whole stored list for the type. A negative expireSeconds keeps it with no
        // expiry (see DiskCache.put).
        DiskCache.getInstance().put(key(configType), new Gson().toJson(datas), expireSeconds);
    }

    private List<HotwordData> readHotwords(ConfigType configType) {
        String content = DiskCache.getInstance().get(key(configType));
        // A missing or expired entry and stored JSON "null" both give null here, which becomes an
        // empty list below. Malformed JSON throws from Gson and is not caught.
        List<HotwordData> datas = content == null ? null
                : new Gson().<List<HotwordData>>fromJson(content, new TypeToken<List<HotwordData>>() {}.getType());
        return datas == null ? new ArrayList<>() : datas;
    }

    private static String key(ConfigType configType) {
        // Keyed by the enum name, so renaming a constant leaves its stored hotwords unread.
        return "hotwords_" + configType.name();
    }

    private static class SingletonHolder {
        private static final HotwordManager instance = new HotwordManager();
    }
}
