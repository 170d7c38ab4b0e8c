/*
 * Sets the Robolectric application up as a phone with a line and a SIM, starts screens from the
 * queue of started intents as the system would, and plays the client side of the SMS
 * verification's key agreement. The state it sets is global to the runtime, so setUp comes first,
 * before any screen is built.
 */
package com.sk.vas.np;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sk.vas.np.device.PhoneProvider;
import com.sk.vas.np.net.IFS_NP_COMMON_C_CERT_SMS_VERIFY_RES;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The stand-in phone that the start command and the screen tests share. */
public final class TestPhone {

    /**
     * MDN is the line the phone reports and the server registers together with REGNUM; PLUS is the
     * number the join asks for.
     */
    public static final String MDN = "01012345678", REGNUM = "800101", PLUS = "01070005678";

    private TestPhone() {
    }

    /** Line number, SIM operator, every permission the manifest asks for, and the phone's providers. */
    public static Application setUp() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setLine1Number(MDN);
        shadowOf(phone).setSimOperator("45005");
        shadowOf(phone).setNetworkOperator("45005");
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        // Grants exactly the permissions the manifest requests, read back from the package info.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Registers PhoneProvider under its authorities so content resolver calls reach it.
        Robolectric.setupContentProvider(PhoneProvider.class, PhoneProvider.AUTHORITIES);
        return app;
    }

    /** Starts the screen the last one asked for, as the system would; null when none was asked for. */
    public static Activity next() {
        // Consumes the next started intent; the activity class is loaded by its component name.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // Runs what the new screen posted to the main looper before handing it back.
            shadowOf(Looper.getMainLooper()).idle();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The DH key pair whose public key the SMS code's verification sends to the server. */
    public static KeyPair dhPair() throws GeneralSecurityException {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("DH");
        // A new 1024-bit pair on every call, so each sign-in uses its own pair.
        gen.initialize(1024);
        return gen.generateKeyPair();
    }

    /** The symkey of the verification's answer, DES-decrypted under the secret that pair agrees with the server's DH key. */
    public static String symkey(KeyPair pair, IFS_NP_COMMON_C_CERT_SMS_VERIFY_RES res) throws GeneralSecurityException {
        KeyAgreement agreement = KeyAgreement.getInstance("DH");
        agreement.init(pair.getPrivate());
        // The server's public key arrives X.509-encoded, and this is the last phase, so the secret
        // can be generated.
        agreement.doPhase(KeyFactory.getInstance("DH").generatePublic(new X509EncodedKeySpec(res.ba_sdhpubkey)), true);
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // Only the first 8 bytes of the secret form the DES key.
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(agreement.generateSecret(), 8), "DES"));
        // The plain bytes become text in the platform's default charset.
        return new String(des.doFinal(res.ba_symkey));
    }
}
