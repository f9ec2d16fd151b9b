/*
 * Carries the inputs for a combined settone request as plain public fields with no XML mapping;
 * the three ints start at 0 and the Strings at null until set.
 */
package com.dordatix.rbt.rbtmanager.api.model;

/**
 * RbtSettoneCombineReq
 */
public class RbtSettoneCombineReq {
    public String ccode;

    public int type;

    public String recipient;

    public String rbttype;

    public int acceptDefRBT;

    public int setstyle;

    @Override
    public String toString() {
        return "RbtSettoneCombineReq" + " [ccode=" + ccode + ", type=" + type + ", recipient=" +
                recipient + ", rbttype=" + rbttype + ", acceptDefRBT=" + acceptDefRBT +
                ", setstyle=" + setstyle + "]";
    }
}
