package com.daltedex.business.func.usage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the usage upload service behind {@code bbase.usage()}: nothing is uploaded; each
 * record is kept on this machine (in this process) and can be read back with {@link #getRecords()}.
 */
public class Usage {

    public static final String TYPE_DEFAULT = "usage_bbase";

    private final List<Record> mRecords = new ArrayList<>();

    public void record(String path) {
        add(TYPE_DEFAULT, path, null);
    }

    public void record(String path, String value) {
        add(TYPE_DEFAULT, path, value);
    }

    public void record(String path, Map params) {
        add(TYPE_DEFAULT, path, params == null ? null : new HashMap<Object, Object>(params));
    }

    public void record(String type, String path, String value) {
        add(type, path, value);
    }

    public void recordADClick(int adSpace) {
        recordADClick(adSpace, null);
    }

    public void recordADClick(int adSpace, Map params) {
        recordAD("/B/ad_click", adSpace, params);
    }

    public void recordADClose(int adSpace) {
        recordADClose(adSpace, null);
    }

    public void recordADClose(int adSpace, Map params) {
        recordAD("/B/ad_close", adSpace, params);
    }

    public void recordADShown(int adSpace) {
        recordADShown(adSpace, null);
    }

    public void recordADShown(int adSpace, Map params) {
        recordAD("/B/ad_shown", adSpace, params);
    }

    public void recordADShouldShow(int adSpace) {
        recordADShouldShow(adSpace, null);
    }

    public void recordADShouldShow(int adSpace, Map params) {
        recordAD("/B/ad_should_show", adSpace, params);
    }

    public void recordADFeaturePv(int adSpace) {
        recordADFeaturePv(adSpace, null);
    }

    public void recordADFeaturePv(int adSpace, Map params) {
        recordAD("/B/ad_feature_pv", adSpace, params);
    }

    public void recordADLoadFail(int adSpace) {
        recordAD("/B/ad_load_fail", adSpace, null);
    }

    public void openActiveRecord() {
        record("/B/active");
    }

    private void recordAD(String path, int adSpace, Map params) {
        HashMap<Object, Object> map = new HashMap<>();
        if (params != null) {
            map.putAll(params);
        }
        map.put("adspace", adSpace);
        add(TYPE_DEFAULT, path, map);
    }

    private synchronized void add(String type, String path, Object value) {
        mRecords.add(new Record(type, path, value));
    }

    public synchronized List<Record> getRecords() {
        return new ArrayList<>(mRecords);
    }

    public synchronized void clear() {
        mRecords.clear();
    }

    /** One kept record: its type, path and value (null, a String or a Map). */
    public static class Record {
        public final String type;
        public final String path;
        public final Object value;

        Record(String type, String path, Object value) {
            this.type = type;
            this.path = path;
            this.value = value;
        }

        @Override
        public String toString() {
            return type + " " + path + " " + value;
        }
    }
}
