package cn.daltedex.colibrow.incomingcall.config;

/**
 * Colours of the detail screen's download progress bar; 0 keeps the library's own.
 */
public class ProgressStyle {
    private final int backgroundColor;
    private final int progressColor;

    /**
     * A 0 colour is fully transparent black, so that colour cannot be asked for. 0 means the
     * library's colour.
     */
    public ProgressStyle(int backgroundColor, int progressColor) {
        this.backgroundColor = backgroundColor;
        this.progressColor = progressColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getProgressColor() {
        return progressColor;
    }
}
