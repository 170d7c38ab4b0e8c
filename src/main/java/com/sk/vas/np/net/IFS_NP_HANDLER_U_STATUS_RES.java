/*
 * Holds the per-number results of a setstatus update as decoded by the Gson converter;
 * getDataString prefixes the class name to toString.
 */
package com.sk.vas.np.net;

import java.util.List;

public class IFS_NP_HANDLER_U_STATUS_RES extends NetResponse {

    public List<StatusData> data;

    @Override
    public String toString() {
        // Omits the class name, which getDataString adds.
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
     * One result per number, pairing multino and multinoid with a result_code and resul_text for
     * that number.
     */
    public class StatusData {
        public String multino;
        public int multinoid;
        public int result_code;
        public String resul_text;


        @Override
        public String toString() {
            return "\n {" +
                    "\n, multino=" + multino +
                    "\n, multinoid='" + multinoid + '\'' +
                    "\n, result_code='" + result_code + '\'' +
                    "\n, resul_text='" + resul_text + '\'' +
                    "\n}";
        }
    }

}
