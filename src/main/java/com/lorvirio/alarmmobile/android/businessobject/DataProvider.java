/*
 * Wraps a list of items with long ids so the items can be reordered while each one keeps its id.
 * The constructor builds the wrappers once, moveItem reorders them in place, and getDataItems
 * copies the current order back out as plain items.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import java.util.ArrayList;
import java.util.List;

public class DataProvider<T> extends AbstractDataProvider<T> {
    private ArrayList<DataWrapper<T>> dataList;

    public DataProvider(List<T> pDataList, List<Integer> pIdList) {
        final ArrayList<DataWrapper<T>> wrappedList = new ArrayList<>();

        // When pIdList is given it is read at the same index, so it needs at least as many entries
        // as pDataList. Without it, each item's id is its starting index; for example, the third
        // item gets id 2.
        for (int i = 0; i < pDataList.size(); i++) {
            final DataWrapper<T> wrapper = new DataWrapper<>(pDataList.get(i), pIdList != null ? (long) pIdList.get(i) : i);
            wrappedList.add(wrapper);
        }

        dataList = wrappedList;
    }

    public int getCount() {
        return dataList.size();
    }

    public AbstractDataProvider.Data getItem(int index) {
        return dataList.get(index);
    }

    public T getDataItem(int position) {
        return dataList.get(position).getDataItem();
    }

    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        // Removing first shifts the later entries down, and toPosition then applies to the
        // shortened list; e.g. moving index 0 to 2 in [A,B,C] gives [B,C,A].
        final DataWrapper<T> item = dataList.remove(fromPosition);
        dataList.add(toPosition, item);

    }

    /**
     * Returns a new list in the current order, so adding to or removing from the result does not
     * change the provider.
     */
    public ArrayList<T> getDataItems() {
        final ArrayList<T> result = new ArrayList<>();

        for (DataWrapper<T> itemWrapper : dataList) {
            result.add(itemWrapper.getDataItem());
        }
        return result;
    }

    public class DataWrapper<T> extends AbstractDataProvider.Data<T> {
        private T item;
        private long id;

        public DataWrapper(T pItem, long pId) {
            this.item = pItem;
            this.id = pId;
        }

        @Override
        public long getId() {
            return this.id;
        }

        public T getDataItem() {
            return item;
        }
    }
}
