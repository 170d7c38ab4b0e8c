/*
 * After the shared decode step, walks the call-log list once, turning each entry's numeric flag
 * into a type, its 14-digit time text into epoch milliseconds and its cpnd field into number, then
 * sorts the list by NPLog's natural order. The two string methods render the response for logging.
 */
package com.sk.vas.np.net;

import com.sk.vas.np.net.bean.NPLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class IFS_NP_HANDLER_R_CALLLOGS_RES extends NetResponse {

    public List<NPLog> data;

    @Override
    public void decode() {
        super.decode();
        if (data != null) {
            // One formatter serves the whole loop; a time that doesn't match the pattern throws
            // and is skipped below.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
            for (NPLog log : data) {
                // Flags other than 1, 2 and 9 leave type as it was.
                if (log.flag == 1) log.type = NPLog.TYPE.INCOMMING_ON;
                else if (log.flag == 2) log.type = NPLog.TYPE.OUTGOING;
                else if (log.flag == 9) log.type = NPLog.TYPE.ALL;
                try {
                    // A failed parse leaves date unchanged.
                    log.date = format.parse(log.time).getTime();
                } catch (ParseException e) {
                }
                log.number = log.cpnd;
            }
            Collections.sort(data);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " {" +
                super.toString() +
                "\n, data='" + data + '\'' +
                "\n}";
    }

    @Override
    public String getDataString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getSimpleName());
        buffer.append("\n");
        buffer.append(" {");
        buffer.append(super.toString());
        if (data != null) {
            for (NPLog log : data) {
                buffer.append(log.getDataString());
                buffer.append(",");
            }
        }
        buffer.append("\n}");

        return buffer.toString();
    }
}
