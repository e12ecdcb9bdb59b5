/*
 * Shows the newest cars from getCarForMonth as a paged pull-to-refresh list, and opens the detail
 * screen for a tapped row. onCreateView starts GetCarInfo for page 0 behind the loading screen.
 * Only a load that brings rows creates the adapter and attaches the refresh and click listeners. A
 * pull-down runs GetMonthNewCarInfo, which resets index and replaces the rows, and a pull-up runs
 * GetMonthMoreCarInfo, which appends the next page of 10. The tasks share index, and they report
 * exceptions through ExceptionHandlerForConn, which shows a toast.
 */
package com.jalvobex.phoenixcar.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.adapter.HomeListAdapter;
import com.jalvobex.phoenixcar.model.CarInfoBean;
import com.jalvobex.phoenixcar.net.QueryHelper;
import com.jalvobex.phoenixcar.ui.activity.Act_CarDetail;
import com.jalvobex.phoenixcar.ui.base.BaseFragment;
import com.jalvobex.phoenixcar.util.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint warning raised by the inner Handler subclass below.
 */
@SuppressLint("HandlerLeak")
public class Fragment_Home_NewCar extends BaseFragment {
	private PullToRefreshListView listView;
	private HomeListAdapter adapter;
	private List<CarInfoBean> cars;
	/**
	 * Passed as the first argument of getCarForMonth. The first load and pull-down use 0, and each
	 * pull-up that brings cars adds one. For example, after two such pull-ups the next one calls
	 * getCarForMonth(3, 10).
	 */
	private int index = 0;
	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * that creates the fragment. Background tasks use it to reach that thread for the toast.
	 */
	private Handler ExceptionHandlerForConn = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 网络连接出错
				if (getActivity() != null) // none once the list is left
					Toast
							.makeText(getActivity(), "网络请求发生错误，请检查网络。",
									Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	/**
	 * Each gesture first sets the last-updated label to the abbreviated current date and time,
	 * then starts the matching task. That task ends the gesture with onRefreshComplete.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> listeners = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Update the LastUpdatedLabel
			String label = DateUtils.formatDateTime(getActivity(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Do work to refresh the list here.
			new GetMonthNewCarInfo().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Update the LastUpdatedLabel
			String label = DateUtils.formatDateTime(getActivity(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Do work to refresh the list here.
			new GetMonthMoreCarInfo().execute();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Attached to the base class's container, which is what onCreateView returns.
		View containView = inflater.inflate(R.layout.inc_pullreflist,
				getParentContainer(), true);
		listView = (PullToRefreshListView) containView
				.findViewById(R.id.list_index);
		// BOTH lets the user pull down for fresh rows and pull up for the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		new GetCarInfo().execute();
		return getParentContainer();
	}

	@Override
	public void onResume() {
		// Null until a load with rows has run, so nothing is redrawn on resume before that.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	/**
	 * Runs at creation and again on onRepeat. It is the only task that shows the loading screen or
	 * the empty screen.
	 */
	private class GetCarInfo extends AsyncTask<Void, Void, List<CarInfoBean>> {

		@Override
		protected void onPreExecute() {
			showLoadingScreen();
			super.onPreExecute();
		}

		@Override
		protected List<CarInfoBean> doInBackground(Void... params) {
			// 获取第一页数据
			List<CarInfoBean> mCars = null;
			try {
				mCars = QueryHelper.getCarForMonth(0, 10);
			} catch (Exception e) {
				// The exception path returns null, so onPostExecute shows the empty screen as well
				// as this toast.
				ExceptionHandlerForConn.sendEmptyMessage(0);
				e.printStackTrace();
			}
			return mCars;
		}

		@Override
		protected void onPostExecute(List<CarInfoBean> mCars) {
			// A list left before its load ended shows nothing.
			if (getActivity() == null)
				return;
			// Each successful run builds a new list and adapter and sets the listeners again.
			if (mCars != null && mCars.size() >= 1) {
				// 有新车
				cars = new ArrayList<CarInfoBean>();
				cars.addAll(mCars);
				adapter = new HomeListAdapter(getActivity(), cars);
				listView.setAdapter(adapter);
				listView.setOnRefreshListener(listeners);
				listView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// 进入汽车详细信息界面
								CarInfoBean infoBean = (CarInfoBean) parent
										.getItemAtPosition(position);
								// 携带参数跳转
								Intent PassCarInfoIntent = new Intent(
										getActivity(), Act_CarDetail.class);
								Bundle infoBundle = new Bundle();
								// The key is carinfo here, which differs from othercarinfo in the
								// mainland list, so the detail screen can tell which bean type it
								// got.
								infoBundle.putSerializable("carinfo", infoBean);
								PassCarInfoIntent
										.setAction(Constant.ACTION_PASS_DATA_TO_CAR_DETAIL);
								PassCarInfoIntent.putExtras(infoBundle);
								startActivity(PassCarInfoIntent);
							}
						});
				showMainScreen();
			} else {
				// 无最新车信息
				showEmptyScreen(getString(R.string.j_nomorecar));
			}

			super.onPostExecute(mCars);
		}
	}

	private class GetMonthMoreCarInfo extends
			AsyncTask<Void, Void, List<CarInfoBean>> {

		@Override
		protected List<CarInfoBean> doInBackground(Void... params) {
			List<CarInfoBean> mCars = null;
			// Incremented before the request. onPostExecute takes an empty or failed page back
			// off the counter.
			index++;
			try {
				mCars = QueryHelper.getCarForMonth(index, 10);
			} catch (Exception e) {
				ExceptionHandlerForConn.sendEmptyMessage(0);
				e.printStackTrace();
			}
			return mCars;
		}

		@Override
		protected void onPostExecute(List<CarInfoBean> mCars) {
			if (mCars != null && mCars.size() > 0) {
				cars.addAll(mCars);
				adapter.notifyDataSetChanged();
				// Closing the indicator on both branches keeps the list usable for the next pull.
				listView.onRefreshComplete();
			} else {
				index--; // the page failed or was empty, so the next pull-up asks for it again
				listView.onRefreshComplete();
				Toast
						.makeText(getActivity(), "没有更多的新车信息了！",
								Toast.LENGTH_LONG).show();
			}
		}

	}

	private class GetMonthNewCarInfo extends
			AsyncTask<Void, Void, List<CarInfoBean>> {

		@Override
		protected List<CarInfoBean> doInBackground(Void... params) {
			List<CarInfoBean> mCars = null;
			// Starting again from page 0 means later pull-ups page forward from the refreshed
			// rows.
			index = 0;
			try {
				mCars = QueryHelper.getCarForMonth(index, 10);
			} catch (Exception e) {
				ExceptionHandlerForConn.sendEmptyMessage(0);
				e.printStackTrace();
			}
			return mCars;
		}

		@Override
		protected void onPostExecute(List<CarInfoBean> mCars) {
			if (mCars != null && mCars.size() > 0) {
				// 有新车信息更新
				adapter.mCars.clear();
				adapter.mCars.addAll(mCars);
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			} else {
				// 没有最新的新车信息
				listView.onRefreshComplete();
				Toast.makeText(getActivity(), "没有最新的新车信息了！", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	@Override
	protected void onRepeat() {
		super.onRepeat();
		// Reloads page 0 with the loading screen, as on first display.
		new GetCarInfo().execute();
	}
}
