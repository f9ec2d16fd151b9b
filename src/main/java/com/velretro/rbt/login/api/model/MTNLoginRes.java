package com.velretro.rbt.login.api.model;

/**
 * The parameters of a check-code login (login.do).
 */
public class MTNLoginRes {

    /** The login type of a login that proves the number with an SMS check code. */
    public static final int LOGIN_TYPE_EVIDENCE = 1;

    /** The login type. */
    public int type;

    /** The session id: this device's id. */
    public String sid;

    /** The phone number without its leading digit. */
    public String uid;

    /** The encrypted check code. */
    public String checkcode;
}
