/*
 * Shows an array through the wheel. The array is kept by reference, the count is its length, and
 * each row's text is its element's toString(), so elements must not be null.
 */
package com.jalvobex.phoenixcar.util.pricewheel.adapters;

import android.content.Context;

/**
 * Wheel adapter over an array; each item shows toString() of its element.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        return items[index].toString();
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
