/*
 * Shows a pull-to-refresh list of cars fetched with QueryHelper.getCarForOther for listing code 2,
 * ten per page. onCreateView starts the initial load task. When that task succeeds, it builds the
 * backing list and adapter, and only then attaches the refresh and click listeners. Pulling down
 * clears the local cache for code 2 and reloads page 0; pulling up appends the next page. The page
 * counter index is shared by the tasks: the load-more task raises it, the refresh task resets it,
 * and a failed or empty page rolls it back.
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

@SuppressLint("HandlerLeak")
public class Fragment_Home_Foreign extends BaseFragment {

	private PullToRefreshListView listView;
	/**
	 * Backing rows for the adapter; null until the first load succeeds, after which pull-up
	 * appends to this list.
	 */
	private List<OtherCarInfoBean> cars;
	/**
	 * Null until the first successful load; onResume checks for that, and the refresh tasks can
	 * only run after it is set.
	 */
	private OtherCarInfoListAdapter adapter;

	/**
	 * Listing code passed as the first argument to every getCarForOther call and to the cache
	 * delete on pull-down.
	 */
	private int requestCode = 2;
	/**
	 * Zero-based number of the last page appended; every query asks for 10 rows.
	 */
	private int index = 0;

	// 处理网络请求发生错误的异常
	private Handler ExceptionHandlerForConn = new Handler() {
		// Bound to the looper of the thread that constructs the fragment, so worker tasks can post
		// here to show a toast off their own thread.
		@Override
		public void handleMessage(Message msg) {
			// Each worker task sends 0 when its query throws; no other message is handled.
			switch (msg.what) {
			case 0:
				if (getActivity() != null) // none once the list is left
					Toast.makeText(getActivity(), "网络请求发生错误，请检查网络。",
							Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// With attachToRoot true, inflate returns getParentContainer() itself, so v is the
		// container and the list is looked up inside it.
		View v = inflater.inflate(R.layout.inc_pullreflist,
				getParentContainer(), true);

		listView = (PullToRefreshListView) v.findViewById(R.id.list_index);
		// BOTH enables pull-down refresh and pull-up load-more; neither does anything until the
		// listeners are attached by a successful first load.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		new GetForeignCarInfo().execute();

		return getParentContainer();
	}

	// 每次更新一下数据
	@Override
	public void onResume() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> listeners = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getActivity(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			new GetNewForeignCarInfo().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getActivity(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			new GetMoreForeignCarInfo().execute();
		}
	};

	private class GetMoreForeignCarInfo extends
			AsyncTask<Void, Void, List<OtherCarInfoBean>> {

		@Override
		protected List<OtherCarInfoBean> doInBackground(Void... params) {
			// Runs on the worker thread before the query: after the first page (index 0), the
			// first pull-up asks for page 1, the next for page 2.
			index++;
			List<OtherCarInfoBean> mCars = null;

			try {
				mCars = QueryHelper.getCarForOther(requestCode, index, 10);
			} catch (Exception e) {
				// mCars stays null here, so onPostExecute takes the else branch and rolls index
				// back.
				ExceptionHandlerForConn.sendEmptyMessage(0);
				e.printStackTrace();
			}

			return mCars;
		}

		@Override
		protected void onPostExecute(List<OtherCarInfoBean> result) {
			if (result != null && result.size() > 0) {
				// Appends to the same list the adapter was built with, then redraws.
				cars.addAll(result);
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();

			} else {
				index--; // the page failed or was empty, so the next pull-up asks for it again
				listView.onRefreshComplete();
				Toast.makeText(getActivity(), "没有更多的新车信息了！",
						Toast.LENGTH_LONG).show();
			}

		}

	}

	private class GetNewForeignCarInfo extends
			AsyncTask<Void, Void, List<OtherCarInfoBean>> {

		@Override
		protected List<OtherCarInfoBean> doInBackground(Void... params) {
			// Deletes the cached first page for this listing before fetching, so the reload starts
			// fresh.
			PhoenixCarApp.getInstance().getORMLite()
					.delOneIndexOtherCache(requestCode);
			// Reset so the next pull-up asks for page 1 again.
			index = 0;
			List<OtherCarInfoBean> mCars = null;

			try {
				mCars = QueryHelper.getCarForOther(requestCode, 0, 10);
			} catch (Exception e) {
				ExceptionHandlerForConn.sendEmptyMessage(0);
				e.printStackTrace();
			}

			return mCars;
		}

		@Override
		protected void onPostExecute(List<OtherCarInfoBean> result) {
			if (result != null && result.size() > 0) {
				// Replaces the adapter's rows in place; on a null or empty result the old rows
				// stay on screen.
				adapter.mCars.clear();
				adapter.mCars.addAll(result);
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();

			} else {
				listView.onRefreshComplete();
				Toast.makeText(getActivity(), "没有最新的新车信息了！",
						Toast.LENGTH_LONG).show();
			}
		}

	}

	private class GetForeignCarInfo extends
			AsyncTask<Void, Void, List<OtherCarInfoBean>> {

		@Override
		protected void onPreExecute() {
			// The loading screen stays up until onPostExecute switches to the main or empty
			// screen.
			showLoadingScreen();
			super.onPreExecute();
		}

		@Override
		protected List<OtherCarInfoBean> doInBackground(Void... params) {
			List<OtherCarInfoBean> list = null;
			try {
				list = QueryHelper.getCarForOther(requestCode, 0, 10);
			} catch (Exception e) {
				ExceptionHandlerForConn.sendEmptyMessage(0);
				e.printStackTrace();
			}

			return list;
		}

		@Override
		protected void onPostExecute(List<OtherCarInfoBean> result) {
			// A list left before its load ended shows nothing.
			if (getActivity() == null)
				return;
			// A single row is enough to show the list; null (query failed) or empty falls through
			// to the empty screen.
			if (result != null && result.size() >= 1) {
				// A fresh list and adapter on every successful load, so a reload from onRepeat
				// replaces whatever was shown.
				cars = new ArrayList<OtherCarInfoBean>();
				cars.addAll(result);

				adapter = new OtherCarInfoListAdapter(getActivity(), cars);
				listView.setAdapter(adapter);
				// Refresh gestures are wired only here, after cars and adapter exist, so the pull
				// tasks never see them null.
				listView.setOnRefreshListener(listeners);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// position counts the pull-to-refresh header row, and so does
						// getItemAtPosition, so no offset is needed.
						OtherCarInfoBean mOtherCarInfoBean = (OtherCarInfoBean) parent
								.getItemAtPosition(position);

						Intent passCarInfoIntent = new Intent(getActivity(),
								Act_CarDetail.class);
						Bundle mBundle = new Bundle();
						// The detail activity receives the tapped bean under the key
						// "othercarinfo", with the action set from Constant.
						mBundle.putSerializable("othercarinfo",
								mOtherCarInfoBean);

						passCarInfoIntent
								.setAction(Constant.ACTION_PASS_DATA_TO_CAR_DETAIL);
						passCarInfoIntent.putExtras(mBundle);
						startActivity(passCarInfoIntent);
					}

				});

				showMainScreen();
			} else {
				showEmptyScreen(getString(R.string.j_nomorecar));

			}
			super.onPostExecute(result);
		}

	}

	@Override
	protected void onRepeat() {
		super.onRepeat();
		// Reruns the full initial load, including the loading screen, whenever the base fragment
		// calls onRepeat.
		new GetForeignCarInfo().execute();
	}
}
