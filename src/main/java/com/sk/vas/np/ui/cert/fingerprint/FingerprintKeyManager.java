/*
 * Holds the context, system managers, key store, key generator, cipher and callback that
 * fingerprint authentication works with. The constructor keeps the activity, key name and callback
 * and looks up the input method manager. On API 23 and above it then hands itself to
 * FingerprintHelper.init. isSupported asks FingerprintHelper about this same instance. createKey
 * builds a symmetric key under keyName that can only be used after user authentication. This class
 * never assigns keyStore or keyGenerator itself, so both must be set before createKey runs.
 */
package com.sk.vas.np.ui.cert.fingerprint;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.view.inputmethod.InputMethodManager;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

class FingerprintKeyManager {
    protected Context context;

    protected KeyguardManager keyguardManager;
    protected FingerprintManager fingerprintManager;
    protected InputMethodManager inputMethodManager;
    protected String keyName;
    protected KeyStore keyStore;
    protected KeyGenerator keyGenerator;
    protected Cipher cipher;
    protected FingerprintCallback callback;

    protected FingerprintKeyManager(Activity context, String keyName, FingerprintCallback callback) {
        this.context = context;
        this.keyName = keyName;
        this.callback = callback;
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Fingerprint services are only available from API 23
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The Android fingerprint classes exist only from API 23 (M), so older devices skip
            // setup entirely.
            FingerprintHelper.init(context, this);
        }
    }

    /**
     * Drops the references to the context and the key material objects. callback and
     * inputMethodManager are left as they are.
     */
    protected void clear() {
        keyName = null;
        context = null;
        keyguardManager = null;
        fingerprintManager = null;
        keyStore = null;
        keyGenerator = null;
        cipher = null;
    }

    protected boolean isSupported() {
        return FingerprintHelper.isSupported(this);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public final void createKey() {
        try {
            // Passing null loads the store with no input stream, which initialises it before the
            // key is generated into it.
            keyStore.load(null);
            // The key is registered under keyName for both encryption and decryption. It uses CBC
            // with PKCS7 padding, and setUserAuthenticationRequired makes it unusable until the
            // user authenticates.
            KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build();
            keyGenerator.init(spec);
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException |
                CertificateException | IOException exc) {
            // All four checked key-generation failures are rethrown unchecked, so callers of
            // createKey declare nothing.
            throw new RuntimeException(exc);
        }
    }
}
