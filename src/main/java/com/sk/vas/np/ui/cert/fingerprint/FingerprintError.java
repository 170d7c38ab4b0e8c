/*
 * Fixed set of categories passed to FingerprintCallback.onAuthenticationError.
 */
package com.sk.vas.np.ui.cert.fingerprint;

public enum FingerprintError {
    REGISTRATION_NEEDED, PERMISSION_DENIED, FINGERPRINT_NOT_RECOGNIZED, FINGERPRINTS_UNSUPPORTED, HELP_ERROR, UNRECOVERABLE_ERROR
}
