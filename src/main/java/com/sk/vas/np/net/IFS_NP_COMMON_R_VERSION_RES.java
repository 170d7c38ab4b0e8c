/*
 * Carries the version-check reply: an rkey, a float final_version, a description, a URL and an
 * integer final_enforce. decode() runs the base decoding and then decodes the description and the
 * URL, each in its own try so one failure does not stop the other. Last, it sets update from
 * final_enforce.
 */
package com.sk.vas.np.net;

import java.io.UnsupportedEncodingException;

public class IFS_NP_COMMON_R_VERSION_RES extends NetResponse {

    public enum Update {
        OPTION,
        MANDATORY
    }

    public String rkey;
    public float final_version;
    public String final_desc;
    public String final_url;
    public int final_enforce;

    /**
     * Starts as OPTION. decode() only ever sets MANDATORY and never sets it back.
     */
    public Update update = Update.OPTION;

    @Override
    public void decode() {
        super.decode();
        try {
            final_desc = decode(final_desc);
        }
        catch (UnsupportedEncodingException |NullPointerException e) {
        }

        try {
            final_url = decode(final_url);
        }
        catch (UnsupportedEncodingException |NullPointerException e) {
        }

        // Only exactly 1 makes the update mandatory; 0, 2 or any other value leaves OPTION.
        if (final_enforce == 1) {
            update = Update.MANDATORY;
        }
    }

    @Override
    public String toString() {
        return " {" + super.toString() +
                "\n, rkey='" + rkey + '\'' +
                "\n, final_version=" + final_version +
                "\n, final_desc='" + final_desc + '\'' +
                "\n, final_url='" + final_url + '\'' +
                "\n, final_enforce=" + final_enforce +
                "\n}";
    }

    /**
     * Unlike toString(), this shows the derived update in place of the raw final_enforce.
     */
    @Override
    public String getDataString() {
        return " {" + super.toString() +
                "\n, rkey='" + rkey + '\'' +
                "\n, final_version=" + final_version +
                "\n, final_desc='" + final_desc + '\'' +
                "\n, final_url='" + final_url + '\'' +
                "\n, update=" + update +
                "\n}";
    }
}
