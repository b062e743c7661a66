package cn.daltedex.colibrow.incomingcall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The style grid. GridView binds a cell only to measure it; skipBinding tells the adapter that such
 * a cell needs no data (no show events, no image loads).
 */
public class IncomingGridView extends GridView {

    public boolean skipBinding;

    public IncomingGridView(Context context) {
        super(context);
    }

    public IncomingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The flag is set before super.onMeasure because GridView may call getView while
        // measuring.
        skipBinding = true;
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } finally {
            // finally clears the flag even if measuring throws. Otherwise every later bind would
            // be skipped.
            skipBinding = false;
        }
    }
}
