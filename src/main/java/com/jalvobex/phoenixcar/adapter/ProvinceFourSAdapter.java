/*
 * Lists SaleInfo entries in rows from the inc_expandablelist_child layout. Each row shows a name,
 * a phone number with a free-call label, and a shortened address. Rows are recycled through a
 * ViewHolder stored as the view tag.
 */
package com.jalvobex.phoenixcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.model.SaleInfo;

import java.util.ArrayList;
import java.util.List;

public class ProvinceFourSAdapter extends BaseAdapter{

    private Context mContext;
    private List<SaleInfo> sales = new ArrayList<SaleInfo>();

    public ProvinceFourSAdapter(Context context, List<SaleInfo> sales) {
        this.mContext = context;
        // Keeps the caller's list reference instead of a copy.
        this.sales = sales;
    }
    
    @Override
    public int getCount() {
        return sales.size();
    }

    @Override
    public SaleInfo getItem(int position) {
        return sales.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.inc_expandablelist_child, null);

            viewHolder = new ViewHolder();

            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_expanlist_child_name);
            viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_expanlist_child_tel);  
            viewHolder.tv_add = (TextView) convertView.findViewById(R.id.tv_expanlist_child_address);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_name.setText(sales.get(position).getCoaname());
        // Appends the label, after two spaces, to whatever getShow_tel returns.
        viewHolder.tv_phone.setText(sales.get(position).getShow_tel() +"  [免费呼叫]");
        String add = sales.get(position).getAddress();
        // An address longer than 16 characters is cut to its first 16 plus "……", so a 20-character
        // address shows 16 characters and the ellipsis. Addresses of 16 or fewer characters show
        // in full, and a null address throws NullPointerException.
        if (add.length() > 16) 
			add = add.substring(0, 16) + "……";
        viewHolder.tv_add.setText(add);

        return convertView;
    }

    private class ViewHolder {
        TextView tv_name, tv_phone, tv_add;
    }
}
