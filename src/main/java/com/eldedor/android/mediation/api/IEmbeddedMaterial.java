package com.eldedor.android.mediation.api;

/**
 * An ad material embedded in the host's own layout.
 */
public interface IEmbeddedMaterial {
}
