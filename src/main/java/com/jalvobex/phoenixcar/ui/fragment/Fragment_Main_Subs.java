/*
 * Lists the cars that match the user's subscriptions, fetched from the server each time the
 * fragment resumes. Brand subscriptions come from brands flagged in the local store. The price
 * subscription is an interval in app preferences, with a "subs" flag saying whether one is set.
 * loadFragmentData picks one of four request variants from these two facts. The shared response
 * handler then toggles the loading view and either fills `data` for the CommonAdapter or shows an
 * empty or retry view.
 */
package com.jalvobex.phoenixcar.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvobex.phoenixcar.PhoenixCarApp;
import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.adapter.CommonAdapter;
import com.jalvobex.phoenixcar.model.CarBrandInfoBean;
import com.jalvobex.phoenixcar.model.CarInfoBean;
import com.jalvobex.phoenixcar.model.CarInfoListBean;
import com.jalvobex.phoenixcar.net.asynchttp.PhoneixRestClientUsage;
import com.jalvobex.phoenixcar.net.asynchttp.responseHandler.CarInfoListAsyncResponseHandler;
import com.jalvobex.phoenixcar.ui.activity.Act_CarDetail;
import com.jalvobex.phoenixcar.ui.activity.Act_Setting_Subscription;
import com.jalvobex.phoenixcar.ui.base.BaseFragment;
import com.jalvobex.phoenixcar.util.Constant;
import com.jalvobex.phoenixcar.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Main_Subs extends BaseFragment {
	private View rootView;
	private View loadingView;
	private View emptyView;

	private RelativeLayout emptyViewLayout;
	private TextView priceText;
	private ListView subsListView;
	private CommonAdapter commAdapter;
	/**
	 * Shared with CommonAdapter and cleared and refilled in place, so the adapter always reads
	 * this same instance.
	 */
	private ArrayList<CarInfoBean> data = new ArrayList<CarInfoBean>();

	public AdapterView.OnItemClickListener subsOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent passCarInfoIntent = new Intent(getActivity(),
					Act_CarDetail.class);
			Bundle extras = new Bundle();
			CarInfoBean carInfo = data.get(position);
			extras.putSerializable("carinfo", carInfo);
			passCarInfoIntent.setAction(Constant.ACTION_PASS_DATA_TO_CAR_DETAIL);
			passCarInfoIntent.putExtras(extras);
			getActivity().startActivity(passCarInfoIntent);

		}
	};
	/**
	 * Used by every request in loadFragmentData; its callbacks drive the loading, empty-result and
	 * error views.
	 */
	private CarInfoListAsyncResponseHandler carBrandInfoListAsyncResponseHandler = new CarInfoListAsyncResponseHandler() {
		@Override
		public void onStart() {
			super.onStart();

			// A retry view left from an earlier failure is hidden before the spinner appears for
			// the new request.
			if (emptyView.isShown()) {
				emptyView.setVisibility(View.GONE);
			}
			loadingView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFinish() {
			super.onFinish();

			loadingView.setVisibility(View.GONE);
		}

		@Override
		public void onSuccess(int statusCode, String content) {

			// Only status 200 is handled; for any other status the list and views stay as they
			// were, apart from onFinish hiding the spinner.
			if (statusCode == 200) {
				loadingView.setVisibility(View.GONE);
				// A body of 20 characters or fewer counts as no results: the list is cleared and
				// the empty layout shows the current subscription summary.
				if (content.length() <= 20) {

					data.clear();
					commAdapter.notifyDataSetChanged();
					emptyViewLayout.setVisibility(View.VISIBLE);
					// Passing the layout itself works because View.findViewById also matches the
					// view it is called on, so list_empty resolves to emptyViewLayout.
					setSubsEmptyView(emptyViewLayout);
				} else {

					emptyViewLayout.setVisibility(View.GONE);
					// Longer bodies are parsed with the base class's Gson into CarInfoListBean,
					// whose `item` list replaces the contents of `data`.
					CarInfoListBean carInfoListBean = globalGson.fromJson(
							content, CarInfoListBean.class);

					data.clear();
					for (int i = 0; i < carInfoListBean.item.size(); i++) {
						data.add(carInfoListBean.item.get(i));
						commAdapter.notifyDataSetChanged();
					}

				}

			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);

			loadingView.setVisibility(View.GONE);

			// On failure the list is emptied, and the empty view becomes an error message with a
			// retry button that reloads through onRepeat.
			data.clear();
			commAdapter.notifyDataSetChanged();
			((TextView) emptyView.findViewById(R.id.message))
					.setText(R.string.j_conn_network_error);
			Button btn = ((Button) emptyView.findViewById(R.id.action));
			btn.setText(R.string.retry);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRepeat();
				}
			});
			emptyView.setVisibility(View.VISIBLE);
		}
	};
	public View.OnClickListener viewOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_btn_title_right:
				Intent goIntent = new Intent(getActivity(),Act_Setting_Subscription.class);
				getActivity().startActivity(goIntent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Loading and error views start hidden; the request callbacks switch them on and off.
		rootView = inflater.inflate(R.layout.fm_subs, container, false);

		loadingView = rootView.findViewById(R.id.subs_loading);
		loadingView.setVisibility(View.GONE);
		emptyView = rootView.findViewById(R.id.subs_empty);
		emptyView.setVisibility(View.GONE);

		// setSubsListView creates commAdapter and setSubsEmptyView sets emptyViewLayout and
		// priceText. Both must run before onResume, because loadFragmentData and the handler use
		// these fields.
		setTitleView(rootView);
		setSubsListView(rootView);
		setSubsEmptyView(rootView);
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume means returning from the subscription settings screen fetches
		// with the new choices.
		loadFragmentData();
	}

	/**
	 * Reads the "subs" flag from app preferences, false when it was never stored; this is the
	 * price half of the check in loadFragmentData.
	 */
	public boolean isSub() {
		return PhoenixCarApp.getInstance().getAppSettingPreferences()
				.getBoolean("subs", false);
	}

	protected void showNoSubsDialog() {
		// The dialog cannot be cancelled with back or an outside touch, so one of its two buttons
		// must be chosen.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("您还未订阅项目,请在设置中订阅项目");

		builder.setTitle("提醒");
		builder.setCancelable(false);

		builder.setPositiveButton("去订阅", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent goIntent = new Intent(getActivity(),Act_Setting_Subscription.class);
				getActivity().startActivity(goIntent);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				// setNoSubsView ignores its argument and works on emptyViewLayout and priceText.
				setNoSubsView(rootView);
				emptyViewLayout.setVisibility(View.VISIBLE);
			}
		});

		builder.create().show();
	}

	private void loadFragmentData() {
		// The four branches cover each mix of subscribed brands (a non-null array) and the price
		// flag. With neither set, nothing is requested and the prompt dialog appears on every
		// resume.
		if (getCarBrandIndexArr() == null && !isSub()) {
			// 未订阅品牌
			// &&
			// 未订阅价格
			data.clear();
			commAdapter.notifyDataSetChanged();
			
			setNoSubsView(emptyViewLayout);
			emptyViewLayout.setVisibility(View.VISIBLE);

			showNoSubsDialog();

		} else if (getCarBrandIndexArr() == null && isSub()) {
			// 未订阅品牌
			// 已经订阅价格
			String[] priceArr = PhoenixCarApp.getInstance()
					.getAppSettingPreferences()
					.getString("price_interval", "0_不限").split("_");

			// The interval is stored as two parts joined by "_", defaulting to "0_不限". A stored
			// "10_20" splits into "10" and "20" for the two price arguments. The brand argument is
			// null because no brands are subscribed.
			PhoneixRestClientUsage.getInstance().addPriceSubscibe(
					TimeUtils.getCurMonth(),
					priceArr[0],
					priceArr[1].equals("不限") ? "不限"
							: priceArr[1], carBrandInfoListAsyncResponseHandler,
					null);

		} else if (getCarBrandIndexArr() != null && !isSub()) {
			// 订阅品牌 没有订阅价格
			PhoneixRestClientUsage.getInstance().addPriceSubscibe(
					TimeUtils.getCurMonth(),
					"0",
					"0",
					carBrandInfoListAsyncResponseHandler, getCarBrandIndexArr());
		} else if (getCarBrandIndexArr() != null && isSub()) {
			// 订阅品牌 并且 订阅价格
			String[] priceArr = PhoenixCarApp.getInstance()
					.getAppSettingPreferences()
					.getString("price_interval", "0_不限").split("_");

			PhoneixRestClientUsage.getInstance().addPriceSubscibe(
					TimeUtils.getCurMonth(),
					priceArr[0],
					priceArr[1].equals("不限") ? "不限"
							: priceArr[1], carBrandInfoListAsyncResponseHandler,
					getCarBrandIndexArr());

		}
	}

	/**
	 * 获取订阅品牌ID
	 */
	public int[] getCarBrandIndexArr() {
		// Returns null, never an empty array, when no brand is flagged, so callers test for null
		// alone. Each call queries the store again, and loadFragmentData may call it several times
		// per load.
		int[] indexArr;

		// 是否订阅品牌
		List<CarBrandInfoBean> carBrandInfoBeanList = PhoenixCarApp
				.getInstance().getORMLite().getBrandSubs(1);
		if (carBrandInfoBeanList != null && carBrandInfoBeanList.size() > 0) {
			int listSize = carBrandInfoBeanList.size();
			indexArr = new int[listSize];
			for (int i = 0; i < listSize; i++) {
				CarBrandInfoBean carBrandInfoBean = carBrandInfoBeanList.get(i);
				indexArr[i] = Integer.valueOf(carBrandInfoBean.getId());
			}
		} else {
			indexArr = null;
		}

		return indexArr;

	}

	private void setSubsEmptyView(View rootView) {
		emptyViewLayout = (RelativeLayout) rootView.findViewById(R.id.list_empty);
		
		priceText = (TextView) emptyViewLayout.findViewById(R.id.tv_price_result);
		priceText.setVisibility(View.VISIBLE);
		
		((TextView) emptyViewLayout.findViewById(R.id.textView2))
			.setText(R.string.subs_no_result_msg);
		
		
		
		//是否订阅品牌
		List<CarBrandInfoBean> carBrandInfoBeanList = PhoenixCarApp.getInstance().getORMLite().getBrandSubs(1);
		// Summary text covers three cases: brands only, price plus brands, or price alone. The
		// interval defaults to "0_不限", as in loadFragmentData.
		if (!isSub() && carBrandInfoBeanList.size() > 0) { //未订阅价格 但是订阅品牌
			String info = getBrandNames(carBrandInfoBeanList);
			priceText.setText(info);
		} else if(isSub() && carBrandInfoBeanList.size() > 0) { 
			//订阅价格 并且订阅品牌
			String[] priceArr = PhoenixCarApp.getInstance()
					.getAppSettingPreferences()
					.getString("price_interval", "0_不限").split("_");

			// The subs_selected_price format is filled with the two interval parts, e.g. "0" and
			// "不限" for the default.
			String priceInfo = String.format(getResources().getString(R.string.subs_selected_price), priceArr[0],
					priceArr[1]);
			
			String info = getBrandNames(carBrandInfoBeanList);
			// The price line and the brand line are joined with a newline in one TextView.
			priceText.setText(priceInfo + "\n" + info);
		} else { //订阅价格(都不订阅和只订阅价格的情况)
			String[] priceArr = PhoenixCarApp.getInstance()
					.getAppSettingPreferences()
					.getString("price_interval", "0_不限").split("_");

			String priceInfo = String.format(getResources().getString(R.string.subs_selected_price), priceArr[0],
					priceArr[1]);
			
			priceText.setText(priceInfo);
		}
	}

	/**
	 * Builds a brand summary capped at eight names. For brands A, B and C it yields the prefix,
	 * then "A，B，C" and "。". With ten brands only the first eight appear, followed by "……".
	 */
	private String getBrandNames(List<CarBrandInfoBean> carBrandInfoBeanList) {
		int i = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("您订阅的汽车品牌：");
		for(CarBrandInfoBean bean : carBrandInfoBeanList) {
			sb.append(bean.getName());
			sb.append("，");
			i++;
			if(i == 8) {
				break;
			}
		}
		// Drops the trailing "，" left by the loop; callers pass only non-empty lists, so there is
		// always one to drop.
		String info = sb.toString().substring(0, sb.toString().length() - 1);
		if(carBrandInfoBeanList.size() > 8) {
			info += "……";
		} else {
			info += "。";
		}
		
		return info;
	}

	/**
	 * Switches the empty layout to the no-subscription message and hides the price summary while
	 * keeping its space.
	 */
	private void setNoSubsView(View rootView) {
		((TextView) emptyViewLayout.findViewById(R.id.textView2))
				.setText(R.string.subs_no_subscar);
		priceText.setVisibility(View.INVISIBLE);
	}

	private void setSubsListView(View rootView) {
		subsListView = (ListView) rootView.findViewById(R.id.list_subs);
		commAdapter = new CommonAdapter(data, getActivity());
		subsListView.setAdapter(commAdapter);

		subsListView.setOnItemClickListener(subsOnItemClickListener);

	}

	public void setTitleView(View rootView) {
		View titleView = rootView.findViewById(R.id.title);
		titleView.findViewById(R.id.btn_title_back)
				.setVisibility(View.INVISIBLE);
		Button btn_right = ((Button) titleView
				.findViewById(R.id.btn_btn_title_right));
		btn_right.setText(R.string.btn_setting);
		btn_right.setTextColor(Color.WHITE);
		btn_right.setOnClickListener(viewOnclick);
		
		TextView titleText = ((TextView) titleView.findViewById(R.id.tv_title));
		titleText.setText("我的订阅");
	}

	@Override
	protected void onRepeat() {
		// Retry from the error view reruns the same subscription-based request.
		super.onRepeat();
		loadFragmentData();
	}
}
