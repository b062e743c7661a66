package cn.daltedex.colibrow.incomingcall.callback;

import java.util.Map;

/**
 * Where the call-show library reports its events and ad slots.
 */
public interface Analytics {

    void recordEvent(String path);

    void recordEvent(String path, String value);

    void recordEvent(String path, Map params);

    /**
     * The place argument of every recordAd method names the ad slot that the event is about.
     */
    void recordAdClick(int place);

    void recordAdClose(int place);

    void recordAdShown(int place);

    void recordAdShouldShow(int place);

    void recordAdLoadFail(int place);

    void recordAdFeaturePv(int place);
}
