/*
 * Reply type for "historydelete". It adds no fields, so both string methods repeat the base
 * response's toString() output.
 */
package com.sk.vas.np.net;

public class IFS_NP_HANDLER_D_CALLLOG_RES extends NetResponse {

    @Override
    public String toString() {
        return " {" + super.toString() +
                "\n}";
    }

    @Override
    public String getDataString() {
        return this.getClass().getSimpleName() + "\n" + super.toString();
    }
}
