/*
 * Shows cars fetched with getCarForOther under requestCode 1 as a paged pull-to-refresh list, and
 * opens a detail screen for a tapped row. onCreateView starts GetMainlandCarInfo, which loads page
 * 0 behind the loading screen. Only when that load brings rows does it build the adapter and
 * attach the refresh and click listeners, so until then no task runs on a pull. A pull-down runs
 * GetNewMainlandCarInfo to drop a local cache, reset index and replace the rows, while a pull-up
 * runs GetMoreMainlandCarInfo to append the next page. All three tasks share index, request 10
 * rows a page and report exceptions through ExceptionHandlerForConn.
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
import com.jalvobex.phoenixcar.PhoenixCarApp;
import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.adapter.OtherCarInfoListAdapter;
import com.jalvobex.phoenixcar.model.OtherCarInfoBean;
import com.jalvobex.phoenixcar.net.QueryHelper;
import com.jalvobex.phoenixcar.ui.activity.Act_CarDetail;
import com.jalvobex.phoenixcar.ui.base.BaseFragment;
import com.jalvobex.phoenixcar.util.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns off the lint check for handlers declared as non-static inner classes, which applies to
 * ExceptionHandlerForConn.
 */
@SuppressLint("HandlerLeak")
public class Fragment_Home_Mainland extends BaseFragment {
	private PullToRefreshListView listView;
	private OtherCarInfoListAdapter adapter;
	private List<OtherCarInfoBean> cars;
	/**
	 * Never changed; it is the first argument of every getCarForOther call and of the cache
	 * deletion done on pull-down.
	 */
	private int requestCode = 1;
	/**
	 * Shared by all three tasks. The first load and pull-down request 0, and each pull-up that
	 * brings cars adds one. For example, after two such pull-ups the request is
	 * getCarForOther(requestCode, 2, 10).
	 */
	private int index = 0;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment. A
	 * failing background task posts message 0 here, so the toast is shown on that thread and not
	 * from doInBackground.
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
	 * Set on the list only after a first load that brings rows. Each direction stamps the loading
	 * layout with the current date and time, abbreviated, then starts its own task, and that task
	 * must call onRefreshComplete or the indicator stays shown.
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
			new GetNewMainlandCarInfo().execute();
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
			new GetMoreMainlandCarInfo().execute();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated into the container supplied by the base class and attached to it, and that same
		// container is returned, so the base class's loading, empty and main screens wrap this
		// list.
		View containView = inflater.inflate(R.layout.inc_pullreflist,
				getParentContainer(), true);
		listView = (PullToRefreshListView) containView
				.findViewById(R.id.list_index);
		// BOTH enables both pull-down and pull-up gestures on the list.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		new GetMainlandCarInfo().execute();
		return getParentContainer();
	}

	@Override
	public void onResume() {
		// adapter is still null until a load brings rows, so before then there is nothing to
		// redraw.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	/**
	 * Also rerun by onRepeat, so a repeat goes through the loading screen again.
	 */
	private class GetMainlandCarInfo extends
			AsyncTask<Void, Void, List<OtherCarInfoBean>> {

		@Override
		protected void onPreExecute() {
			showLoadingScreen();
			super.onPreExecute();
		}

		@Override
		protected List<OtherCarInfoBean> doInBackground(Void... params) {
			// 获取第一页数据
			List<OtherCarInfoBean> mCars = null;
			try {
				mCars = QueryHelper.getCarForOther(requestCode, 0, 10);
			} catch (Exception e) {
				// mCars stays null here, so besides the toast onPostExecute falls to the
				// empty-screen branch.
				ExceptionHandlerForConn.sendEmptyMessage(0);
				e.printStackTrace();
			}
			return mCars;
		}

		@Override
		protected void onPostExecute(List<OtherCarInfoBean> mCars) {
			// A list left before its load ended shows nothing.
			if (getActivity() == null)
				return;
			// A fresh list and adapter are built on each successful run, so a repeated load
			// replaces whatever was shown before.
			if (mCars != null && mCars.size() >= 1) {
				// 有新车
				cars = new ArrayList<OtherCarInfoBean>();
				cars.addAll(mCars);
				adapter = new OtherCarInfoListAdapter(getActivity(), cars);
				listView.setAdapter(adapter);
				listView.setOnRefreshListener(listeners);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 进入汽车详细信息界面
						OtherCarInfoBean infoBean = (OtherCarInfoBean) parent
								.getItemAtPosition(position);
						// 携带参数跳转
						Intent PassCarInfoIntent = new Intent(getActivity(),
								Act_CarDetail.class);
						// The tapped bean travels to Act_CarDetail under the key othercarinfo,
						// together with the shared detail action.
						Bundle infoBundle = new Bundle();
						infoBundle.putSerializable("othercarinfo", infoBean);
						PassCarInfoIntent.setAction(Constant.ACTION_PASS_DATA_TO_CAR_DETAIL);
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

	private class GetMoreMainlandCarInfo extends
			AsyncTask<Void, Void, List<OtherCarInfoBean>> {

		@Override
		protected List<OtherCarInfoBean> doInBackground(Void... params) {
			List<OtherCarInfoBean> mCars = null;
			// The counter is advanced before the request. A failed or empty fetch moves it back
			// in onPostExecute, so the next pull-up asks for the same page.
			index++;
			try {
				mCars = QueryHelper.getCarForOther(requestCode, index, 10);
			} catch (Exception e) {
				ExceptionHandlerForConn.sendEmptyMessage(0);
				e.printStackTrace();
			}
			return mCars;
		}

		@Override
		protected void onPostExecute(List<OtherCarInfoBean> mCars) {
			// A null result (exception) and an empty page are treated alike: both undo the
			// increment and show the no-more toast.
			if (mCars != null && mCars.size() > 0) {
				cars.addAll(mCars);
				adapter.notifyDataSetChanged();
				// Called on both branches so the pull-up indicator closes whatever the result.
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

	private class GetNewMainlandCarInfo extends
			AsyncTask<Void, Void, List<OtherCarInfoBean>> {

		@Override
		protected List<OtherCarInfoBean> doInBackground(Void... params) {
			// 当刷新最新时,删除一级列表缓存,再重新获取最新的
			PhoenixCarApp.getInstance().getORMLite().delOneIndexOtherCache(
					requestCode);
			List<OtherCarInfoBean> mCars = null;
			// Reset before the fetch, so after any pull-down the next pull-up asks for page 1,
			// even if this fetch fails.
			index = 0;
			try {
				mCars = QueryHelper.getCarForOther(requestCode, index, 10);
			} catch (Exception e) {
				ExceptionHandlerForConn.sendEmptyMessage(0);
				e.printStackTrace();
			}
			return mCars;
		}

		@Override
		protected void onPostExecute(List<OtherCarInfoBean> mCars) {
			if (mCars != null && mCars.size() > 0) {
				// 用最新数据替换列表内容
				adapter.mCars.clear();
				adapter.mCars.addAll(mCars);
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			} else {
				// On failure or an empty page the old rows stay, and only the indicator is closed.
				listView.onRefreshComplete();
				Toast.makeText(getActivity(), "没有最新的新车信息了！", Toast.LENGTH_LONG)
						.show();
			}
		}

	}

	@Override
	protected void onRepeat() {
		super.onRepeat();
		// Reloads page 0 the same way the first display does.
		new GetMainlandCarInfo().execute();
	}
}
