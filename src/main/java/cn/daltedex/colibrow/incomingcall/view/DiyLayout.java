package cn.daltedex.colibrow.incomingcall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Holder of a native style's animation (LED grid, technology or spurt) in the preview screens.
 */
public class DiyLayout extends RelativeLayout {

    /**
     * The one-argument constructor is for creation in code. The AttributeSet one is for inflation
     * from XML.
     */
    public DiyLayout(Context context) {
        super(context);
    }

    public DiyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
