package cn.daltedex.colibrow.incomingcall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * One border cell of the LED grid. Each tick it shows the code that the border's draw order holds
 * for its place, so the lit segments run along the border: x2 body, x1 second-last, x0 head,
 * 3 dark.
 */
public class AutoRefreshView extends View {
    private static final long TICK_MS = 100;

    private final List<Integer> cellTypes;
    private final int offset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            step++;
            invalidate();
            postDelayed(this, TICK_MS);
        }
    };

    public AutoRefreshView(Context context, List<Integer> cellTypes, int offset) {
        super(context);
        this.cellTypes = cellTypes;
        this.offset = offset;
    }

    /** The draw code this cell shows now. */
    public int currentType() {
        int size = cellTypes.size();
        // The double modulo keeps the index within 0..size-1 while step passes offset. For
        // example, offset 2, step 5 and size 4 give ((2-5)%4+4)%4 = 1. A growing step moves the
        // pattern along the border.
        return size == 0 ? 3 : cellTypes.get(((offset - step) % size + size) % size);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Ticks run only while the cell is attached. onDetachedFromWindow removes the callback, so
        // a detached cell stops posting.
        postDelayed(tick, TICK_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int type = currentType();
        if (type == 3) {
            return;
        }
        // The last digit picks brightness: 0 is full, 1 is dimmer, and anything else is faint.
        int alpha = type % 10 == 0 ? 255 : type % 10 == 1 ? 170 : 90;
        int[] colors = {Color.CYAN, Color.MAGENTA, Color.YELLOW};
        // The tens digit picks the colour: 1 is cyan, 2 is magenta, 3 is yellow, and 4 wraps back
        // to cyan.
        paint.setColor(colors[(type / 10 - 1) % 3]);
        paint.setAlpha(alpha);
        float inset = Math.min(getWidth(), getHeight()) * 0.15f;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
    }
}
