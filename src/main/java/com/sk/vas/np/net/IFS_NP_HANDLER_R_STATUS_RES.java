/*
 * Holds the status entries a getstatus reply carries, filled by the Gson converter NetClient
 * installs; getDataString prefixes the class name to toString.
 */
package com.sk.vas.np.net;

import java.util.List;

public class IFS_NP_HANDLER_R_STATUS_RES extends NetResponse {

    public List<StatusData> data;

    @Override
    public String toString() {
        return  " {" +
                super.toString() +
                "\n, data='" + data + '\'' +
                "\n}";
    }

    @Override
    public String getDataString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getSimpleName());
        buffer.append("\n");
        buffer.append(toString());

        return buffer.toString();
    }

    /**
     * One entry per number: multino, its id and receiveflag, which IFS_NP_HANDLER_U_STATUS_REQ
     * sends as 1 or 0.
     */
    public class StatusData {
        public String multino;
        public int multinoid;
        public int receiveflag;

        @Override
        public String toString() {
            return "\n {" +
                    "\n, multino=" + multino +
                    "\n, multinoid='" + multinoid + '\'' +
                    "\n, receiveflag='" + receiveflag + '\'' +
                    "\n}";
        }
    }

}
