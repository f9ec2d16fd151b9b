package com.quaronia.mtn.ui.activity.myrbt;

/**
 * The time types of a tone setting; the value is the setting's timetype on the server.
 */
public enum TimeType {
    /** No time setting. */
    NONE(0),
    /** All the time: the default setting. */
    DEFAULT(1),
    /** Every day between two times. */
    DAY(2),
    /** Every week between two days. */
    WEEK(3),
    /** Every year between two dates. */
    YEAR(5);

    private final int value;

    TimeType(int value) {
        this.value = value;
    }

    /**
     * @return the timetype value the server uses
     */
    public int getValue() {
        return value;
    }
}
