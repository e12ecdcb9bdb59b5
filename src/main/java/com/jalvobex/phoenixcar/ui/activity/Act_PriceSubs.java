/*
 * Lets the user pick a price range with two wheels, a lower bound from down and an upper bound
 * from up, and shows the range as formatted text. The wheel positions are restored from the stored
 * "price_wheelvalue" entry, and the scroll listener refreshes the text whenever either wheel
 * stops. The confirm button stores both the indexes and the chosen labels before closing.
 * setPriceShowTextView must run before setPriceSelectedView, because the latter calls
 * setPriceText, which writes to tvPriceShow.
 */
package com.jalvobex.phoenixcar.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvobex.phoenixcar.PhoenixCarApp;
import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.ui.base.AbstractActivity;
import com.jalvobex.phoenixcar.util.pricewheel.adapters.ArrayWheelAdapter;
import com.jalvobex.phoenixcar.util.pricewheel.widget.OnWheelClickedListener;
import com.jalvobex.phoenixcar.util.pricewheel.widget.OnWheelScrollListener;
import com.jalvobex.phoenixcar.util.pricewheel.widget.WheelView;

public class Act_PriceSubs extends AbstractActivity {

	private TextView tvPriceShow;
	private WheelView priceDownWheel;
	private WheelView priceUpWheel;
	/**
	 * Both arrays have ten entries and are indexed by wheel position. Index 0 of up means no upper
	 * limit, and setPriceText also shows it as "不限".
	 */
	private String[] up = new String[]{"不限","5","10","15","20","30","40","60","80","120"};
	private String[] down = new String[]{"0","5","10","15","20","30","40","60","80","120"};
	
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}
		public void onScrollingFinished(WheelView wheel) {
			setPriceText(priceDownWheel.getCurrentItem(), priceUpWheel.getCurrentItem());
		}
	};
	
	/**
	 * Tapping an item scrolls that wheel to it with animation; when the scroll finishes,
	 * scrollListener updates the text.
	 */
	OnWheelClickedListener click = new OnWheelClickedListener() {
		public void onItemClicked(WheelView wheel, int itemIndex) {
			wheel.setCurrentItem(itemIndex, true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_price_subs);
		
		setPriceShowTextView();
		setTitleView();
		setPriceSelectedView();
	}
	
	/**
	 * 获取价格显示文本控件
	 */
	private void setPriceShowTextView() {
		tvPriceShow = (TextView)findViewById(R.id.tv_price_show);
	}

	private void setPriceSelectedView() {
		priceDownWheel = (WheelView) findViewById(R.id.price_down);
		priceDownWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, down));
		
		priceUpWheel = (WheelView) findViewById(R.id.price_up);
		priceUpWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, up));

		
		priceDownWheel.setCurrentItem(0);
		priceUpWheel.setCurrentItem(0);
		
		priceDownWheel.addClickingListener(click);
		priceUpWheel.addClickingListener(click);
		
		priceDownWheel.addScrollingListener(scrollListener);
		priceUpWheel.addScrollingListener(scrollListener);
		
		//获取本地数据
		String[] priceArr = PhoenixCarApp.getInstance().getAppSettingPreferences().getString("price_wheelvalue", "0_0").split("_");
		int priceDown = Integer.valueOf(priceArr[0]);

		int priceUp = 0;
		// This branch maps a stored "不限" label to index 0. Any other non-numeric part makes
		// Integer.valueOf throw.
		if(priceArr[1].equals("不限")){
			priceUp = 0;
			priceUpWheel.setCurrentItem(priceUp);
		}else{
			priceUp = Integer.valueOf(priceArr[1]);
			priceUpWheel.setCurrentItem(priceUp);
		}
		priceDownWheel.setCurrentItem(priceDown);
		setPriceText(priceDown, priceUp);
	}
	
	/**
	 * 设置头部显示的文本
	 * @param priceDown 左侧的item索引
	 * @param priceUp 右侧的item索引
	 */
	private void setPriceText(int priceDown,int priceUp){
		// For priceDown 2 and priceUp 5, this fills the resource format with "10" and "30";
		// priceUp 0 gives "不限".
		tvPriceShow.setText(String.format(getResources().getString(R.string.tv_car_sub_price), down[priceDown],priceUp==0?"不限":up[priceUp]));
	}

	@Override
	protected void doOperation() {
		
	}
	
	/**
	 * 设置title的内容
	 */
	public void setTitleView() {
		View titleView = findViewById(R.id.title);
		Button btn_back = (Button)titleView.findViewById(R.id.btn_title_back);
		btn_back.setOnClickListener(btnOnclick);
		Button btn_right = (Button)titleView.findViewById(R.id.btn_btn_title_right);
		btn_right.setText(R.string.btn_sure);
		btn_right.setTextColor(Color.WHITE);
		btn_right.setOnClickListener(btnOnclick);
		TextView tv = (TextView)titleView.findViewById(R.id.tv_title);
		tv.setText("价格订阅区间");
	}
	
	public View.OnClickListener btnOnclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_title_back:
				break;
			case R.id.btn_btn_title_right:
				//储存选定区域的索引 用于显示
				PhoenixCarApp.getInstance().getAppSettingPreferences().edit()
					.putString("price_wheelvalue", new StringBuilder(String.valueOf(priceDownWheel.getCurrentItem()))
					.append("_").append(priceUpWheel.getCurrentItem()).toString())
					.commit();//设置价格区间的滚轮
				PhoenixCarApp.getInstance().getAppSettingPreferences().edit()
					.putString("price_interval", new StringBuilder(down[priceDownWheel.getCurrentItem()])
					.append("_").append(up[priceUpWheel.getCurrentItem()]).toString())
					.commit();
				break;
			default:
				break;
			}
			// This runs after every click, so the back button also closes the screen, without
			// saving.
			finish();
		}
	};//btnOnclick结束
}
