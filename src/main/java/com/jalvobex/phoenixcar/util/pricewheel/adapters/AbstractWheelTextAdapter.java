/*
 * Base for wheel adapters whose rows are centred TextViews. A subclass supplies getItemText plus
 * the item count from WheelViewAdapter; real and blank items both go through textView. A recycled
 * view is reused only if it is a TextView. Registered observers, which WheelView adds in
 * setViewAdapter, are told of changes when a subclass calls notifyDataChangedEvent.
 */
package com.jalvobex.phoenixcar.util.pricewheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are TextViews showing getItemText(index).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    /**
     * Keeps the registered observers; duplicate or unknown registrations are handled by
     * DataSetObservable's own checks.
     */
    private final DataSetObservable observers = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * Gets the text of the item at index
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        return textView(convertView, getItemText(index));
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // Blank item for wheel positions past either end of the list.
        return textView(convertView, "");
    }

    private TextView textView(View convertView, CharSequence text) {
        // WheelView always passes null, so each call here makes a new TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.unregisterObserver(observer);
    }

    /**
     * Tells the observers that the data has changed
     */
    protected void notifyDataChangedEvent() {
        // Calls onChanged on every registered observer; WheelView responds by rebuilding its
        // children.
        observers.notifyChanged();
    }
}
