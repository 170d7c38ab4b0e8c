/*
 * Wraps the reply to the opt-agree query. Once decode() has run the base class's own decoding, the
 * integer optagree field becomes the isoptagree flag.
 */
package com.sk.vas.np.net;

public class IFS_NP_COMMON_R_OPT_AGREE_RES extends NetResponse {

    public int optagree;
    public boolean isoptagree;


    @Override
    public String toString() {
        return " {" + super.toString() +
                "\n, optagree=" + optagree +
                "\n, isoptagree=" + isoptagree +
                "\n}";
    }

    @Override
    public void decode() {
        super.decode();
        // Only exactly 1 counts as agreed; 0, 2 or -1 all set isoptagree to false.
        if (optagree == 1) {
            isoptagree = true;
        }
        else {
            isoptagree = false;
        }
    }

    @Override
    public String getDataString() {
        return this.getClass().getSimpleName() + "\n" + super.toString();
    }
}
