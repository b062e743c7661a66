/*
 * Keeps the catalogue of call-button icons in step with a server and builds the list shown to
 * users. fetchIconConfig fetches an icon JSON with an auth cookie. When its version is new,
 * saveIcons writes new or changed icons to the database on a fresh thread and stores the version.
 * Either way, the icons the database reports as pending are then downloaded through Glide by
 * IconDownloadTask and marked downloaded with their file paths. allIcons puts the built-in
 * drawable icons ahead of the downloaded ones, and findIcon looks an id up with a fallback to the
 * first entry.
 */
package cn.daltedex.colibrow.incomingcall.download;

import android.content.Context;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.db.CallDatabaseHelper;
import cn.daltedex.colibrow.incomingcall.db.bean.Icon;
import cn.daltedex.colibrow.incomingcall.download.bean.IconJson;
import cn.daltedex.colibrow.incomingcall.utils.CallShowPrefs;
import cn.daltedex.colibrow.incomingcall.utils.GsonUtils;
import cn.daltedex.colibrow.incomingcall.view.IncomingCallWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class IconRepository {


    /**
     * A separate client from FileDownloader's, with 1000-second timeouts.
     */
    public static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(1000, TimeUnit.SECONDS)
            .readTimeout(1000, TimeUnit.SECONDS)
            .writeTimeout(1000, TimeUnit.SECONDS)
            .build();

    public static void fetchIconConfig(final Context context) {
        final CallShowPrefs prefs = CallShowPrefs.getInstance(context);
        String url = UrlProvider.getIconUrl(context);
        final String token = IncomingCallWindow.getInstance(context).getStyleProvider().getToken();
        final Request.Builder request = new Request.Builder();
        request.url(url);
        // The style provider's token is sent as an auth_token cookie; with a null token the cookie
        // reads "auth_token=null".
        request.addHeader("Cookie", String.format("auth_token=%s", token));
        request.get();
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any parsing or database error is caught and printed, so a bad response leaves
                // the stored icons and version unchanged.
                try {
                    String json = response.body().string();
                    IconJson iconJson = GsonUtils.fromJson(json, IconJson.class);
                    String version = iconJson.getVersion();
                    // A new version with a null icon list does nothing: no save, no version update
                    // and no preload. A missing or unchanged version skips saving but still
                    // retries the pending icons.
                    if (version != null && !version.equals(prefs.getIconVersion())) {
                        List<Icon> icons = iconJson.getPsc_answer_btn();
                        if (icons != null) {
                            saveIcons(context, icons, version);
                        }
                    }else{
                        ArrayList<Icon> list = CallDatabaseHelper.getInstance(context).queryPendingIcons();
                        preloadIcons(context,list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates a new three-thread pool on every call; it shuts down once its tasks have run.
     */
    private static void preloadIcons(Context context, List<Icon> icons){
        // Three threads, so at most three icons download at once.
        ExecutorService executor = Executors.newFixedThreadPool(3);
        for(int i=0;i<icons.size();i++){
            Icon icon = icons.get(i);
            executor.execute(new IconDownloadTask(context,icon));
        }
        // Queued tasks still run after shutdown, and the pool's threads end when the last task
        // finishes.
        executor.shutdown();
    }

    /**
     * Downloads one icon's three images and, only if all three succeed, passes their file paths to
     * the database. Any failure, such as a one-minute timeout on a get, is printed and leaves the
     * icon unmarked, so it stays in the pending list for the next fetch.
     */
    public static class IconDownloadTask implements Runnable{

        private Icon icon;
        private Context context;

        public IconDownloadTask(Context context, Icon icon) {
            this.icon = icon;
            this.context = context;
        }

        @Override
        public void run() {

            try{
                // Each get blocks this pool thread until Glide has the file, so the three images
                // load one after another.
                File iconFile = Glide.with(context).load(icon.getIcon_url())
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get(1, TimeUnit.MINUTES);
                File refuseFile = Glide.with(context).load(icon.getRefuse_url())
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get(1, TimeUnit.MINUTES);
                File answerFile = Glide.with(context).load(icon.getAnswer_url())
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get(1, TimeUnit.MINUTES);
                // Rebuilt with the file-path constructor, so the object passed on carries the id
                // and paths but no URLs, and isLocal is false.
                icon = new Icon(icon.getId(),answerFile.getPath(),refuseFile.getPath(),iconFile.getPath());
                CallDatabaseHelper.getInstance(context).markIconDownloaded(icon);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    private static void saveIcons(final Context context, final List<Icon> icons, final String version) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs one icon at a time on a single new thread, off OkHttp's callback thread.
                for (int i=0;i<icons.size();i++) {
                    Icon icon = icons.get(i);
                    Icon oldIcon = CallDatabaseHelper.getInstance(context).queryIcon(icon.getId());
                    // A stored icon whose id is null or empty is treated as absent, so the
                    // server's icon is inserted rather than replaced.
                    if (oldIcon.getId() != null && !oldIcon.getId().isEmpty()) {
                        // The typed equals compares id and URLs, so an icon is rewritten only when
                        // one of its URLs differs.
                        if (!oldIcon.equals(icon)) {
                            CallDatabaseHelper.getInstance(context).replaceIcon(icon);
                        }
                    } else {
                        CallDatabaseHelper.getInstance(context).insertIcon(icon);
                    }
                }
                // Stored only after every icon has been written, and then the pending icons are
                // preloaded.
                CallShowPrefs.getInstance(context).setIconVersion(version);
                ArrayList<Icon> list = CallDatabaseHelper.getInstance(context).queryPendingIcons();
                preloadIcons(context,list);
            }
        }).start();
    }

    /**
     * Built-in icons from drawables, ids "1" to "6", with "7" and "8" placed right after "1" only
     * when the style provider reports Christmas time. Id "1" therefore always comes first.
     */
    private static ArrayList<Icon> defaultIcons(Context context) {
        ArrayList<Icon> list = new ArrayList<>();
        list.clear();
        Icon icon = new Icon("1", R.drawable.default_icon, R.drawable.default_answer, R.drawable.default_refuse);
        list.add(icon);

        if(IncomingCallWindow.getInstance(context).getStyleProvider().isChristmasTime()) {
            Icon icon_christmas_man = new Icon("7", R.drawable.christmas_man_icon, R.drawable.christmas_man_answer, R.drawable.christmas_man_refuse);
            list.add(icon_christmas_man);

            Icon icon_christmas_tree = new Icon("8", R.drawable.christmas_tree_icon, R.drawable.christmas_tree_answer, R.drawable.christmas_tree_refuse);
            list.add(icon_christmas_tree);
        }

        Icon icon2 = new Icon("2", R.drawable.love_icon, R.drawable.love_answer, R.drawable.love_refuse);
        list.add(icon2);
        Icon icon3 = new Icon("3", R.drawable.cloud_icon, R.drawable.cloud_answer, R.drawable.cloud_refuse);
        list.add(icon3);
        Icon icon4 = new Icon("4", R.drawable.star_icon, R.drawable.star_answer, R.drawable.star_refuse);
        list.add(icon4);
        Icon icon5 = new Icon("5", R.drawable.enjoy_icon, R.drawable.enjoy_answer, R.drawable.enjoy_refuse);
        list.add(icon5);
        Icon icon6 = new Icon("6", R.drawable.heart_icon, R.drawable.heart_answer, R.drawable.heart_refuse);
        list.add(icon6);
        return list;
    }


    /**
     * Queries the database on each call; nothing is cached.
     */
    private static ArrayList<Icon> storedIcons(Context context){
        return CallDatabaseHelper.getInstance(context).queryDownloadedIcons();
    }

    /**
     * Defaults come first, so findIcon's fallback to the first entry gives the default icon "1"
     * for this list.
     */
    public static ArrayList<Icon> allIcons(Context context) {
        ArrayList<Icon> all = new ArrayList<>();
        all.addAll(defaultIcons(context));
        all.addAll(storedIcons(context));
        return all;
    }


    /**
     * Returns null if the context, list or id is missing, or if the list is empty. Otherwise it
     * searches the list, then the downloaded icons from the database. For example, an id "99"
     * found in neither returns the list's first element.
     */
    public static Icon findIcon(Context context, List<Icon> all, String id) {
        if(context==null||all==null||all.isEmpty()||id==null){
            return null;
        }else {
            for (int i = 0; i < all.size(); i++) {
                    if (id.equals(all.get(i).getId())) {
                        return all.get(i);
                    }
            }
            ArrayList<Icon> downloaded = storedIcons(context);
            if(downloaded!=null&&downloaded.size()>0) {
                for (int i = 0; i < downloaded.size(); i++) {
                    if (id.equals(downloaded.get(i).getId())) {
                        return downloaded.get(i);
                    }
                }
            }
            return all.get(0);
        }
    }

}
