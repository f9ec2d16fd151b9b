package com.huawei.softclient.common.proxy.interfaces;

import java.util.List;

/**
 * Add, delete, update and list access to the stored objects of one type.
 *
 * @param <T> the stored type
 */
public interface IADULAccessable<T> {

    /**
     * @return the row id of the added object, or -1
     */
    long add(T data);

    /**
     * @return whether a row was updated
     */
    boolean update(T data);

    /**
     * @return the number of rows deleted
     */
    int deleteAll();

    /**
     * @return the objects that match the set fields of the given one
     */
    List<T> list(T data);
}
