/*
 * Runs fingerprint authentication tied to a keystore key. startListening walks through the
 * support, permission, enrollment and keystore checks. It then readies the cipher with the key,
 * recreating the key once if needed, and hands the cipher to FingerprintManager.authenticate. A
 * static instance holds the one live session, and create() goes through release() first, which
 * cancels the old signal before a new one is made. Each authenticate call gets its own Listener
 * bound to its own CancellationSignal, so results from a cancelled session never reach the
 * callback.
 */
package com.sk.vas.np.ui.cert.fingerprint;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKey;

/**
 * Fingerprint authentication with one instance at a time. create() releases the previous instance
 * and starts listening at once when it can; each outcome reaches the FingerprintCallback:
 * onFingerprintStateChanged when listening starts or stops, onRegistrationRequired before the key
 * named keyName is registered anew (missing, or invalidated by a change of fingerprints),
 * onAuthenticated on a match, onAuthenticationError otherwise.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuth extends FingerprintKeyManager {

    /**
     * The single live session; replaced by create() and nulled by release(), so getInstance()
     * returns null before the first create() and after release().
     */
    private static FingerprintAuth instance;

    /**
     * Non-null only while an authenticate call is active; cancel() uses it to decide whether a
     * stop must be reported.
     */
    private CancellationSignal cancellationSignal;

    private FingerprintAuth(Activity context, String keyName, FingerprintCallback callback) {
        super(context, keyName, callback);
    }

    /** requestCode is unused: the fingerprint permission is granted at install. */
    public static FingerprintAuth create(Activity context, String keyName, int requestCode, FingerprintCallback callback) {
        // Release first so the previous session's signal is cancelled and its listener falls
        // silent before the new session starts.
        release();
        instance = new FingerprintAuth(context, keyName, callback);
        // Listening starts inside create(), so the callback may already have fired, even with an
        // error, before create() returns the instance.
        instance.startListening();
        return instance;
    }

    public static FingerprintAuth getInstance() {
        return instance;
    }

    /** Stops listening and drops the instance. */
    public static void release() {
        if (instance != null) {
            // cancel() reports onFingerprintStateChanged(false) only if a session was listening;
            // clear() is inherited from FingerprintKeyManager.
            instance.cancel();
            instance.clear();
            instance = null;
        }
    }

    public boolean isFingerprintRegistered() {
        // All three must hold: a sensor, the granted permission and at least one enrolled print.
        // The permission is tested first, so hasEnrolledFingerprints, which needs it, is only
        // called once it is granted.
        return isSupported() && context.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED
                && fingerprintManager.hasEnrolledFingerprints();
    }

    /** A fingerprint is enrolled and the keystore can hold the key. */
    public boolean isFingerprintAuthAvailable() {
        return isFingerprintRegistered() && keyStore != null;
    }

    public void cancel() {
        // A second cancel() does nothing because the field is nulled here, so the stop is reported
        // once per session.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
            callback.onFingerprintStateChanged(false);
        }
    }

    private void startListening() {
        // Checks run from the most basic up; each failure reports one FingerprintError and stops.
        // For example, a device with a sensor and the permission but no enrolled print gets
        // REGISTRATION_NEEDED.
        if (!isSupported()) {
            callback.onAuthenticationError(this, FingerprintError.FINGERPRINTS_UNSUPPORTED, null);
        } else if (context.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            callback.onAuthenticationError(this, FingerprintError.PERMISSION_DENIED, null);
        } else if (!isFingerprintRegistered()) {
            callback.onAuthenticationError(this, FingerprintError.REGISTRATION_NEEDED, null);
        } else if (keyStore == null) {
            callback.onAuthenticationError(this, FingerprintError.UNRECOVERABLE_ERROR, new Exception("no keystore"));
        } else {
            // A first failure means the key is missing or no longer usable. The key is recreated
            // once and tried again, and a second failure ends with UNRECOVERABLE_ERROR rather than
            // looping.
            if (!initCipher()) {
                callback.onRegistrationRequired(this);
                createKey();
                if (!initCipher()) {
                    callback.onAuthenticationError(this, FingerprintError.UNRECOVERABLE_ERROR, new Exception("key not usable"));
                    return;
                }
            }
            // A fresh signal per session; the Listener keeps its own reference, so cancel()
            // nulling this field does not stop the Listener from seeing the cancel.
            cancellationSignal = new CancellationSignal();
            // The cipher has just been initialised by initCipher, which authenticate needs, since
            // it takes the cipher inside the CryptoObject.
            fingerprintManager.authenticate(new FingerprintManager.CryptoObject(cipher), cancellationSignal, 0, new Listener(cancellationSignal), null);
            callback.onFingerprintStateChanged(true);
        }
    }

    private boolean initCipher() {
        try {
            // The Android keystore must be loaded before its keys can be read; it takes no stream
            // or password, hence null.
            keyStore.load(null);
            // getKey gives null when no key named keyName exists, which sends startListening into
            // the recreate branch.
            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
            if (key == null) {
                return false;
            }
            // Throws a GeneralSecurityException when the key has been invalidated, for example
            // after fingerprints were added or removed; that case also returns false.
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (GeneralSecurityException | IOException e) {
            return false;
        }
    }

    /** Reports to the callback until its own signal is cancelled. */
    private class Listener extends FingerprintManager.AuthenticationCallback {
        private final CancellationSignal signal;

        Listener(CancellationSignal signal) {
            this.signal = signal;
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            // A cancelled session may still receive an error or result; this check keeps those
            // from reaching the callback.
            if (!signal.isCanceled()) {
                callback.onAuthenticationError(FingerprintAuth.this, FingerprintError.UNRECOVERABLE_ERROR, new Exception(String.valueOf(errString)));
            }
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            if (!signal.isCanceled()) {
                // Help events, such as a partial or dirty scan, pass on the system text as
                // HELP_ERROR while listening goes on.
                callback.onAuthenticationError(FingerprintAuth.this, FingerprintError.HELP_ERROR, new Exception(String.valueOf(helpString)));
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            if (!signal.isCanceled()) {
                callback.onAuthenticated(FingerprintAuth.this);
            }
        }

        @Override
        public void onAuthenticationFailed() {
            if (!signal.isCanceled()) {
                // The print did not match, but the session stays active, so the user can try again
                // without a new create().
                callback.onAuthenticationError(FingerprintAuth.this, FingerprintError.FINGERPRINT_NOT_RECOGNIZED, null);
            }
        }
    }
}
