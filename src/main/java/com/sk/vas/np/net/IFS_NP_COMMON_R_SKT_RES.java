/*
 * Reply type for the "isskt" query. It declares no fields of its own, so both string methods print
 * only what NetResponse's toString() returns.
 */
package com.sk.vas.np.net;

public class IFS_NP_COMMON_R_SKT_RES extends NetResponse {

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
