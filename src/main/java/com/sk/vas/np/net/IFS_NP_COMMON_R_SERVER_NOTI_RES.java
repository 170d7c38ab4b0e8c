/*
 * Holds a server notice: a numeric state, a title, a description, and start and end times kept as
 * strings. In decode(), it runs the base decoding first. It then passes only the title and
 * description through NetResponse's decode(String), leaving both times as received.
 */
package com.sk.vas.np.net;

import java.io.UnsupportedEncodingException;

public class IFS_NP_COMMON_R_SERVER_NOTI_RES extends NetResponse {
    public int notistate;
    public String notititle;
    public String notidesc;
    public String starttime;
    public String endtime;

    @Override
    public void decode() {
        super.decode();
        // Each field sits in its own try. An UnsupportedEncodingException or NullPointerException
        // on the title leaves it unchanged and still lets the description be decoded.
        try {
            notititle = decode(notititle);
        }
        catch (UnsupportedEncodingException |NullPointerException e) {
        }

        try {
            notidesc = decode(notidesc);
        }
        catch (UnsupportedEncodingException |NullPointerException e) {
        }
    }

    @Override
    public String toString() {
        return " {" + super.toString() +
                "\n, notistate=" + notistate +
                "\n, notititle=" + notititle +
                "\n, notidesc=" + notidesc +
                "\n, starttime=" + starttime +
                "\n, endtime=" + endtime +
                "\n}";
    }

    @Override
    public String getDataString() {
        return this.getClass().getSimpleName() + "\n" + super.toString();
    }
}
