package com.dordatix.rbt.rbtstore.api.model;

/**
 * The kinds of tone search; the value is sent as the "type" parameter of search.do and keys the
 * search cache.
 */
public enum SearchTypeEnum {
    /** By keyword (name or singer). */
    rbtKey(1),
    /** By tone name. */
    rbtName(2),
    /** By singer. */
    rbtSinger(3),
    /** By tone code; the key may hold several codes joined by "|". */
    rbtCode(4),
    /** The tones of a catalogue; the key is the catalogue id. */
    rbtCatalog(5),
    /** The tones of a column; the key is the column id. */
    rbtColumn(6),
    /** The ranking list. */
    rbtRanking(7),
    /** A list the system keeps, such as the new tones. */
    rbtSystem(8);

    private final int value;

    SearchTypeEnum(int value) {
        this.value = value;
    }

    /**
     * @return the numeric value sent to the server
     */
    public int getValue() {
        return value;
    }
}
