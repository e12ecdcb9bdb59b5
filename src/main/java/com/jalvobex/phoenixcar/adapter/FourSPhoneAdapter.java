/*
 * Lists cities as groups, and under each city the entries drawn by that city's own
 * ProvinceFourSAdapter. cities and sales are parallel lists filled in the same loop, so index i of
 * each belongs to the same city. Child count, child item and child view are all delegated to
 * sales.get(groupPosition), while group rows are plain platform text rows.
 */
package com.jalvobex.phoenixcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jalvobex.phoenixcar.model.SaleInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 4S店电话：城市为组，该城市的4S店为子项，子项画法同 ProvinceFourSAdapter。
 */
public class FourSPhoneAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Parallel to sales: cities.get(i) is the title of the group whose children sales.get(i)
     * supplies.
     */
    private List<String> cities = new ArrayList<String>();
    // 每个城市一个 ProvinceFourSAdapter，负责画该城市的4S店
    private List<ProvinceFourSAdapter> sales = new ArrayList<ProvinceFourSAdapter>();

    public FourSPhoneAdapter(Context context, Map<String, List<SaleInfo>> map) {
        this.mContext = context;
        // Group order is whatever order the passed map iterates in, and both lists keep that
        // order.
        for (Map.Entry<String, List<SaleInfo>> e : map.entrySet()) {
            cities.add(e.getKey());
            sales.add(new ProvinceFourSAdapter(context, e.getValue()));
        }
    }

    @Override
    public int getGroupCount() {
        return cities.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return sales.get(groupPosition).getCount();
    }

    @Override
    public String getGroup(int groupPosition) {
        return cities.get(groupPosition);
    }

    @Override
    public SaleInfo getChild(int groupPosition, int childPosition) {
        return sales.get(groupPosition).getItem(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the child position only, so it repeats across groups; hasStableIds stays
        // false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The platform layout's root is a TextView, which the cast relies on.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        ((TextView) convertView).setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled convertView handed to one city's adapter may have been drawn by another
        // city's ProvinceFourSAdapter.
        return sales.get(groupPosition).getView(childPosition, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
