package com.huawei.softclient.common.audioplayer.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A list in which every operation holds one lock. Each on* hook runs inside that lock after the
 * change, so subclasses see a consistent state and any slow work in them holds up other callers.
 */
public class SyncList<T> {

    private final Object mLock = new Object();
    private final List<T> mList = new ArrayList<T>();

    /**
     * Population interface
     *
     * @param value the added value
     */
    protected void onAdd(T value) {
    }

    /**
     * Get the interface
     *
     * @param index the index of the list
     * @param value the value at the index
     */
    protected void onGet(int index , T value) {
    }

    /**
     * Remove the interface
     *
     * @param value the value to remove
     * @param succeed whether the value was removed
     */
    protected void onRemove(T value , boolean succeed) {
    }

    /**
     * Remove the interface
     *
     * @param index the index of list
     * @param value the removed value
     */
    protected void onRemove(int index, T value) {
    }

    /**
     * Interface to add bulk
     *
     * @param values the added values
     */
    protected void onAdd(List<T> values) {
    }

    /**
     * Interface to add a specified position to the list
     *
     * @param index the index of the list
     * @param value the added value
     */
    protected void onAdd(int index , T value) {
    }

    /**
     * Is the list empty
     *
     * @param empty whether the list is empty
     */
    protected void onEmpty(boolean empty) {
    }

    /**
     * Get the size of the list
     *
     * @param size the Size of the list
     */
    protected void onSize(int size) {
    }

    /**
     * clear list
     */
    protected void onClear() {
    }

    /**
     * Inserts the value at the index, limited to the list size
     *
     * @param index the index of the list
     * @param value the value to insert
     * @return the index used, or -1 if nothing was added
     */
    public final int add(int index , T value) {
        // Null values are never stored. An index past the end appends, so index 9 on a size-3 list
        // inserts at 3.
        if (value == null || index < -1)
            return -1;
        synchronized (mLock) {
            if (index > mList.size()) {
                index = mList.size();
            }
            mList.add(index, value);
            onAdd(index , value);
            return index;
        }
    }

    /**
     * Appends the value and returns its index, or -1 for null.
     */
    public final int add(T value) {
        if (value == null)
            return -1;
        synchronized (mLock) {
            mList.add(value);
            int last = mList.size() - 1;
            onAdd(value);
            return last;
        }
    }

    /**
     * Returns the index of src's first element, so an old size of 5 gives 5. A null or empty src
     * returns -1 without calling onAdd.
     */
    public final int add(List<T> src) {
        if ((src == null) || (src.isEmpty()))
            return -1;
        synchronized (mLock) {
            int oldSize = mList.size();
            mList.addAll(src);
            onAdd(src);
            return oldSize;
        }
    }

    /**
     * clear list
     */
    public final void clear() {
        synchronized (mLock) {
            mList.clear();
            onClear();
        }
    }

    public final boolean contains(T dst) {
        if (dst == null)
            return false;
        synchronized (mLock) {
            return mList.contains(dst);
        }
    }

    public final int indexOf(T dst) {
        if (dst == null)
            return -1;
        synchronized (mLock) {
            return mList.indexOf(dst);
        }
    }

    public final boolean isEmpty() {
        synchronized (mLock) {
            final boolean empty = mList.isEmpty();
            onEmpty(empty);
            return empty;
        }
    }

    /**
     * An out-of-range index returns null instead of throwing, and onRemove runs only after a real
     * removal.
     */
    public final T remove(int index) {
        synchronized (mLock) {
            T value = null;
            if (!(index < 0 || index >= mList.size())) {
                value = mList.remove(index);
                onRemove(index, value);
            }
            return value;
        }
    }

    /**
     * onRemove is called even when the value was absent, with succeed false, but never for an
     * empty list.
     */
    public final boolean remove(T value) {
        boolean succeed = false;
        if (value == null)
            return succeed;
        synchronized (mLock) {
            if (!mList.isEmpty()) {
                succeed = mList.remove(value);
                onRemove(value, succeed);
            }
            return succeed;
        }
    }

    public final int size() {
        synchronized (mLock) {
            final int size = mList.size();
            onSize(size);
            return size;
        }
    }


    /**
     * Gets the corresponding list element
     *
     * @param index the index of list
     * @return the element, or null if the index is out of range
     */
    public final T get(int index) {
        synchronized (mLock) {
            T value = null;
            if (index >= 0 && index < mList.size()) {
                value = mList.get(index);
                onGet(index, value);
            }
            return value;
        }
    }

    /**
     * Returns the backing list itself, so reads and writes through it happen outside the lock.
     */
    public List<T> getFullList(){
        synchronized(mLock){
            return mList;
        }
    }
}
