/*
 * Binds a caller-supplied list of CarInfoBean records to list rows built from the
 * inc_listitem_main layout. getView inflates a row only when the list hands over no recycled view,
 * and it caches the row's child views in a ViewHolder stored as the view tag. It then fills the
 * image, brand, hit count, series name, summary, day of month and heart icon from the bean at that
 * position. The adapter keeps the caller's list object, so changes to that list appear once the
 * adapter is notified.
 */
package com.jalvobex.phoenixcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.model.CarInfoBean;
import com.jalvobex.phoenixcar.util.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CommonAdapter extends BaseAdapter{

	private ArrayList<CarInfoBean> data = new ArrayList<CarInfoBean>();
    private Context context;
	
	/**
	 * Stores the caller's list reference instead of a copy, replacing the empty list the field
	 * starts with.
	 */
	public CommonAdapter(ArrayList<CarInfoBean> data, Context context) {
		super();
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns 0 for every row, so row ids do not tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
    	if (convertView == null) {
    		viewHolder = new ViewHolder();
            // Because the parent is null, layout parameters set on the row's root element are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.inc_listitem_main, null);
            viewHolder.iv_car_img = (ImageView)convertView.findViewById(R.id.iv_mainlist_image);
            viewHolder.tv_car_brand = (TextView)convertView.findViewById(R.id.tv_mainlist_carband);
            viewHolder.iv_car_heart = (ImageView)convertView.findViewById(R.id.iv_mainlist_heart);
            viewHolder.tv_car_heart_count = (TextView)convertView.findViewById(R.id.tv_mainlist_heartcount);

            viewHolder.tv_car_carmode = (TextView)convertView.findViewById(R.id.tv_mainlist_carmode);
            viewHolder.tv_car_carintro = (TextView)convertView.findViewById(R.id.tv_mainlist_carintro);
            viewHolder.tv_car_day = (TextView)convertView.findViewById(R.id.tv_mainlist_day);
            
            convertView.setTag(viewHolder);
		}else {
            // A recycled row reuses the holder set on its first inflation, so findViewById runs
            // only once per row view.
            viewHolder =  (ViewHolder) convertView.getTag();
        }
		
    	CarInfoBean carInfo = data.get(position);
    	
    	ImageLoader.getInstance().displayImage(carInfo.getImg(), viewHolder.iv_car_img);
    	viewHolder.tv_car_brand.setText(carInfo.getBname());
        viewHolder.iv_car_heart.setImageResource(R.drawable.icon_redheart);  // 显示
        viewHolder.tv_car_heart_count.setText(carInfo.getHits());
        
        viewHolder.tv_car_carmode.setText(carInfo.getSname());
        viewHolder.tv_car_carintro.setText(carInfo.getSummary());
        // Takes the third dash-separated part, so "A-B-C" gives "C日". A value with fewer than
        // three parts throws ArrayIndexOutOfBoundsException.
        String date = carInfo.getSs_date().split("-")[2]+"日";
        viewHolder.tv_car_day.setText(date);
        
        // The heart shown depends on Utility.isLove for this car and overrides the red heart set
        // above.
        if (Utility.isLove(carInfo))
        	viewHolder.iv_car_heart.setImageResource(R.drawable.icon_redheart);  // 显示
        else
        	viewHolder.iv_car_heart.setImageResource(R.drawable.icon_darkheart); // 不显示
        
		return convertView;
	}

	 /**
	  * Holds one row's child views so that each binding skips the view lookups.
	  */
	 public static class ViewHolder {
		    ImageView iv_car_img;
		    TextView tv_car_brand;
		    ImageView iv_car_heart;
		    TextView tv_car_heart_count;
		    TextView tv_car_carmode;
		    TextView tv_car_carintro;
		    TextView tv_car_day;
	}

}
