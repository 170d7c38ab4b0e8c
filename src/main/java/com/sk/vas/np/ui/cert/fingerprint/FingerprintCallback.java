/*
 * Callback interface through which fingerprint code reports availability changes, success,
 * categorized errors with their exception, and required registration.
 */
package com.sk.vas.np.ui.cert.fingerprint;

public interface FingerprintCallback {

    void onFingerprintStateChanged(boolean available);

    void onAuthenticated(FingerprintAuth fingerprintAuth);

    /**
     * Each error carries both a FingerprintError category and the Exception behind it.
     */
    void onAuthenticationError(FingerprintAuth fingerprintAuth, FingerprintError error, Exception e);

    void onRegistrationRequired(FingerprintAuth fingerprintAuth);

}
