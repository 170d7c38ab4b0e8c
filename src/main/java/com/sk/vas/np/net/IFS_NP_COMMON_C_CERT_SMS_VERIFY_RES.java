/*
 * Holds the code-check reply: two Base64 strings and a token. decode() runs NetResponse's decoding
 * first and then turns sdhpubkey and symkey into byte arrays, which getDataString prints as text.
 */
package com.sk.vas.np.net;

import android.util.Base64;

public class IFS_NP_COMMON_C_CERT_SMS_VERIFY_RES extends NetResponse {

	// 응답파라미터
	public String sdhpubkey;
	public byte[] ba_sdhpubkey;
	public String symkey;
	public byte[] ba_symkey;
	public String token;
	
    @Override
    public void decode() {
        super.decode();
        try {
            // A missing or malformed value throws inside Base64.decode and is swallowed, which
            // leaves that byte array null. The symkey step below still runs.
            ba_sdhpubkey = Base64.decode(sdhpubkey, Base64.NO_WRAP);
        } catch( Exception e ) {

        }
        try {
            ba_symkey = Base64.decode(symkey, Base64.NO_WRAP);
        } catch( Exception e ) {

        }
    }

	@Override
	public String toString() {
		return " {" + super.toString()
				+ "\n, sdhpubkey='" + sdhpubkey + "'"
				+ "\n, symkey='" + symkey + "'"
				+ "\n, token='" + token + "'"
				+ "\n}";
	}

	@Override
	public String getDataString() {
        // If either byte array is null, for example because decode() has not run yet, new String
        // throws and the catch returns only the inherited toString.
        try {
            return getClass().getSimpleName() + "\n" + " {" + super.toString()
                    +"\n, ba_sdhpubkey='" + new String(ba_sdhpubkey) + "'"
                    +"\n, ba_symkey='" + new String(ba_symkey) + "'"
                    + "\n, token='" + token + "'"
                    + "\n}";
        } catch( Exception e ) {
            return super.toString();
        }
	}

}
