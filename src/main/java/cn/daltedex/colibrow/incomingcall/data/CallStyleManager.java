/*
 * Process-wide holder for the chosen call style, a shared style list and a registry of
 * DataSetObserver listeners. Callers reach the single instance through getInstance;
 * getCurrentStyle falls back to CallStyleDefaultList.loveStyle, and getStyleList hands out the
 * live list.
 */
package cn.daltedex.colibrow.incomingcall.data;

import android.database.DataSetObserver;
import android.database.Observable;
import android.os.Handler;
import android.os.Looper;

import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;

import java.util.ArrayList;
import java.util.List;

public class CallStyleManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static CallStyleManager instance = new CallStyleManager();

    private CallViewStyleEnum currentStyle;

    private List<CallViewStyleEnum> styleList = new ArrayList<>();

    private final StyleObservable observable = new StyleObservable();

    private volatile Handler mainHandler = new Handler(Looper.getMainLooper());

    private CallStyleManager() {
    }

    public static CallStyleManager getInstance() {
        return instance;
    }


    public CallViewStyleEnum getCurrentStyle() {
        // Once the fallback is applied it is stored, so later calls return loveStyle without
        // checking again.
        if (currentStyle == null) {
            currentStyle = CallStyleDefaultList.loveStyle;
        }
        return currentStyle;
    }

    /**
     * Returns the internal list itself, so additions by one caller are seen by every other caller.
     */
    public List<CallViewStyleEnum> getStyleList() {
        if (styleList == null) {
            styleList = new ArrayList<>();
        }
        return styleList;
    }

    /**
     * Android's Observable throws on a null observer or one that is already registered.
     */
    public void registerObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    static class StyleObservable extends Observable<DataSetObserver> {

    }
}
