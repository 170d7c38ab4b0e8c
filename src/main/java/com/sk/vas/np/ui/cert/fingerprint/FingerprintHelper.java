/*
 * Static helpers for FingerprintKeyManager. init() stores the keyguard and fingerprint services,
 * an AndroidKeyStore keystore, an AES key generator and an AES/CBC/PKCS7 cipher in the manager's
 * fields. isSupported() tests for the sensor. init() must run before the manager uses any of these
 * objects.
 */
package com.sk.vas.np.ui.cert.fingerprint;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyProperties;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 * Fills a FingerprintKeyManager with the system services and the Android keystore objects. Where
 * the keystore is missing, keyStore, keyGenerator and cipher stay null.
 */
@TargetApi(Build.VERSION_CODES.M)
class FingerprintHelper {

    static void init(Context context, FingerprintKeyManager manager) {
        manager.keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // May be null; isSupported() tests for that before the service is used.
        manager.fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        try {
            manager.keyStore = KeyStore.getInstance("AndroidKeyStore");
            manager.keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            manager.cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (GeneralSecurityException e) {
            // Any of the three lookups failing resets all three, so a keystore never exists
            // without its generator and cipher; FingerprintAuth tests keyStore alone for that
            // reason.
            manager.keyStore = null;
            manager.keyGenerator = null;
            manager.cipher = null;
        }
    }

    /** True when the device has a fingerprint sensor. */
    static boolean isSupported(FingerprintKeyManager manager) {
        // The SDK check comes first so the fingerprint service is never touched on releases before
        // M.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && manager.fingerprintManager != null && manager.fingerprintManager.isHardwareDetected();
    }
}
