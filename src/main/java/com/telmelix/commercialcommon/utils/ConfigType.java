package com.telmelix.commercialcommon.utils;

/**
 * The search configs; type is the value the SDK's config setting names.
 */
public enum ConfigType {
    NBS_CONFIG(1),
    LSS_CONFIG(2);

    /**
     * A fixed number that does not depend on ordinal(). HotwordManager keys by name() instead.
     */
    public final int type;

    ConfigType(int type) {
        this.type = type;
    }
}
