/*
 * Shows a list of CarInfoBean records in rows from the ilike_item layout, which uses the same
 * child view ids as the home list rows. getView recycles rows through a ViewHolder in the view
 * tag. It fills the image, brand, a red heart, hit count, series name, summary and day of month.
 * Beside the list, the adapter holds a removal position and a delete-mode flag that callers read
 * and write through accessors; getView only prints the flag. setData can replace the list.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ILikeAdapter extends BaseAdapter{

	/**
	 * Replaced by the constructor and by setData. getCount and getView read whichever list is
	 * current.
	 */
	private ArrayList<CarInfoBean> data = new ArrayList<CarInfoBean>();
	// 要删除的位置
	private int removePosition = -1;
	// 是否设置可以删除 默认为不可以删除
	private boolean isSetDel;
    private Context context;
	
	public ILikeAdapter(ArrayList<CarInfoBean> data, Context context) {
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
		// Returns null for every position instead of the bean, so callers that need the bean read
		// it through getData.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row id is 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
    	if (convertView == null) {
    		viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ilike_item, null);
            viewHolder.iv_car_img = (ImageView)convertView.findViewById(R.id.iv_mainlist_image);
            viewHolder.tv_car_brand = (TextView)convertView.findViewById(R.id.tv_mainlist_carband);
            viewHolder.iv_car_heart = (ImageView)convertView.findViewById(R.id.iv_mainlist_heart);
            viewHolder.tv_car_heart_count = (TextView)convertView.findViewById(R.id.tv_mainlist_heartcount);

            viewHolder.tv_car_carmode = (TextView)convertView.findViewById(R.id.tv_mainlist_carmode);
            viewHolder.tv_car_carintro = (TextView)convertView.findViewById(R.id.tv_mainlist_carintro);
            viewHolder.tv_car_day = (TextView)convertView.findViewById(R.id.tv_mainlist_day);
            
            convertView.setTag(viewHolder);
		}else {
            viewHolder =  (ViewHolder) convertView.getTag();
        }
    	CarInfoBean carInfo = data.get(position);
    	
    	ImageLoader.getInstance().displayImage(carInfo.getImg(), viewHolder.iv_car_img);
    	viewHolder.tv_car_brand.setText(carInfo.getBname());
        // Every row shows the red heart, because no per-car check is made here.
        viewHolder.iv_car_heart.setImageResource(R.drawable.icon_redheart);  // 显示
        viewHolder.tv_car_heart_count.setText(carInfo.getHits());
        
        viewHolder.tv_car_carmode.setText(carInfo.getSname());
        viewHolder.tv_car_carintro.setText(carInfo.getSummary());
        
        // Gives the day of month from the third dash-separated part, so "A-B-C" gives "C日". Fewer
        // parts throw ArrayIndexOutOfBoundsException.
        String date = carInfo.getSs_date().split("-")[2]+"日";
        		
        viewHolder.tv_car_day.setText(date);
		System.out.println("isSetDel: " + isSetDel);
		return convertView;
	}

	public static class ViewHolder {
		ImageView iv_car_img;
		TextView tv_car_brand;
		ImageView iv_car_heart;
		TextView tv_car_heart_count;
		TextView tv_car_carmode;
		TextView tv_car_carintro;
		TextView tv_car_day;
	}

	public ArrayList<CarInfoBean> getData() {
		return data;
	}

	/**
	 * Swaps the backing list. The ListView keeps showing the old rows until notifyDataSetChanged
	 * is called.
	 */
	public void setData(ArrayList<CarInfoBean> data) {
		this.data = data;
	}

	public int getRemovePosition() {
		return removePosition;
	}

	/**
	 * Stores the position as given, with no range check. It stays -1 until a caller sets it.
	 */
	public void setRemovePosition(int removePosition) {
		this.removePosition = removePosition;
	}

	public boolean isSetDel() {
		return isSetDel;
	}

	/**
	 * Only stores the flag. Rendering does not depend on it apart from the log line in getView.
	 */
	public void setSetDel(boolean isSetDel) {
		this.isSetDel = isSetDel;
	}

}
