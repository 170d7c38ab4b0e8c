package com.sk.vas.np.ui.cert.fingerprint;

/**
 * Receives fingerprint availability changes, successful authentication, errors and
 * registration-required events.
 */
public interface FingerprintCallback {

    void onFingerprintStateChanged(boolean available);

    void onAuthenticated(FingerprintAuthenticator authenticationSucceeded);

    void onAuthenticationError(FingerprintAuthenticator digitus, FingerprintError error, Exception e);

    void onRegistrationRequired(FingerprintAuthenticator digitus);

}
