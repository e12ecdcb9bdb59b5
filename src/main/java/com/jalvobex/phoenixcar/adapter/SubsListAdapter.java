/*
 * Lists brands grouped by index letter, each row with a logo, a name and a subscription switch.
 * groupList and itemList are parallel: itemList.get(g) holds the brands under groupList.get(g).
 * Every child bind fills the row from the brand at that position and hands the row and the switch
 * to a SubsListener built with this adapter, the activity and the two positions. The setters only
 * swap references, and every count and lookup reads them on each call, so new lists show once the
 * list view queries the adapter again.
 */
package com.jalvobex.phoenixcar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.listener.SubsListener;
import com.jalvobex.phoenixcar.model.CarBrandInfoBean;
import com.jalvobex.phoenixcar.ui.activity.Act_Subscription_Brand;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 品牌订阅列表：品牌索引字母为组，品牌为子项（logo、品牌名、订阅开关）。
 */
public class SubsListAdapter extends BaseExpandableListAdapter {
	private Act_Subscription_Brand activity;
	private List<String> groupList;					//组集合
	/**
	 * Must have the same size as groupList, since both are indexed by the same group position.
	 */
	private List<List<CarBrandInfoBean>> itemList;	//item集合

	public SubsListAdapter(Act_Subscription_Brand activity, List<String> groupList,
			List<List<CarBrandInfoBean>> itemList, int groupLength) {
		this.activity = activity;
		this.groupList = groupList;
		this.itemList = itemList;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return itemList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return itemList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is only the child position, the same in every group; hasStableIds returns false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		((TextView) convertView).setText(groupList.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		CarBrandInfoBean item = itemList.get(groupPosition).get(childPosition);
		Holder holder;

		if (convertView == null) {
			// A row is built only when nothing is recycled. Its child views are looked up once and
			// kept in a Holder stored as the row's tag, so recycled rows skip findViewById.
			convertView = View.inflate(activity, R.layout.brand_item2, null);

			holder = new Holder();
			holder.nameText = (TextView) convertView.findViewById(R.id.brand_name);
			holder.switchBtn = (ImageButton) convertView.findViewById(R.id.brand_switch);
			holder.brandImg = (ImageView) convertView.findViewById(R.id.brand_img);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Logo, switch image, name and listener are all set on every bind, because a recycled row
		// still carries the values of the brand it last showed.
		ImageLoader.getInstance().displayImage(item.getLogo(), holder.brandImg);

		// Only the value 1 counts as subscribed; 0 or any other value shows the off image.
		if (item.getIsSubs() == 1)
			holder.switchBtn.setImageResource(R.drawable.switch_on); // 已订阅：打开
		else
			holder.switchBtn.setImageResource(R.drawable.switch_off); // 未订阅：关闭

		holder.nameText.setText(item.getName());
		// 每次新建监听器，带上当前位置；点整行或开关都切换订阅
		SubsListener subsListener = new SubsListener(this, activity, groupPosition, childPosition);
		convertView.setOnClickListener(subsListener);
		holder.switchBtn.setOnClickListener(subsListener);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * The getters return the lists themselves, not copies, so changes made through them affect
	 * what this adapter shows.
	 */
	public List<String> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<String> groupList) {
		this.groupList = groupList;
	}

	public List<List<CarBrandInfoBean>> getItemList() {
		return itemList;
	}

	public void setItemList(List<List<CarBrandInfoBean>> itemList) {
		this.itemList = itemList;
	}

	/**
	 * Row view cache kept as the row's tag.
	 */
	static class Holder {
		TextView nameText;
		ImageButton switchBtn;
		ImageView brandImg;
	}
}
