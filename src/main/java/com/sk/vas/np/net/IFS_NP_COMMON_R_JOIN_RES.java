/*
 * Holds the join-list reply as a list of JoinData entries, each with a multino, date and svccode.
 * toString prints the list through each entry's own toString, and a null list prints as "null".
 */
package com.sk.vas.np.net;

import java.util.List;

public class IFS_NP_COMMON_R_JOIN_RES extends NetResponse {

    // 응답파라미터
    public List<JoinData> data;

    /**
     * A non-static inner class, so each JoinData belongs to an enclosing IFS_NP_COMMON_R_JOIN_RES
     * instance.
     */
    public class JoinData {
        public String multino;
        public String date;
        public String svccode;

        @Override
        public String toString() {
            return "\n {" + "\n, multino=" + multino
                    + "\n, date='" + date + "'"
                    + "\n, svccode='" + svccode + "'"
                    + "\n}";
        }
    }

    @Override
    public String toString() {
        return " {" + super.toString()
                + "\n, data='" + data + "'"
                + "\n}";
    }

    @Override
    public String getDataString() {
        return getClass().getSimpleName() + "\n" + super.toString();
    }

}
