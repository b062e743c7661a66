package com.daltedex.tark.privacy;

public interface PrivacyPolicyInterface {

    /**
     * The user's answer to the privacy policy guide dialog.
     */
    interface OnPrivacyGuideListener {
        /**
         * onCancel covers any cancel of the dialog, the cancel button included.
         */
        void onAccept();

        void onCancel();

        void onClickLink();
    }
}
