/*
 * Receives named events with key-value parameters from the permission reporter.
 */
package com.gz.gb.gbpermisson.report;

import java.util.Map;

/**
 * 记录点接口
 */

public interface ReportRecorder {

    void record(String event, Map<String, Object> params);
}
