package com.eldedor.android.mediation.api;

/**
 * An ad material shown as a strip banner.
 */
public interface IStripMaterial {
}
