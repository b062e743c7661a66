/*
 * Opens the detail screen for one call style and hosts a CallDetailFragment that does the work.
 * The static starters all fill one intent through createIntent, with the style, optional media, an
 * ad pre-request flag, an auto-apply flag and a source tag. onCreate reads these back, falls back
 * to the current style, and fills in a missing plugin path. On first creation it builds the
 * fragment; after recreation it finds the restored one. Permission results and back presses are
 * passed to that fragment.
 */
package cn.daltedex.colibrow.incomingcall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.data.CallStyleManager;
import cn.daltedex.colibrow.incomingcall.utils.AppUtils;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.utils.WrappedContext;
import cn.daltedex.colibrow.incomingcall.videopicker.entity.Media;

public class CallDetailActivity extends AppCompatActivity {

    private static final String TAG = CallDetailActivity.class.getSimpleName();

    /**
     * The style and media keys are private, so only createIntent writes them and onCreate reads
     * them.
     */
    private static final String EXTRA_SELECT_STYLE_ENUM = "STYLE_ENUM_SELECT";

    private static final String EXTRA_SELECT_VIDEO = "VIDEO_SELECT";

    public static final String EXTRA_PRE_REQUEST_AD = "PRE_REQUEST_AD";

    public static final String EXTRA_STYLE_AUTO_APPLY = "STYLE_AUTO_APPLY";

    public static final String EXTRA_FROM = "EXTRA_FROM";

    private CallDetailFragment detailFragment;

    public static void startDetail(Context ctx, CallViewStyleEnum style, String from) {
        // Starts with no media, ads pre-requested and no auto-apply.
        startDetailWithMedia(ctx, style, null, from);
    }

    public static void startDetailWithMedia(Context ctx, CallViewStyleEnum style, Media media, String from) {
        // Keeps the defaults preRequestAd true and autoApply false.
        startDetailFull(ctx, style, media, true, false, from);
    }

    public static void startDetailFull(Context ctx, CallViewStyleEnum style, Media media, boolean preRequestAd,
                                       boolean autoApply, String from) {
        // A null context starts nothing; otherwise the activity starts with basic activity
        // options.
        if (ctx != null) {
            Intent intent = createIntent(ctx, style, media, preRequestAd, autoApply, from);
            ActivityCompat.startActivity(ctx, intent, ActivityOptionsCompat.makeBasic().toBundle());
        }
    }

    public static Intent createIntent(Context context, CallViewStyleEnum style, Media media,
                                      boolean preRequestAd, boolean autoApply, String from) {
        Intent intent = new Intent(context, CallDetailActivity.class);
        // The style goes in as a Serializable and the media as a Parcelable (it may be null),
        // which matches the getters used in onCreate.
        intent.putExtra(EXTRA_SELECT_STYLE_ENUM, style);
        intent.putExtra(EXTRA_SELECT_VIDEO, media);
        intent.putExtra(EXTRA_PRE_REQUEST_AD, preRequestAd);
        intent.putExtra(EXTRA_STYLE_AUTO_APPLY, autoApply);
        intent.putExtra(EXTRA_FROM, from);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android throws if it is called
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The translucent status and navigation flags exist only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_layout_call_detail);
        String from = getIntent().getStringExtra(EXTRA_FROM);
        CallViewStyleEnum style = (CallViewStyleEnum) getIntent().getSerializableExtra(EXTRA_SELECT_STYLE_ENUM);
        // An intent without a style, as in startDetail with null, shows the currently applied
        // style.
        if (style == null) {
            style = CallStyleManager.getInstance().getCurrentStyle();
        }
        if (style.isVideoPlugin() && TextUtils.isEmpty(style.getPath())) {
            // A video plugin style without a path gets one resolved through the plugin package's
            // context.
            style.updatePluginPath(AppUtils.getPluginContext(this, style.getPackageName()));
        }
        Media media = getIntent().getParcelableExtra(EXTRA_SELECT_VIDEO);
        // These defaults match the starters: ads pre-requested, no auto-apply.
        boolean preRequestAds = getIntent().getBooleanExtra(EXTRA_PRE_REQUEST_AD, true);
        boolean isAutoApply = getIntent().getBooleanExtra(EXTRA_STYLE_AUTO_APPLY, false);
        // A recreated activity keeps the fragment restored with its state.
        if (savedInstanceState == null) {
            detailFragment = CallDetailFragment.newInstance(style, media, preRequestAds, isAutoApply, from);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, detailFragment)
                    .commit();
        } else {
            // This may be null if nothing was restored; the forwarding methods below check for
            // null.
            detailFragment = (CallDetailFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards only while the fragment is attached, so a detached fragment gets no callbacks.
        if (detailFragment != null && detailFragment.isAdded()) {
            detailFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment may consume the back press; otherwise the default behaviour applies.
        boolean handled = detailFragment != null && detailFragment.handleBack();
        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource and service lookup in this activity goes through the wrapped context.
        super.attachBaseContext(new WrappedContext(newBase));
    }
}
