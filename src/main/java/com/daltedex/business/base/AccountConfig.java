package com.daltedex.business.base;

import java.util.Map;
import java.util.TreeMap;

/**
 * The SDK's account config: which ad spaces its materials use.
 */
public class AccountConfig {

    private final MaterialConfig mMaterial;

    public AccountConfig(MaterialConfig material) {
        mMaterial = material;
    }

    /**
     * Without a config from the server, the app's backup mediation configs (keyed by ad space)
     * supply the enter material: the lowest ad space among them.
     */
    public static AccountConfig fromBackupMediationConfigs(Map<Integer, String> backupConfigs) {
        MaterialBean enter = null;
        // Null or empty configs leave the enter material null.
        if (backupConfigs != null && !backupConfigs.isEmpty()) {
            // TreeMap orders the keys, so firstKey is the lowest ad space; for example, {12, 5,
            // 30} gives 5. Only the key is used and the config strings are ignored.
            enter = new MaterialBean(new TreeMap<>(backupConfigs).firstKey());
        }
        return new AccountConfig(new MaterialConfig(enter));
    }

    public MaterialConfig getMaterial() {
        return mMaterial;
    }

    public static class MaterialConfig {
        private final MaterialBean mEnter;

        public MaterialConfig(MaterialBean enter) {
            mEnter = enter;
        }

        public MaterialBean getEnter() {
            return mEnter;
        }
    }

    public static class MaterialBean {
        private final int mDavinciId;

        public MaterialBean(int davinciId) {
            mDavinciId = davinciId;
        }

        public int getDavinciId() {
            return mDavinciId;
        }
    }
}
