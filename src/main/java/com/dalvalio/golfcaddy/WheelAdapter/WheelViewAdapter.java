package com.dalvalio.golfcaddy.WheelAdapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * WheelView adapter interface
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets a view item
     * @param index the item index
     * @param cachedView the old view for reuse if possible
     * @param parent the parent wheel
     * @return the wheel view item
     */
    public View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * Gets a view item for evaluating maximum size
     * @param cachedView the old view for reuse if possible
     * @param parent the parent wheel
     * @return a view item used for measuring size
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object to unregister .
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
