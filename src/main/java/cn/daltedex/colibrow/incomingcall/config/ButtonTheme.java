package cn.daltedex.colibrow.incomingcall.config;

/**
 * Look of the detail screen's apply button as the host app hands it through CallShowStyleConfig.
 * An empty text, a 0 colour or a 0/-1 background keeps the library's own.
 */
public class ButtonTheme {
    private final String text;
    private final int textColor;
    private final int backgroundRes;

    /**
     * -1 is also what AppUtils.getResId answers for a missing name, so a failed lookup passes
     * straight through as "keep the library's own".
     */
    public ButtonTheme(String text, int textColor, int backgroundRes) {
        this.text = text;
        this.textColor = textColor;
        this.backgroundRes = backgroundRes;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }
}
