package cn.daltedex.colibrow.incomingcall.download;

import android.content.Context;

import cn.daltedex.colibrow.incomingcall.Logger;
import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.view.IncomingCallWindow;

public class UrlProvider {

    /**
     * The id is appended as is, with no encoding, so it must already be valid in a URL path.
     */
    public static String getAvatarIconUrl(Context context, String id) {
        String cdnAddress = IncomingCallWindow.getInstance(context).getStyleProvider().getCdnAddress();
        String url = "http://" + cdnAddress + context.getResources().getString(R.string.default_avatar_icon_domin) + id + ".png";
        Logger.d("vz-UrlProvider", "getAvatarIconUrl " + url);
        return url;
    }

    public static String getGifUrl(Context context, String id) {
        String cdnAddress = IncomingCallWindow.getInstance(context).getStyleProvider().getCdnAddress();
        String url = "http://" + cdnAddress + context.getResources().getString(R.string.default_gif_download_domin) + id + ".gif";
        Logger.d("vz-UrlProvider", "getGifUrl " + url);
        return url;
    }

    public static String getBackgroundUrl(Context context, String id) {
        String cdnAddress = IncomingCallWindow.getInstance(context).getStyleProvider().getCdnAddress();
        String url = "http://" + cdnAddress + context.getResources().getString(R.string.default_preview_download_domin) + id + ".jpg";
        Logger.d("vz-UrlProvider", "getBackgroundUrl " + url);
        return url;
    }

    public static String getVideoUrl(Context context,String id){
        String cdnAddress = IncomingCallWindow.getInstance(context).getStyleProvider().getCdnAddress();
        String videoUrl ="http://"+cdnAddress +context.getResources().getString(R.string.default_video_download_domin)+id+".mp4";
        Logger.d("vz-UrlProvider", "getVideoUrl "+ videoUrl);
        return videoUrl;
    }

    /**
     * Uses the server host rather than the CDN host and takes no id; the query parameter is fixed.
     */
    public static String getIconUrl(Context context){
        String serverAddress = IncomingCallWindow.getInstance(context).getStyleProvider().getServerAddress();
        String iconUrl = "http://"+serverAddress+context.getResources().getString(R.string.default_icon_domin)+"?product_names=psc_answer_btn";
        Logger.d("vz-UrlProvider", "getIconUrl " + iconUrl);
        return iconUrl;
    }
}
