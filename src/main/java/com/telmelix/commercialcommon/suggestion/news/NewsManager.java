/*
 * Supplies news lists as RxJava Observables, answering from cache when it can and otherwise
 * fetching from the news service. loadNews resolves an access token from memory, then disk, then a
 * token request, fetches news with it, and retries once with a new token on expiry. It then
 * converts the usable items and caches them for an hour. Token and list each sit under one key in
 * both CacheManager and DiskCache, memory read first, and a Timer drives getNews periodically.
 */
package com.telmelix.commercialcommon.suggestion.news;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.commercialcommon.config.ConfigManager;
import com.telmelix.commercialcommon.network.ApiClient;
import com.telmelix.commercialcommon.network.params.ParamsBuilder;
import com.telmelix.commercialcommon.network.response.NewsItemData;
import com.telmelix.commercialcommon.network.service.TCNewsService;
import com.telmelix.commercialcommon.utils.cache.CacheManager;
import com.telmelix.commercialcommon.utils.cache.DiskCache;
import com.telmelix.commercialcommon.utils.error.BaseException;
import com.telmelix.commercialcommon.utils.error.NewsTokenException;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * News Manager
 */
public class NewsManager {
    /**
     * This key holds the converted news list in both caches, while the token uses the separate key
     * "news_save_key".
     */
    private static final String newsCacheKey = NewsItem.class.getName();

    private Timer timer;

    private NewsManager() {
    }

    public static NewsManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class is initialised on the first getInstance call, so the one NewsManager is
     * created lazily under JVM class-initialisation rules.
     */
    private static class SingletonHolder {
        private static final NewsManager instance = new NewsManager();
    }

    /**
     * Requests a token using the app token from the config. On success the token is cached with
     * the server's expiry before it is emitted; any other status returns Observable.empty() rather than an
     * error.
     */
    private Observable<String> fetchToken() {
        Map<String, String> headers = new ParamsBuilder()
                .setAppToken(ConfigManager.getInstance().getConfig().getToken())
                .build();
        return ApiClient.getInstance()
                .getNewsService()
                .getToken(headers)
                .flatMap(ar -> {
                    if (ar.code == TCNewsService.Status.SUCCESS.code) {
                        String token = ar.data.token;
                        saveToken(token, ar.data.expiresIn);
                        return Observable.just(token);
                    } else {
                        // Completing empty means the later steps never run, so the subscriber sees
                        // completion with no list and no error.
                        return Observable.empty();
                    }
                });
    }

    public Observable<List<NewsItem>> loadNews() {
        // defer repeats the token lookup on every subscription, including the one made by retry
        // below, so a token removed by clearToken leads to a new token request.
        return Observable.defer(() -> {
            String token = getCachedToken();
            if (!TextUtils.isEmpty(token)) {
                return Observable.just(token);
            }
            return fetchToken();
        }).flatMap(t -> {
            if (!TextUtils.isEmpty(t)) {
                Map<String, String> map = new ParamsBuilder().setPlatform("android")
                        .setCategory("__all__")
                        .setRegion(ConfigManager.getInstance().getConfig().getRegion())
                        .setLanguage(ConfigManager.getInstance().getConfig().getLanguage()).setType("nr")
                        .setToken(t)
                        .build();
                return ApiClient.getInstance()
                        .getNewsService()
                        .fetchNews(map);
            } else {
                return Observable.error(new BaseException("token is empty"));
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(ar -> {
                    if (ar.code == TCNewsService.Status.SUCCESS.code) {
                        List<NewsItemData> feedsBeanList = ar.data;
                        // A one-entry map keyed by the request id carries that id to the
                        // conversion step, and a null data list is kept here and skipped there.
                        Map<String, List<NewsItemData>> map = new HashMap<>();
                        map.put(ar.requestId, feedsBeanList);
                        return Observable.just(map);
                    } else {
                        // An expired token gets its own exception type so the retry predicate can
                        // tell it apart; other failures reach the subscriber as BaseException.
                        if (ar.code == TCNewsService.Status.TOKEN_EXPIRE.code) {
                            return Observable.error(new NewsTokenException(ar.message));
                        }
                        return Observable.error(new BaseException(ar.message));
                    }
                })
                .retry(1, throwable -> {
                    // Clearing both token copies makes the deferred lookup miss and request a new
                    // token, and with a count of 1 a second expiry passes on to the subscriber.
                    if (throwable instanceof NewsTokenException) {
                        clearToken();
                        return true;
                    }
                    return false;
                })
                .flatMap(m -> {
                    List<NewsItem> newsList = new ArrayList<>();
                    for (String reqId : m.keySet()) {
                        if (m.get(reqId) != null) {
                            for (NewsItemData feedsBean : m.get(reqId)) {
                                if (isInvalidItem(feedsBean)) {
                                    continue;
                                }
                                try {
                                    newsList.add(toNewsItem(feedsBean, reqId));
                                } catch(Exception e) {
                                    // items that fail to convert are skipped
                                }
                            }
                        }
                    }
                    // An empty result is still emitted but not cached, so any earlier cached list
                    // stays in place.
                    if (newsList.size() > 0) {
                        saveNews(newsList);
                    }
                    return Observable.just(newsList);
                });
    }

    public Observable<List<NewsItem>> getNews() {
        // The cache is read when getNews is called, not at subscription, and a hit makes no
        // request; an empty list counts as a miss.
        List<NewsItem> cachedNews = readCachedNews();
        if (cachedNews != null && cachedNews.size() > 0) {
            return Observable.just(cachedNews);
        } else {
            return loadNews();
        }
    }

    private boolean isInvalidItem(NewsItemData feedsBean) {
        return feedsBean.isRestricted() || feedsBean.isUnavailable();
    }

    /**
     * A null comment info or cover image list makes this throw, and loadNews then drops that item.
     */
    private NewsItem toNewsItem(NewsItemData bean, String requestId) {
        NewsItem news = new NewsItem();
        news.clickUrl = bean.getClickUrl();
        news.groupId = bean.getGroupId();
        news.itemId = bean.getItemId();
        news.commentCount = bean.getCommentInfo().getCount();
        news.commentCount += new Random().nextInt(1000) + 50;  // pads the comment count with a random offset
        news.picUrl = bean.getCoverImageList().isEmpty() ? null: bean.getCoverImageList().get(0).getUrl();
        news.coverMode = bean.getCoverMode();
        news.coverImageList = bean.getCoverImageList();
        news.title = bean.getTitle();
        news.source = bean.getSource();
        news.publishTime = bean.getPublishTime();
        news.tag = bean.getTag();
        news.importantLevel = bean.getImportantLevel();
        news.requestId = requestId;
        return news;
    }

    /**
     * expiresIn is narrowed to int and used by CacheManager as seconds, and an empty token is not
     * stored, so the next load requests one again.
     */
    private void saveToken(String tokenValue, long expiresIn) {
        if (!TextUtils.isEmpty(tokenValue)) {
            CacheManager.getInstance().putWithExpiry("news_save_key", tokenValue, (int) expiresIn);
            DiskCache.getInstance().putWithExpiry("news_save_key", tokenValue, (int) expiresIn);
        }
    }

    /**
     * Disk is read only when memory has nothing, its value is not copied back to memory, and ""
     * means neither holds a token.
     */
    private String getCachedToken() {
        String saveValue = CacheManager.getInstance().getOrDefault("news_save_key", "");
        if (TextUtils.isEmpty(saveValue)) {
            saveValue = DiskCache.getInstance().getOrDefault("news_save_key", "");
        }
        return saveValue;
    }

    private void clearToken() {
        CacheManager.getInstance().remove("news_save_key");
        DiskCache.getInstance().remove("news_save_key");
    }

    /**
     * The first run starts at once and goes through getNews, so it reaches the network only on a
     * cache miss; the handlers discard the result because the useful effect is loadNews's caching,
     * and the error handler keeps failures away from RxJava's global error handler.
     */
    public void startPeriodicRefresh() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                               @Override
                               public void run() {
                                   getNews().subscribe(
                                           news -> {

                                           },
                                           error -> {

                                           }
                                   );
                               }
                           },
                    0L,
                    43200000L // every 12 hours
            );
        }
    }

    /**
     * Nulling the field lets startPeriodicRefresh build a new Timer, since a cancelled Timer
     * cannot schedule again.
     */
    public void stopPeriodicRefresh() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Removing the list first makes the new timer's immediate run miss the cache and fetch, while
     * the cached token is kept.
     */
    public void refresh() {
        CacheManager.getInstance().remove(newsCacheKey);
        DiskCache.getInstance().remove(newsCacheKey);
        stopPeriodicRefresh();
        startPeriodicRefresh();
    }

    /**
     * Falls back to the disk JSON and copies it into memory for at most another hour, as saveNews
     * keeps it, so a stale copy is fetched again. Any failure, including a missing or malformed entry, yields null,
     * which getNews treats as no cache.
     */
    private List<NewsItem> readCachedNews() {
        List<NewsItem> cachedNews;
        try {
            cachedNews = CacheManager.getInstance().get(newsCacheKey);
            if (cachedNews == null) {
                String content = DiskCache.getInstance().get(newsCacheKey);
                cachedNews = new Gson().fromJson(content, new TypeToken<List<NewsItem>>(){}.getType());
                // CacheManager ignores a null value, so when the disk entry is missing, memory
                // stays empty and the next call reads disk again.
                CacheManager.getInstance().putWithExpiry(newsCacheKey, cachedNews, 60 * 60);
            }
        } catch(Exception e) {
            cachedNews = null;
        }
        return cachedNews;
    }

    /**
     * Memory keeps the object list and disk keeps Gson JSON, each given 60 * 60 = 3600 seconds.
     */
    private void saveNews(List<NewsItem> newsList) {
        if (newsList != null) {
            CacheManager.getInstance().putWithExpiry(newsCacheKey, newsList, 60 * 60);
            DiskCache.getInstance().putWithExpiry(
                    newsCacheKey,
                    new Gson().toJson(newsList),
                    60 * 60
            );
        }
    }
}
