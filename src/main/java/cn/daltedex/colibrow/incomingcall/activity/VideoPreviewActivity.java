/*
 * Shows every style from CallStyleManager as cards in a two-column RecyclerView grid, built in
 * code without a layout file. The adapter starts with the current style marked, and onResume marks
 * it again, so a style applied in CallDetailActivity shows on return. The current style comes from
 * the host's CallConfigManager when one is set, otherwise from CallStyleManager.
 */
package cn.daltedex.colibrow.incomingcall.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.daltedex.colibrow.incomingcall.adapter.PreviewStyleAdapter;
import cn.daltedex.colibrow.incomingcall.callback.CallConfigManager;
import cn.daltedex.colibrow.incomingcall.data.CallStyleManager;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.view.IncomingCallWindow;

/**
 * The styles as large preview cards, two a row, the current one marked; a tap opens its detail.
 */
public class VideoPreviewActivity extends AppCompatActivity {

    private PreviewStyleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        // The style list and the style to mark are both read once here; onCreate runs before
        // onResume, so the adapter exists when onResume updates the mark.
        adapter = new PreviewStyleAdapter(this, CallStyleManager.getInstance().getStyleList(), currentStyle());
        adapter.setOnItemClickListener(new PreviewStyleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, CallViewStyleEnum style) {
                CallDetailActivity.startDetail(VideoPreviewActivity.this, style, "video_preview");
            }
        });
        list.setAdapter(adapter);
        setContentView(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A style applied in the detail screen is marked on return.
        adapter.setSelectedStyle(currentStyle());
    }

    /**
     * The host's applied title, turned back into a style, wins over CallStyleManager's own choice;
     * the fallback covers a host that never called setStyleProvider.
     */
    private CallViewStyleEnum currentStyle() {
        CallConfigManager provider = IncomingCallWindow.getInstance(this).getStyleProvider();
        return provider == null ? CallStyleManager.getInstance().getCurrentStyle()
                : CallViewStyleEnum.getStyleByTitle(provider.getCallStyle());
    }
}
