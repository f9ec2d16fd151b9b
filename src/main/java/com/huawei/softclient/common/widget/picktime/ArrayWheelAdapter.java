package com.huawei.softclient.common.widget.picktime;

/**
 * The items of a {@link WheelView}, from an array; each item shows as its toString().
 *
 * @param <T> the item type
 */
public class ArrayWheelAdapter<T> {

    private final T[] mItems;

    /**
     * @param items the items, in wheel order
     */
    public ArrayWheelAdapter(T[] items) {
        mItems = items;
    }

    int getItemsCount() {
        return mItems == null ? 0 : mItems.length;
    }

    String getItemText(int index) {
        T item = mItems[index];
        return item == null ? "" : item.toString();
    }
}
