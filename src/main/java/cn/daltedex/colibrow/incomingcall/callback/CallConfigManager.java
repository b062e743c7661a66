package cn.daltedex.colibrow.incomingcall.callback;

import android.app.Activity;

/**
 * What the host app provides to the call-show library: the applied style, the switch, the servers
 * and per-source show state.
 */
public interface CallConfigManager {

    /**
     * IncomingCallWindow.isEnabled is false until a provider is set. After that it follows
     * isEnabled here.
     */
    void setEnabled(boolean enabled);

    void setSourceName(String sourceName);

    /** The incoming call has ended. */
    void release();

    /** Applies the style with this title. */
    void setCallStyle(String title);

    /** The title of the applied style. */
    String getCallStyle();

    boolean isEnabled();

    boolean isAllowed();

    boolean isSupported();

    /** The applied style's plugin was removed. */
    void reset();

    int getShowState(String showSourceName, int defValue);

    boolean setShowState(String showSourceName, int showState);

    int getMaxShowCount();

    int getVersion();

    /** Host (and port) of the CDN serving the style files and icons. */
    String getCdnAddress();

    /** Host (and port) of the server answering the icon catalogue. */
    String getServerAddress();

    String getToken();

    boolean isOffline();

    /** An incoming call was put on screen. */
    void openActiveRecord();

    /** Shows the install dialog when needed; true when it was shown. */
    boolean showInstallDialog(Activity activity);

    boolean isChristmasTime();

    void openPluginStore(String packageName);
}
