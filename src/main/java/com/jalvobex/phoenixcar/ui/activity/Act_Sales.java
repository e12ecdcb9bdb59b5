/*
 * Loads dealer contact records for the car id passed in the "CARID" extra and lets the user call
 * one of them. initView reads the extra and the current location, and doOperation starts
 * GetSalesInfo, which fetches a map from region name to dealer list off the main thread. If the
 * location matches a key that has dealers, only that list is shown in locationList; otherwise the
 * full map goes to the expandable list. The loaded map is kept in a field so the right title
 * button can pass it on to Act_Sales_All.
 */
package com.jalvobex.phoenixcar.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.adapter.FourSPhoneAdapter;
import com.jalvobex.phoenixcar.adapter.ProvinceFourSAdapter;
import com.jalvobex.phoenixcar.model.SaleInfo;
import com.jalvobex.phoenixcar.net.QueryHelper;
import com.jalvobex.phoenixcar.ui.base.AbstractActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak") 
public class Act_Sales extends AbstractActivity {
	public Button btn_back,btn_right;
	public ExpandableListView listView;
	public ListView locationList;
	public String location;
	private String id;
	private SaleInfo sale;
	private List<SaleInfo> sales;
	private HashMap<String, List<SaleInfo>> map;
	public TextView tv_title,tv_city,tv_tips;
	private LinearLayout loadView;
	/*** 异常处理 ****/
	private Handler ExceptionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				TextView tv = (TextView)findViewById(R.id.tv_empty_phone);
				tv.setVisibility(View.VISIBLE);
				listView.setEmptyView(tv);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sales);
		
		/****找到loading****/
		loadView = (LinearLayout) findViewById(R.id.ll_loading);
		
		initView();
	}

	/**
	 * 初始化界面... ...
	 */
	private void initView() {
		///4s店提示文字
		tv_tips = (TextView) findViewById(R.id.tv_sales_tips);
		tv_city = (TextView) findViewById(R.id.tv_sales_city);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.title_sales);
		//拨号菜单 -- 可扩展
		listView = (ExpandableListView) findViewById(R.id.ev_sales_phonenum);
		//省级列表
		locationList=(ListView) findViewById(R.id.lv_sales_location);
		//顶部返回
		btn_back = (Button) findViewById(R.id.btn_title_back);
		btn_back.setOnClickListener(titleBtnClick);
		//顶部右侧按钮 显示全部4S店
		btn_right = (Button) findViewById(R.id.btn_btn_title_right);
		btn_right.setText("全部");
		btn_right.setOnClickListener(titleBtnClick);
		//首先读取ID
		id	 = getIntent().getStringExtra("CARID");
		//定位所在地
		location=_app.myLocation.getNowLocation();
		if(location==null){
			tv_tips.setText(R.string.tip_4stel_nolocation);
		}else{
			tv_tips.setText(R.string.tip_4stel_locationed);
			tv_city.setText(location);
		}
	}
	
	@Override
	protected void doOperation() {
		new GetSalesInfo().execute();
	}
	
	private class GetSalesInfo extends AsyncTask<Void,Void, Map<String, List<SaleInfo>>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadView.setVisibility(View.VISIBLE);
		}
		@Override
		protected Map<String, List<SaleInfo>> doInBackground(Void... arg0) {
			try {
				// The result is stored in the field map as well as returned, so the title button
				// can forward it later. If the query throws, map keeps whatever it held before,
				// which is null on the first load.
				map = QueryHelper.getBrandSaleInfo(id);
			} catch (Exception e) {
				ExceptionHandler.sendEmptyMessage(0);
				e.printStackTrace();
			}
			return map;
		}
		
		@Override
		protected void onPostExecute(Map<String, List<SaleInfo>> result) {
			loadView.setVisibility(View.GONE);
			if(result!=null){
				if(location != null){
					//查找所在地的4S店
					for(Map.Entry<String, List<SaleInfo>> e : map.entrySet()){
						// The key must equal the location string exactly.
						if(e.getKey().equals(location)){
							// Map keys are unique, so at most one entry matches and sets sales.
							sales = e.getValue();
						}
					}
					//检测是否有数据 如果有 就显示 没有的话就显示默认结果
					if (null != sales && sales.size() > 0) {
						//显示所在地列表
						locationList.setVisibility(View.VISIBLE);
						//同步隐藏list
						listView.setVisibility(View.GONE);
						//给省级设置adapter
						setListView(sales);
					}else{
						// When there are no local dealers, the tip text changes and every region
						// is shown in the expandable list instead.
						tv_tips.setText(R.string.tip_4stel_no4s);
						//同步显示list
						setExpandListView(result);
					}
				}else{
					setExpandListView(result);
				}
			}else{
				// A null result, as after a failed first query, shows the empty view; the failure
				// path may already have posted the same message.
				ExceptionHandler.sendEmptyMessage(0);
			}
		}
		
	}

	/**
	 * 展开list设置
	 * @param result
	 */
	private void setExpandListView(Map<String, List<SaleInfo>> result) {
		// Each child click asks for confirmation before dialing. The tel URI joins the two phone
		// fields of the chosen record with a comma.
		listView.setAdapter(new FourSPhoneAdapter(this,result));
		//添加单击事件
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(final ExpandableListView parent, View v,
					final int groupPosition, final int childPosition, long id) {
				new AlertDialog.Builder(Act_Sales.this)
				.setTitle(R.string.j_message)
				.setMessage(R.string.dialog_tel)
				.setPositiveButton(R.string.j_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sale = ((FourSPhoneAdapter)parent.getExpandableListAdapter()).getChild(groupPosition, childPosition);
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + sale.getTel_400() + "," +sale.getTel_400_s()));
						startActivity(intent);
					}
				})
				.setNegativeButton(R.string.j_cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();	
					}
				})
				.setCancelable(false)
				.show();
				// Returning false leaves the click unconsumed.
				return false;
			}
		});
	}
	/**
	 * 省 listview 设置
	 */
	private void setListView(List<SaleInfo> result){
		// Same confirm-then-dial flow as setExpandListView, but for the flat list of dealers in
		// the located region.
		locationList.setAdapter(new ProvinceFourSAdapter(this,result));
		locationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> adapter , View v,
					final int position, long id) {
				new AlertDialog.Builder(Act_Sales.this)
				.setTitle(R.string.j_message)
				.setMessage(R.string.dialog_tel)
				.setPositiveButton(R.string.j_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sale = (SaleInfo) adapter.getAdapter().getItem(position);
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + sale.getTel_400() + "," +sale.getTel_400_s()));
						startActivity(intent);
					}
				})
				.setNegativeButton(R.string.j_cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();	
					}
				})
				.setCancelable(false)
				.show();
			}
		});
	}
	
	/**
	 * 顶部按钮监听
	 */
	public View.OnClickListener titleBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_title_back:
				finish();
				break;
			case R.id.btn_btn_title_right:
				//跳转到显示全部4S店
				Intent intent = new Intent(Act_Sales.this, Act_Sales_All.class);
				// map is null if the load has not finished or the first query failed;
				// Act_Sales_All then shows its empty view.
				intent.putExtra("SALES_MAP", map);
				startActivity(intent);
				break;
		  }
		}
	};
}
