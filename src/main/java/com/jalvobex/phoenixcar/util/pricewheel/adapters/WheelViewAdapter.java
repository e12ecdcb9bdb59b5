package com.jalvobex.phoenixcar.util.pricewheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter interface
 */
public interface WheelViewAdapter {
    
    /**@{*/
    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();
    /**@}*/

    /**@{*/
    /**
     * Gets a wheel item view
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item view
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    /**@}*/
    
    /**@{*/
    /**
     * Gets an empty view
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);
    /**@}*/

    /**@{*/
    /**
     * Registers an observer that is called when changes happen to the data used by this adapter
     * @param observer the observer to register
     */
    public void registerDataSetObserver(DataSetObserver observer);
    /**@}*/

    /**@{*/
    /**
     * Unregisters an observer from receiving calls when changes happen 
     *      to the data used by this adapter
     * @param observer the observer to unregister
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
    /**@}*/
}
