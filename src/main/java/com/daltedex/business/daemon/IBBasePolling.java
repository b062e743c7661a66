package com.daltedex.business.daemon;

/**
 * The app's periodic work, run by the SDK's daemon.
 */
public interface IBBasePolling {

    void pollingAction();

    void pollingActionByDay(boolean day);
}
