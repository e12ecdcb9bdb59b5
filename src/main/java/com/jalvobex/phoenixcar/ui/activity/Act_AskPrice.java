/*
 * Collects a price inquiry for one car. The CarInfoBean and current city name come from the
 * launching Intent, and the screen shows the car's brand, series and guide price while the user
 * enters a name and mobile number. A background task loads the city list and turns the city name
 * into a city code; the same list feeds a city-picker dialog that can replace both. On submit the
 * input is checked, then a second task sends the name, mobile, city code and car fields to the
 * server and reports the reply through ExceptionHandler.
 */
package com.jalvobex.phoenixcar.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.adapter.CityAdapter;
import com.jalvobex.phoenixcar.model.CarInfoBean;
import com.jalvobex.phoenixcar.model.CityCacheBean;
import com.jalvobex.phoenixcar.model.CityInfo;
import com.jalvobex.phoenixcar.net.QueryHelper;
import com.jalvobex.phoenixcar.ui.base.AbstractActivity;
import com.jalvobex.phoenixcar.util.CustomDialog;
import com.jalvobex.phoenixcar.util.UtilityBase;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 询价界面
 * 
 */
@SuppressLint("HandlerLeak")
public class Act_AskPrice extends AbstractActivity
{

	private TextView tv_brand;
	private TextView tv_model;
	private TextView tv_price;
	private TextView tv_city;
	private TextView tv_title;
	private TextView tv_mustinput;
	private EditText edit_name;
	private EditText edit_mobile;
	private Button btn_back;
	private Button btn_right;
	private View loadView;

	private View alertCityView;

	private AlertDialog dialog;
	private AlertDialog cityDialog;

	/**
	 * Display name of the chosen city. Null means no city is known, and setText then shows a
	 * prompt instead of a value.
	 */
	private String city;
	/**
	 * Code sent with the inquiry. The lookup task overwrites it when a city name matches, and the
	 * city picker overwrites it on every pick.
	 */
	private String cityCode;
	private String name;
	private String mobile;

	private CarInfoBean car;

	/**
	 * City list from the server, grouped by key. It stays null until AskPriceCityInfo has run, and
	 * the picker does nothing while it is null or empty.
	 */
	private CityCacheBean bean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_askprice);

		getIntentContent();
		initView();
		setText();
	}

	/**
	 * 获取上一界面传过来的值
	 */
	private void getIntentContent()
	{
		// The keys ASKPRICE_BEAN and LOCATION match the extras put by Act_CarDetail's price menu
		// item. car must be non-null, because setText reads it without a check.
		car = (CarInfoBean) getIntent().getSerializableExtra("ASKPRICE_BEAN");
		cityCode = (String) getIntent().getSerializableExtra("");
		city = (String) getIntent().getSerializableExtra("LOCATION");
	}

	/**
	 * 控件初始化
	 */
	private void initView()
	{
		tv_brand = (TextView) findViewById(R.id.tv_askprice_brand);
		tv_model = (TextView) findViewById(R.id.tv_askprice_model);
		tv_price = (TextView) findViewById(R.id.tv_askprice_price);
		tv_city = (TextView) findViewById(R.id.tv_askprice_location);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("询价");
		tv_mustinput = (TextView) findViewById(R.id.tv_askprice_mustinput);
		edit_name = (EditText) findViewById(R.id.et_askprice_name);
		edit_mobile = (EditText) findViewById(R.id.et_askprice_mobile);

		btn_back = (Button) findViewById(R.id.btn_title_back);
		btn_back.setOnClickListener(onTitleBtnClick);
		btn_right = (Button) findViewById(R.id.btn_btn_title_right);
		btn_right.setText("提交");
		btn_right.setOnClickListener(onTitleBtnClick);

		// The loading view goes into a non-cancelable dialog that covers the screen while the
		// inquiry request runs.
		loadView = getLayoutInflater().inflate(R.layout.inc_common_loading, null);

		dialog = new AlertDialog.Builder(this).create();
		dialog.setView(loadView);
		dialog.setCancelable(false);

		alertCityView = getLayoutInflater().inflate(R.layout.view_askprice_city, null);
		cityDialog = new AlertDialog.Builder(this).create();

	}

	/**
	 * 设置控件显示的内容
	 */
	private void setText()
	{
		// Html.fromHtml lets the label spacing (&nbsp;) and the white value colour render inside a
		// single TextView.
		tv_brand.setText(Html.fromHtml("品&nbsp;&nbsp;&nbsp;&nbsp;牌：&nbsp;&nbsp;&nbsp;<font color=\"#FFFFFF\">" + car.getBname() + "</font>"));
		tv_model.setText(Html.fromHtml("车&nbsp;&nbsp;&nbsp;&nbsp;系：&nbsp;&nbsp;&nbsp;<font color=\"#FFFFFF\">" + car.getCname()
				+ "</font>"));
		tv_price.setText(Html.fromHtml("指导价：&nbsp;&nbsp;&nbsp;<font color=\"#FFFFFF\">" + car.getPrice() + "</font>"));

		if (city != null)
		{
			tv_city.setText(Html.fromHtml("当前城市：&nbsp;&nbsp;&nbsp;<font color=\"#FFFFFF\">" + city + "</font>"));
		} else
		{
			tv_city.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;<font color=\"#FFFFFF\">请选择您所在的城市</font>"));
		}

		tv_mustinput.setText(Html.fromHtml("<font color=\"red\">&nbsp;*&nbsp;</font>" + getString(R.string.tip_mustinput)));
	}

	/**
	 * 基类中的方法
	 */
	@Override
	protected void doOperation()
	{
		// Starts the city-list lookup. The task has no onPostExecute, so its results arrive only
		// through the bean and cityCode fields it writes.
		new AskPriceCityInfo().execute();
	}

	/**
	 * 城市选择的点击事件
	 *
	 * @param v
	 */
	public void OnAskPriceLocationTvClicked(View v)
	{
		// The picker opens only when the city list has loaded with at least one group; taps before
		// that are ignored.
		if (bean != null && bean.getCityMap().size() > 0)
		{
			// The same dialog and view are reused on every tap, and a fresh adapter is built from
			// the current bean each time.
			cityDialog.setView(alertCityView);
			((ExpandableListView) alertCityView.findViewById(R.id.ev_allcity)).setAdapter(new CityAdapter(this, bean.getCityMap()));

			((ExpandableListView) alertCityView.findViewById(R.id.ev_allcity)).setOnChildClickListener(new ExpandableListView.OnChildClickListener()
			{

				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
				{
					// The child is a CityInfo. Both name and code are updated so the next submit
					// sends the picked city; returning false leaves the default child-click
					// handling in place.
					CityInfo cinfo = (CityInfo) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
					city = cinfo.getCityName();
					cityCode = cinfo.getCityCode();
					cityDialog.cancel();
					// The label refresh goes through the handler with what 0, which is the only
					// case that handler handles.
					cityTextViewContentChangeHanlder.sendEmptyMessage(0);
					return false;
				}
			});
			cityDialog.setCancelable(true);
			cityDialog.setTitle("选择城市");
			cityDialog.show();
		}
	}

	public View.OnClickListener onTitleBtnClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{

			case R.id.btn_title_back:
				Act_AskPrice.this.finish();
				break;

			case R.id.btn_btn_title_right:
				name = edit_name.getText().toString();
				mobile = edit_mobile.getText().toString();

				// Rejects a blank or whitespace-only name, or a mobile number that
				// UtilityBase.checkMobile refuses. For example, a name of "  " shows the warning
				// and no request is sent.
				if (name == null || name.trim().length() <= 0 || !UtilityBase.checkMobile(mobile))
				{
					CustomDialog.showOk(Act_AskPrice.this, R.string.j_warning, "您输入的姓名或者手机号码有误，请核对后再提交！",
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.cancel();
								}
							}).show();
				} else
				{
					new AskPriceConfirmInfo().execute();

				}

				break;

			default:
				break;

			}

		}
	};

	/**
	 * 接收子线程一些报错信息的handler
	 */
	private Handler ExceptionHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Case 0 shows a fixed network-error text. It is sent on any request exception and on
			// a reply that cannot be parsed.
			case 0:
				new AlertDialog.Builder(Act_AskPrice.this).setCancelable(false).setTitle(R.string.j_message)
						.setMessage("没有可用网络或者网络请求发生错误！").setNegativeButton(R.string.j_close, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.cancel();
							}
						}).show();
				break;
			// Cases 1 and 2 both show the server's info text and look identical. Case 1 comes from
			// status "0" and case 2 from any other status.
			case 1:
				new AlertDialog.Builder(Act_AskPrice.this).setCancelable(false).setTitle(R.string.j_message)
						.setMessage(msg.getData().getString("MESSAGE")).setNegativeButton(R.string.j_close, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.cancel();
							}
						}).show();
				break;
			case 2:
				new AlertDialog.Builder(Act_AskPrice.this).setCancelable(false).setTitle(R.string.j_message)
						.setMessage(msg.getData().getString("MESSAGE")).setNegativeButton(R.string.j_close, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.cancel();
							}
						}).show();
				break;
			}
		}

	};

	/**
	 * 处理控件显示的handler
	 */
	private Handler cityTextViewContentChangeHanlder = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				tv_city.setText(Html.fromHtml("当前城市：&nbsp;&nbsp;&nbsp;<font color=\"#FFFFFF\">" + city + "</font>"));
				break;
			}

		}
	};

	/**
	 * 根据当前定位获取城市的异步任务
	 */
	private class AskPriceCityInfo extends AsyncTask<Void, Void, CityCacheBean>
	{
		@Override
		protected CityCacheBean doInBackground(Void... params)
		{
			try
			{
				// Runs off the UI thread and assigns bean directly, so the city click handler can
				// read it later.
				bean = QueryHelper.getCityInfo();
				if (bean != null)
				{
					for (Map.Entry<String, List<CityInfo>> e : bean.getCityMap().entrySet())
					{
						for (CityInfo c : e.getValue())
						{
							// Scans every city in every group, and the last city whose name equals
							// city sets cityCode. If city is null, equals never matches and
							// cityCode keeps its Intent value.
							if (c.getCityName().equals(city))
							{
								cityCode = c.getCityCode();
							}
						}
					}
				}

			} catch (Exception e)
			{
				ExceptionHandler.sendEmptyMessage(0);
			}

			return bean;
		}
	}

	/**
	 * 确认询问报价的异步任务
	 */
	private class AskPriceConfirmInfo extends AsyncTask<Void, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Shows the blocking loading dialog before the request starts; onPostExecute cancels
			// it on every path.
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params)
		{
			String info = null;
			try
			{
				// Sends cityCode as it stands at submit time. This may still be the Intent value
				// if the lookup has not finished or found no match.
				info = QueryHelper.getPriceOfSales(name, mobile, cityCode, car.getB_id(), car.getS_id(), car.getPrice(), car.getSname());
			} catch (Exception e)
			{
				ExceptionHandler.sendEmptyMessage(0);
			}
			return info;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			dialog.cancel();
			// 请求失败时错误提示已在doInBackground中发出
			if (result == null)
			{
				return;
			}
			try
			{
				JSONObject jobj = new JSONObject(result);

				// Status "0" goes to handler case 1 and any other status to case 2. A missing
				// status or info key throws JSONException, which falls to the generic case 0.
				if (jobj.getString("status").equals("0"))
				{
					Message m = new Message();
					m.what = 1;
					Bundle b = new Bundle();
					b.putString("MESSAGE", jobj.getString("info"));
					m.setData(b);
					ExceptionHandler.sendMessage(m);
				} else
				{
					Message m = new Message();
					m.what = 2;
					Bundle b = new Bundle();
					b.putString("MESSAGE", jobj.getString("info"));
					m.setData(b);
					ExceptionHandler.sendMessage(m);
				}

			} catch (JSONException e)
			{
				ExceptionHandler.sendEmptyMessage(0);
			}
		}
	}

}
