package cn.daltedex.colibrow.incomingcall.callback;

import cn.daltedex.colibrow.incomingcall.config.ButtonTheme;
import cn.daltedex.colibrow.incomingcall.config.ProgressStyle;

/**
 * The host app's look for the style screens. Null texts and 0 drawables keep the library's own.
 */
public interface CallShowStyleConfig {

    /**
     * As in ButtonTheme and ProgressStyle, a 0 or empty value keeps the library's own look.
     */
    ButtonTheme getApplyButtonTheme();

    ProgressStyle getProgressStyle();

    /** Drawable behind the lock icon of a locked style. */
    int getLockedLabel();

    /** Drawable behind the lock icon of an unlocked style. */
    int getUnlockedLabel();

    /** Drawable behind the lock icon of the selected preview. */
    int getLockStyle();

    String getVideoTagText();

    String getNewTagText();
}
