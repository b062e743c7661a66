package com.daltedex.business.func.material;

/**
 * Request and show flow of one ad material.
 */
public interface IBBaseMaterial {

    void checkAndRequestMaterial();

    void requestMaterial(int adSpace);

    boolean isCacheMaterial();

    void checkAndShowMaterial();

    void checkAndShowMaterialAutoRequest();

    void showMaterial(int adSpace);

    String canLoadAd();
}
