/*
 * Shows the subscription settings screen: an on/off switch stored as the "subs" preference, the
 * chosen price range, and the brands currently subscribed, with taps leading to the brand picker
 * and the price picker. onCreate binds views and listeners once. onResume rereads the price
 * preference and the database every time the screen comes back, so changes made in
 * Act_Subscription_Brand or Act_PriceSubs show up on return. Preferences and the database are
 * reached through the PhoenixCarApp singleton rather than held here.
 */
package com.jalvobex.phoenixcar.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvobex.phoenixcar.PhoenixCarApp;
import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.adapter.SubsSetListAdapter;
import com.jalvobex.phoenixcar.db.OrmUtil;
import com.jalvobex.phoenixcar.model.CarBrandInfoBean;
import com.jalvobex.phoenixcar.ui.base.AbstractActivity;

import java.util.List;

public class Act_Setting_Subscription extends AbstractActivity {

	public static final String TAG = Act_Setting_Subscription.class
			.getSimpleName();

	private ListView subsList;

	private ImageButton subsBtn;

	private RelativeLayout subsBrandLayout;

	private TextView subsPriceTv;

	/**
	 * Replaced on every onResume by setData, and setAdapter then builds a new adapter around it
	 * instead of updating the old one.
	 */
	private List<CarBrandInfoBean> itemList;

	private TextView subsTitle;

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
		// Layout, view lookups and listeners are set up before super.onCreate, so they already
		// exist when the base class's onCreate runs.
		setContentView(R.layout.act_subscription);
		setTitleView();
		getViews();

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void doOperation() {
	}

	private void initList(OrmUtil ormUtil) {
		setData(ormUtil);
		setAdapter();
	}

	private void setAdapter() {
		SubsSetListAdapter adapter = new SubsSetListAdapter(this, itemList);
		subsList.setAdapter(adapter);
	}

	private void setData(OrmUtil ormUtil) {

		// Uses the same getBrandSubs(1) query the brand screen uses to carry subscriptions across
		// a reload. With an empty result the title and list become INVISIBLE, which keeps their
		// space in the layout, rather than GONE.
		itemList = ormUtil.getBrandSubs(1);

		if (itemList.size() == 0) {
			subsTitle.setVisibility(View.INVISIBLE);
			subsList.setVisibility(View.INVISIBLE);
		} else {
			subsTitle.setVisibility(View.VISIBLE);
			subsList.setVisibility(View.VISIBLE);
		}
	}

	private void getViews() {
		subsList = (ListView) findViewById(R.id.subs_list);
		subsBtn = (ImageButton) findViewById(R.id.subs_btn);
		setSubsBtn();
		subsBrandLayout = (RelativeLayout) findViewById(R.id.subs_brand_layout);
		subsTitle = (TextView) findViewById(R.id.subs_title);
		setListener();
	}

	/**
	 * Only draws the switch from the stored "subs" flag, which defaults to off when it was never
	 * written. It changes nothing itself.
	 */
	private void setSubsBtn() {
		SharedPreferences mSharedPreferences = PhoenixCarApp.getInstance()
				.getAppSettingPreferences();

		boolean isSubs = mSharedPreferences.getBoolean("subs", false);

		if (isSubs) {
			subsBtn.setImageResource(R.drawable.switch_on);

		} else {
			subsBtn.setImageResource(R.drawable.switch_off);
		}
	}

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.subs_btn:
				SharedPreferences mSharedPreferences = PhoenixCarApp
						.getInstance().getAppSettingPreferences();
				boolean isSubs = mSharedPreferences.getBoolean("subs", false);
				SharedPreferences.Editor editor = mSharedPreferences.edit();

				// commit writes synchronously, so the setSubsBtn call right after reads the
				// flipped value. For example, a stored false becomes true and the switch_on image
				// is shown.
				editor.putBoolean("subs", !isSubs);
				editor.commit();
				setSubsBtn();

				break;
			case R.id.subs_brand_layout:
				Intent intent = new Intent();
				intent.setClass(Act_Setting_Subscription.this,
						Act_Subscription_Brand.class);
				startActivity(intent);
				break;
			default:
				break;
			}

		}

	}

	public void setListener() {
		MyOnClickListener myOnClickListener = new MyOnClickListener();

		subsBtn.setOnClickListener(myOnClickListener);
		subsBrandLayout.setOnClickListener(myOnClickListener);

	}

	// 设置标题栏状态
	public void setTitleView() {

		Button backBtn = (Button) findViewById(R.id.btn_title_back);
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		Button rightBtn = (Button) findViewById(R.id.btn_btn_title_right);

		backBtn.setOnClickListener(viewOnclick);
		titleView.setText(R.string.more_subscription);

		rightBtn.setVisibility(View.INVISIBLE);

		subsPriceTv = (TextView) findViewById(R.id.subs_price_set);
	}

	private void setPriceSelectedValue() {

		SharedPreferences mSharedPreferences = PhoenixCarApp.getInstance()
				.getAppSettingPreferences();
		// Stored as lower and upper bound joined by an underscore. The default splits into "0" and
		// "不限", and both fill the two placeholders of the subs_price_set format string. The value
		// must contain an underscore for index 1 to exist.
		String valueStr = mSharedPreferences.getString("price_interval", "0_不限");

		String[] valueArray = valueStr.split("_");

		String priceDown = valueArray[0];
		String priceUp = valueArray[1];

		subsPriceTv.setText(String.format(
				getResources().getString(R.string.subs_price_set), priceDown,
				priceUp));

	}

	@Override
	protected void onResume() {
		super.onResume();

		// subsPriceTv is looked up in setTitleView during onCreate, so this check skips the price
		// text only when that lookup found no view.
		if (subsPriceTv != null) {
			setPriceSelectedValue();
		}

		initData();
	}

	private void initData() {

		OrmUtil ormUtil = PhoenixCarApp.getInstance().getORMLite();

		initList(ormUtil);

	}

	/**
	 * Opens the price range picker. The new range appears through setPriceSelectedValue in
	 * onResume when this screen returns.
	 */
	public void priceSeletedOnClick(View view) {
		Intent goOutIntent = new Intent();
		goOutIntent.setClass(this, Act_PriceSubs.class);
		startActivity(goOutIntent);
	}

	public TextView getSubsTitle() {
		return subsTitle;
	}

	public void setSubsTitle(TextView subsTitle) {
		this.subsTitle = subsTitle;
	}

	public ListView getSubsList() {
		return subsList;
	}

	public void setSubsList(ListView subsList) {
		this.subsList = subsList;
	}
}
