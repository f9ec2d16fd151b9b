package com.dordatix.rbt.user.api.model;

/**
 * The services a user can open or close; the value is sent as the "type" parameter of
 * openaccount.do and deleteaccount.do.
 */
public enum ServiceTypeEnum {
    /** The ring-back-tone service. */
    rbt(1);

    private final int value;

    ServiceTypeEnum(int value) {
        this.value = value;
    }

    /**
     * @return the numeric value sent to the server
     */
    public int getValue() {
        return value;
    }
}
