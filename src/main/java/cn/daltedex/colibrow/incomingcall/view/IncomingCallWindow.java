/*
 * Keeps the process-wide hooks the host app registers and draws the ringing-call screen as a
 * system overlay window. The host wires the hooks through chained setters on the single
 * getInstance object, and setStyleProvider also hands the provider to CallLockUtils. Before show,
 * the caller sets the phone number. show then builds the view, fills in the contact name, the
 * provider's style and the answer-button icon, and adds it to the WindowManager. hide removes it,
 * and the answer and reject buttons call hide after acting on the call.
 */
package cn.daltedex.colibrow.incomingcall.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.daltedex.colibrow.incomingcall.Logger;
import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.callback.Analytics;
import cn.daltedex.colibrow.incomingcall.callback.CallConfigManager;
import cn.daltedex.colibrow.incomingcall.callback.CallShowStyleConfig;
import cn.daltedex.colibrow.incomingcall.db.CallDatabaseHelper;
import cn.daltedex.colibrow.incomingcall.db.bean.Icon;
import cn.daltedex.colibrow.incomingcall.download.FileDownloader;
import cn.daltedex.colibrow.incomingcall.download.IconRepository;
import cn.daltedex.colibrow.incomingcall.phone.CallController;
import cn.daltedex.colibrow.incomingcall.utils.AppUtils;
import cn.daltedex.colibrow.incomingcall.utils.CallLockUtils;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.utils.IconImageUtils;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * One per process: holds what the host app hands the library (style provider, call listener,
 * style config, class provider) and puts the incoming-call screen over other apps.
 */
public class IncomingCallWindow {
    private static final String TAG = "vz-IncomingCallWindow";

    /** True from ringing until the call ends (CallStateListener keeps it). */
    public static boolean active = false;

    private static IncomingCallWindow instance;

    /** Gives the app's NotificationListenerService, through which calls are answered. */
    public interface ClassProvider {
        Class getNotificationListenerClass();
    }

    /**
     * The application context, so the singleton never holds an Activity past its life.
     */
    private final Context context;
    private CallConfigManager styleProvider;
    private Analytics callListener;
    private CallShowStyleConfig callStatusListener;
    private ClassProvider classProvider;
    private String phoneNumber;
    /**
     * Non-null only while a window added by show is attached; hide clears it.
     */
    private View windowView;

    private IncomingCallWindow(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads calling at the same moment still create one instance; the
     * Context passed on later calls is ignored.
     */
    public static synchronized IncomingCallWindow getInstance(Context context) {
        if (instance == null) {
            instance = new IncomingCallWindow(context);
        }
        return instance;
    }

    public IncomingCallWindow setStyleProvider(CallConfigManager styleProvider) {
        this.styleProvider = styleProvider;
        CallLockUtils.flagStore = styleProvider;
        // Locks count from the app's install, which stays the same across process starts.
        try {
            CallLockUtils.setStartMillis(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            // In that case the install time is not set, but the provider is still stored.
            e.printStackTrace();
        }
        return this;
    }

    public CallConfigManager getStyleProvider() {
        return styleProvider;
    }

    public IncomingCallWindow setCallListener(Analytics callListener) {
        this.callListener = callListener;
        return this;
    }

    public Analytics getCallListener() {
        return callListener;
    }

    public IncomingCallWindow setCallStatusListener(CallShowStyleConfig callStatusListener) {
        this.callStatusListener = callStatusListener;
        return this;
    }

    public CallShowStyleConfig getCallStatusListener() {
        return callStatusListener;
    }

    public IncomingCallWindow setClassProvider(ClassProvider classProvider) {
        this.classProvider = classProvider;
        return this;
    }

    public ClassProvider getClassProvider() {
        return classProvider;
    }

    public boolean isEnabled() {
        // False until a provider is registered.
        return styleProvider != null && styleProvider.isEnabled();
    }

    public IncomingCallWindow setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    /**
     * Puts the ringing call on screen: number, caller name, the provider's current style, and
     * answer and reject buttons. A window already showing is replaced.
     */
    public void show() {
        // Removing first keeps at most one window on screen, since windowView holds only the
        // latest.
        hide();
        // Inflated with no parent; its size comes from the window layout params below.
        View view = LayoutInflater.from(context).inflate(R.layout.incoming_call_window, null);
        ((TextView) view.findViewById(R.id.call_window_number)).setText(phoneNumber);
        TextView nameView = view.findViewById(R.id.call_window_name);
        String name = contactName(phoneNumber);
        nameView.setText(name);
        // For an unknown number, only the number shows and the name line is gone.
        nameView.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);

        // With no provider, a null title is passed to the lookup.
        CallViewStyleEnum style = CallViewStyleEnum.getStyleByTitle(styleProvider == null ? null : styleProvider.getCallStyle());
        showStyle(view.findViewById(R.id.call_window_style), style);

        ImageView answer = view.findViewById(R.id.call_window_answer);
        ImageView reject = view.findViewById(R.id.call_window_reject);
        int size = context.getResources().getDimensionPixelSize(R.dimen.call_window_button_size);
        // The answer-button icon is the one stored for this style's source name, looked up among
        // all known icons.
        Icon icon = IconRepository.findIcon(context, IconRepository.allIcons(context),
                CallDatabaseHelper.getInstance(context).getIconIdOrDefault(style.getSourceName()));
        IconImageUtils.loadIcons(context, icon, answer, reject, size, size);
        // Each window gets a new controller; the buttons act on the call and then take the window
        // down.
        final CallController controller = new CallController(context, (AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.answerCall();
                hide();
            }
        });
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.rejectCall();
                hide();
            }
        });

        // A full-screen, translucent window. From Android O, apps must use
        // TYPE_APPLICATION_OVERLAY because TYPE_PHONE is refused there. The flags show the window
        // over the lock screen, wake the screen and keep it on.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT);
        try {
            windowManager().addView(view, params);
            // Recorded only after addView succeeds, so hide never removes a view the system did
            // not take.
            windowView = view;
        } catch (Exception e) {
            // Without the overlay permission the system refuses the window.
            Logger.e(TAG, "show failed: " + e);
        }
    }

    /** Takes the incoming-call screen away, if it is showing. */
    public void hide() {
        if (windowView != null) {
            try {
                windowManager().removeView(windowView);
            } catch (Exception e) {
                Logger.e(TAG, "hide failed: " + e);
            }
            // Cleared even when removal fails, so the next show or hide does not retry a dead
            // view.
            windowView = null;
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Fills the style area. Videos play from a downloaded file when one exists, otherwise from the
     * style's own path, and an empty path leaves the area blank. Other styles show a GIF through
     * Glide, or the drawable named icon_ plus the source name.
     */
    private void showStyle(FrameLayout container, CallViewStyleEnum style) {
        if (style.isVideo() || style.isVideoPlugin()) {
            File downloaded = FileDownloader.videoFile(context, style.getTitle());
            String path = downloaded.exists() ? downloaded.getPath() : style.getPath();
            if (!TextUtils.isEmpty(path)) {
                VideoView video = new VideoView(context);
                container.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                video.setVideoURI(Uri.parse(path));
                // Looping and volume are set on the MediaPlayer, which exists only once the video
                // is prepared, so the video plays silently on repeat.
                video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setLooping(true);
                        mp.setVolume(0f, 0f);
                    }
                });
                video.start();
            }
        } else {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (style.isGif()) {
                Glide.with(context).load(FileDownloader.findGifFile(context, style.getTitle())).into(image);
            } else {
                int resId = AppUtils.getResId("icon_" + style.getSourceName(), R.drawable.class);
                // getResId returns -1 for a missing drawable, so a source name with no icon_
                // drawable leaves the image empty.
                if (resId > 0) {
                    image.setImageResource(resId);
                }
            }
        }
    }

    /** The contact name saved for this number, or null when unknown or not readable. */
    private String contactName(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        Cursor cursor = null;
        try {
            // The number is URI-encoded before it is appended, so characters such as # or spaces
            // stay inside the path segment.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // When several contacts share the number, the first match's display name is used.
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // Without the contacts permission the query throws; the call screen still shows, just
            // without a name.
            Logger.e(TAG, "contact lookup failed: " + e);
        } finally {
            // Closed in finally on every path, including the early return above.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
