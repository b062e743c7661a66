/*
 * Abstracts where a timestamp and the current process name come from.
 */
package com.eldedor.android.counter_usage.process;

public interface ProcessInfo {
    long getTimestamp();
    String getProcessName();
}
