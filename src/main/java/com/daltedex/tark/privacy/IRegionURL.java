package com.daltedex.tark.privacy;

/**
 * One address for each region the privacy policy knows.
 */
public interface IRegionURL {

    /**
     * Any getter may return null or empty. support() then treats that region as having no policy.
     */
    String getCN();

    String getUS();

    String getEEA();

    String getOther();
}
