package com.huawei.softclient.common.audioplayer.palylist;

import java.util.HashMap;
import java.util.Map;

/**
 * The player's named play lists.
 */
public final class PlayListHub {

    private static final Map<String, PlayListImpl> LISTS = new HashMap<String, PlayListImpl>();

    private PlayListHub() {
    }

    /**
     * @param name the list's name
     * @return the list of that name, or null when there is none
     */
    public static synchronized PlayListImpl getPlayList(String name) {
        return LISTS.get(name);
    }

    /**
     * @param name the list's name
     * @return the list of that name, made empty (in list repeat mode) when there was none
     */
    public static synchronized PlayListImpl obtainPlayList(String name) {
        PlayListImpl list = LISTS.get(name);
        if (list == null) {
            list = new PlayListImpl();
            LISTS.put(name, list);
        }
        return list;
    }
}
