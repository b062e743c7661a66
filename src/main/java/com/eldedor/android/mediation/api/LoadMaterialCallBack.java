/*
 * Tells a caller that a material load ended, through onFinished or onFailed.
 */
package com.eldedor.android.mediation.api;

public interface LoadMaterialCallBack {

    void onFinished();

    void onFailed();
}
