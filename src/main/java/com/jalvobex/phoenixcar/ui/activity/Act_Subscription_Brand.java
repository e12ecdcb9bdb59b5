/*
 * Lists car brands in an expandable list grouped by brand index, with every group expanded.
 * initData chooses between the local database and the network. When no index is stored, or the
 * fetch time saved in the "timestamp" preference is more than seven days old, it requests the
 * brand list; otherwise it builds the list straight from the database. The response handler
 * rewrites the brand table while keeping existing subscriptions. Then, like the failure path, it
 * calls initList, which fills groupList and itemList from the database and attaches a new
 * SubsListAdapter.
 */
package com.jalvobex.phoenixcar.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jalvobex.phoenixcar.PhoenixCarApp;
import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.adapter.SubsListAdapter;
import com.jalvobex.phoenixcar.db.OrmUtil;
import com.jalvobex.phoenixcar.model.CarBrandInfoBean;
import com.jalvobex.phoenixcar.net.asynchttp.PhoneixRestClientUsage;
import com.jalvobex.phoenixcar.net.asynchttp.responseHandler.CarBrandListAsyncResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class Act_Subscription_Brand extends Activity {

	private SubsListAdapter subsListAdapter;

	private ExpandableListView subsList;

	/**
	 * groupList and itemList run in parallel: entry i of itemList holds the brands of group i, and
	 * both are appended in the order getBrandIndexList returns.
	 */
	private List<String> groupList; // 组列表

	private List<List<CarBrandInfoBean>> itemList; // 子项列表

	private int groupLength;

	private View subsLoading;

	// 点击事件
	public View.OnClickListener viewOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_title_back:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_subscription_brand);
		setView();
		initData();
	}

	private void setView() {
		setTitleView();
		subsList = (ExpandableListView) findViewById(R.id.subs_band_list);
		// A null indicator removes the default expand arrow from group rows.
		subsList.setGroupIndicator(null);

		subsLoading = findViewById(R.id.subs_band_loading);
	}

	// 设置标题栏状态
	public void setTitleView() {

		Button backBtn = (Button) findViewById(R.id.btn_title_back);
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		Button rightBtn = (Button) findViewById(R.id.btn_btn_title_right);

		backBtn.setOnClickListener(viewOnclick);
		titleView.setText(R.string.subs_brand);
		rightBtn.setVisibility(View.INVISIBLE);

	}

	private void initData() {

		groupList = new ArrayList<String>();
		itemList = new ArrayList<List<CarBrandInfoBean>>();

		OrmUtil ormUtil = PhoenixCarApp.getInstance().getORMLite();

		List<String> brandIndexList = ormUtil.getBrandIndexList();

		SharedPreferences mSharedPreferences = PhoenixCarApp.getInstance()
				.getAppSettingPreferences();

		// A missing timestamp reads as 0, so the first visit always counts as stale.
		long timestamp = mSharedPreferences.getLong("timestamp", 0);

		long time = System.currentTimeMillis();

		// 判断是否需要更新品牌列表, 7天更新一次
		boolean isReload = false;
		// 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, which fits in an int, so the product does not
		// overflow before widening to long. For example, a fetch saved eight days ago gives a
		// difference of 691,200,000 and triggers a reload.
		if (time - timestamp > 7 * 24 * 60 * 60 * 1000) {
			isReload = true;
		}

		if (brandIndexList.size() == 0 || isReload) {

			// The timestamp is saved before the request is sent. A failed request removes it, so
			// the next visit tries again.
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putLong("timestamp", time);
			editor.commit();

			PhoneixRestClientUsage.getInstance().getCarBrandList(
					carBrandListAsyncResponseHandler);

		} else {

			initList(ormUtil, brandIndexList);

		}
	}

	public CarBrandListAsyncResponseHandler carBrandListAsyncResponseHandler = new CarBrandListAsyncResponseHandler() {

		@Override
		public void onStart() {
			// The loading view is shown here and hidden again in onSuccess(String) or onFailure.
			subsLoading.setVisibility(View.VISIBLE);
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(String content) {
			subsLoading.setVisibility(View.INVISIBLE);
			super.onSuccess(content);
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);

			// Any status other than 200 leaves both the table and the list untouched in this
			// method.
			switch (statusCode) {
			case 200:
				// Only status 200 replaces data. The table is emptied first so brands the server
				// no longer returns do not remain; the subscribed ones are subscribed again below.
				List<String> subsIds = new ArrayList<String>();
				// Ids are collected before deleteAllBrands, because the subscription flags live in
				// the rows that the deletion removes.
				for (CarBrandInfoBean subs : PhoenixCarApp.getInstance().getORMLite().getBrandSubs(1))
					subsIds.add(subs.getId());
				PhoenixCarApp.getInstance().getORMLite().deleteAllBrands();
				// The body is a JSON object whose keys are brand indexes and whose values are
				// arrays of brands. Each key becomes the bean's brandIndex and the array position
				// becomes its position; for example, the third brand under a key gets position 2.
				Map<String, List<CarBrandInfoBean>> beanMap = globalGson
						.fromJson(
								content,
								new TypeToken<Map<String, List<CarBrandInfoBean>>>() {
								}.getType());

				for (Map.Entry<String, List<CarBrandInfoBean>> itemMap : beanMap
						.entrySet()) {

					List<CarBrandInfoBean> carBrandInfoList = itemMap
							.getValue();

					for (int i = 0; i < carBrandInfoList.size(); i++) {
						CarBrandInfoBean bean = carBrandInfoList.get(i);
						bean.setBrandIndex(itemMap.getKey());
						bean.setPosition(i);
						if (subsIds.contains(bean.getId()))
							bean.setIsSubs(1);
						PhoenixCarApp.getInstance().getORMLite()
								.insertCarBrandInfo(bean);
					}
				}
				OrmUtil ormUtil = PhoenixCarApp.getInstance().getORMLite();
				List<String> brandIndexList = ormUtil.getBrandIndexList();
				// initList runs once per activity instance, either here, in onFailure or in
				// initData, so groupList and itemList are filled only once.
				initList(ormUtil, brandIndexList);

				break;
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// Shows the brands already stored, and lets the next visit reload.
			subsLoading.setVisibility(View.INVISIBLE);
			PhoenixCarApp.getInstance().getAppSettingPreferences().edit().remove("timestamp").commit();
			OrmUtil ormUtil = PhoenixCarApp.getInstance().getORMLite();
			initList(ormUtil, ormUtil.getBrandIndexList());
		}

	};

	private void initList(OrmUtil ormUtil, List<String> brandIndexList) {
		setData(ormUtil, brandIndexList);
		setAdapter();
		expandGroup();
	}

	/**
	 * Appends rather than replaces, so a second call would duplicate every group. It runs one
	 * getBrands query per index.
	 */
	private void setData(OrmUtil ormUtil, List<String> brandIndexList) {
		for (String brandIndex : brandIndexList) {
			groupList.add(brandIndex);
			List<CarBrandInfoBean> beans = ormUtil.getBrands(brandIndex);
			itemList.add(beans);
		}
	}

	private void setAdapter() {
		subsListAdapter = new SubsListAdapter(this, groupList, itemList,
				groupLength);
		subsList.setAdapter(subsListAdapter);
		subsList.setFastScrollEnabled(true);
	}

	// 默认展开所有分组
	public void expandGroup() {
		// Runs after setAdapter, because expandGroup acts on the groups the attached adapter
		// reports.
		for (int i = 0; i < groupList.size(); i++) {
			subsList.expandGroup(i);
		}
	}
}
