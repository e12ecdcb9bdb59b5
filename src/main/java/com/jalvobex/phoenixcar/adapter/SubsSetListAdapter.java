/*
 * Shows car brands for the subscription settings screen, with a logo, a name and an on/off switch
 * image in each row. getView sets the switch image from the bean's isSubs value. It attaches a
 * fresh SubsSetListener that carries this adapter, the activity and the row position, so click
 * handling can reach both the list and the screen. setItemList lets the list be replaced.
 */
package com.jalvobex.phoenixcar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.listener.SubsSetListener;
import com.jalvobex.phoenixcar.model.CarBrandInfoBean;
import com.jalvobex.phoenixcar.ui.activity.Act_Setting_Subscription;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SubsSetListAdapter extends BaseAdapter {
	public static final String TAG = SubsSetListAdapter.class.getSimpleName();
	/**
	 * The activity serves as the inflation context and is passed to each listener.
	 */
	private Act_Setting_Subscription activity = null;
	private List<CarBrandInfoBean> itemList; //item集合
	
	public SubsSetListAdapter(Act_Setting_Subscription activity, List<CarBrandInfoBean> itemList) {
		this.activity = activity;
		this.itemList = itemList;
	}
		
	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarBrandInfoBean item = itemList.get(position);
		String text = item.getName();			//获取当前位置的品牌名
		Holder holder;
		
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.brand_item2, null);

			holder = new Holder();
			holder.nameText = (TextView) convertView.findViewById(R.id.brand_name);
			holder.switchBtn = (ImageButton) convertView.findViewById(R.id.brand_switch);
			holder.brandImg = (ImageView) convertView.findViewById(R.id.brand_img);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(item.getLogo(), holder.brandImg);
		
		// Only a value of 1 shows the on image; any other value shows off.
		if (item.getIsSubs() == 1) 
			holder.switchBtn.setImageResource(R.drawable.switch_on); // 已订阅：打开
		 else 
			holder.switchBtn.setImageResource(R.drawable.switch_off); // 未订阅：关闭

		holder.nameText.setText(text);
		// A new listener is set on each bind and replaces the one a recycled row had, so the
		// button always reports the position it now shows.
		SubsSetListener subsListener = new SubsSetListener(this, activity, position);
		holder.switchBtn.setOnClickListener(subsListener); //switchBtn监听部分
		
		return convertView;
	}

	public List<CarBrandInfoBean> getItemList() {
		return itemList;
	}

	/**
	 * Replaces the list that getCount and getView read. The ListView needs notifyDataSetChanged
	 * before it redraws.
	 */
	public void setItemList(List<CarBrandInfoBean> itemList) {
		this.itemList = itemList;
	}

	static class Holder{
		TextView nameText;
		ImageButton switchBtn;
		ImageView brandImg;
	}

}
