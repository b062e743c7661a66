/*
 * Builds the Move style's animated grid: a fresh GridView of 6 columns without a scrollbar, whose
 * cells come from AnimatedGridAdapter, given 6 columns and 10 rows, 60 cells in all.
 */
package cn.daltedex.colibrow.incomingcall.view;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import cn.daltedex.colibrow.incomingcall.adapter.AnimatedGridAdapter;

/**
 * The Move style: a grid of cells whose border runs lit segments, driven by AnimatedGridAdapter.
 */
public class LedGridPanel {
    private static final int COLUMNS = 6;
    private static final int ROWS = 10;

    private final Context context;

    public LedGridPanel(Context context) {
        this.context = context;
    }

    public View getView() {
        GridView gridView = new GridView(context);
        gridView.setNumColumns(COLUMNS);
        gridView.setVerticalScrollBarEnabled(false);
        // Disabled so the grid takes no taps or selection.
        gridView.setEnabled(false);
        gridView.setAdapter(new AnimatedGridAdapter(context, COLUMNS, ROWS));
        return gridView;
    }
}
