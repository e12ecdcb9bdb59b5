/*
 * Shows provinces as groups and each province's cities as children of an expandable list. The
 * constructor copies the map's keys into provinces once, so group order is the map's iteration
 * order, which a HashMap does not define, and keys added later never appear. Each position lookup
 * goes through provinces into cityMap. Group and child rows both come from getTextView, which
 * reuses recycled rows.
 */
package com.jalvobex.phoenixcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jalvobex.phoenixcar.model.CityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 城市选择：省为组，省内城市为子项。
 */
public class CityAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private HashMap<String, List<CityInfo>> cityMap;
    /**
     * Group position g maps to the key provinces.get(g); every key must map to a non-null list,
     * because the list is read without a check.
     */
    private List<String> provinces;

    public CityAdapter(Context context, HashMap<String, List<CityInfo>> cityMap) {
        this.mContext = context;
        this.cityMap = cityMap;
        this.provinces = new ArrayList<String>(cityMap.keySet());
    }

    @Override
    public int getGroupCount() {
        return provinces.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count is read from the map on every call, so adding cities to an existing province's
        // list shows up on the next layout.
        return cityMap.get(provinces.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return provinces.get(groupPosition);
    }

    @Override
    public CityInfo getChild(int groupPosition, int childPosition) {
        return cityMap.get(provinces.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only the child position, so children at the same position in different
        // groups share an id; hasStableIds returns false to match.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return getTextView(android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return getTextView(android.R.layout.simple_list_item_1, getChild(groupPosition, childPosition).getCityName(), convertView, parent);
    }

    /**
     * Inflates a row only when no recycled view is passed. The cast relies on the root of both
     * platform layouts used here being a TextView.
     */
    private View getTextView(int layout, String text, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
        ((TextView) convertView).setText(text);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
