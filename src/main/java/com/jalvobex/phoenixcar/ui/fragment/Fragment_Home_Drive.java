/*
 * Fragment that lists cars in a pull-to-refresh list, loading pages of 10 from QueryHelper for
 * requestCode on background AsyncTasks. The first load fills the list. Only when it returns at
 * least one car does it attach the adapter, the refresh listener and the item click that opens the
 * car detail screen; otherwise an empty notice is shown. Pulling down clears the cached first page
 * and reloads page 0, and pulling up fetches the next page by index and appends it. Network
 * failures are posted to ExceptionHandlerForConn so that the toast is shown on the main thread.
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
 * 用户驾驶车辆页面
 */
@SuppressLint("HandlerLeak")
public class Fragment_Home_Drive extends BaseFragment {

	private OtherCarInfoListAdapter adapter;

	private List<OtherCarInfoBean> cars;

	private PullToRefreshListView listView;

	/**
	 * Passed unchanged to every query and to the cache deletion.
	 */
	private int requestCode = 5;

	/**
	 * Number of the last page added, starting at 0; each pull-up asks for index+1, e.g. after two
	 * successful pull-ups it is 2 and the list holds up to 30 cars.
	 */
	private int index = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The list is inflated straight into the base fragment's parent container, which is
		// returned as this fragment's view.
		listView = (PullToRefreshListView) inflater.inflate(
				R.layout.inc_pullreflist, getParentContainer(), true)
				.findViewById(R.id.list_index);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		new GetCarInfoDrive().execute();
		return getParentContainer();
	}

	@Override
	public void onResume() {
		// Redraws the rows on return, e.g. from the detail screen; adapter stays null until a
		// first load succeeds.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	/**
	 * 异步加载 驾驶车辆 信息
	 */
	private class GetCarInfoDrive extends
			AsyncTask<Void, Void, List<OtherCarInfoBean>> {

		@Override
		protected void onPreExecute() {
			showLoadingScreen();
			super.onPreExecute();
		}

		@Override
		protected List<OtherCarInfoBean> doInBackground(Void... arg0) {
			List<OtherCarInfoBean> carInfoBeans = null;
			try {
				// A failed request both posts the error toast and returns null, which then takes
				// the empty-screen branch.
				carInfoBeans = QueryHelper.getCarForOther(requestCode, 0, 10);
			} catch (Exception e) {
				ExceptionHandlerForConn.sendEmptyMessage(0);
				e.printStackTrace();
			}
			return carInfoBeans;
		}

		@Override
		protected void onPostExecute(List<OtherCarInfoBean> result) {
			// A list left before its load ended shows nothing.
			if (getActivity() == null)
				return;
			if (result != null && result.size() >= 1) {
				cars = new ArrayList<OtherCarInfoBean>();
				cars.addAll(result);
				adapter = new OtherCarInfoListAdapter(getActivity(), cars);

				listView.setAdapter(adapter);
				// Listeners are attached only here, so the pull-up and pull-down tasks can use
				// cars and adapter knowing that a first load succeeded.
				listView.setOnRefreshListener(listeners);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						OtherCarInfoBean otherCarInfoBean = (OtherCarInfoBean) parent
								.getItemAtPosition(position);
						Intent passCarInfoIntent = new Intent(getActivity(),
								Act_CarDetail.class);
						Bundle bundle = new Bundle();
						// The detail screen receives the whole bean under the key "othercarinfo",
						// together with the pass-data action.
						bundle.putSerializable("othercarinfo", otherCarInfoBean);
						passCarInfoIntent
								.setAction(Constant.ACTION_PASS_DATA_TO_CAR_DETAIL);
						passCarInfoIntent.putExtras(bundle);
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
		new GetCarInfoDrive().execute();
	}

	/**
	 * 监听下拉刷新
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> listeners = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Shows the refresh time on the pull header as an abbreviated date and time.
			String label = DateUtils.formatDateTime(getActivity(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			new GetNewCarInfoDrive().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getActivity(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			new GetMoreCarInfoDrive().execute();
		}

	};

	/**
	 * 异步加载更多
	 */
	private class GetMoreCarInfoDrive extends
			AsyncTask<Void, Void, List<OtherCarInfoBean>> {

		@Override
		protected List<OtherCarInfoBean> doInBackground(Void... params) {
			// index advances before the request. onPostExecute moves it back if that request
			// then fails or returns nothing.
			index++;
			List<OtherCarInfoBean> carInfoBeans = null;
			try {
				carInfoBeans = QueryHelper.getCarForOther(requestCode, index,
						10);
			} catch (Exception e) {
				ExceptionHandlerForConn.sendEmptyMessage(0);
				e.printStackTrace();
			}
			return carInfoBeans;
		}

		@Override
		protected void onPostExecute(List<OtherCarInfoBean> result) {
			if (result != null && result.size() > 0) {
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

	/**
	 * 异步加载最新
	 */
	private class GetNewCarInfoDrive extends
			AsyncTask<Void, Void, List<OtherCarInfoBean>> {

		@Override
		protected List<OtherCarInfoBean> doInBackground(Void... params) {
			// The cache deletion and the reset of index run on the background thread with the
			// request, so the next pull-up asks for page 1 again.
			PhoenixCarApp.getInstance().getORMLite()
					.delOneIndexOtherCache(requestCode);
			List<OtherCarInfoBean> carInfoBeans = null;
			index = 0;
			try {
				carInfoBeans = QueryHelper.getCarForOther(requestCode, 0, 10);
			} catch (Exception e) {
				ExceptionHandlerForConn.sendEmptyMessage(0);
				e.printStackTrace();
			}

			return carInfoBeans;
		}

		@Override
		protected void onPostExecute(List<OtherCarInfoBean> result) {
			if (result != null && result.size() > 0) {
				// The adapter's own list is emptied and refilled, so the newest page replaces all
				// appended pages.
				adapter.mCars.clear();
				adapter.mCars.addAll(result);
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			} else {
				// When the reload fails or brings no cars, the rows already shown are kept.
				listView.onRefreshComplete();
				Toast.makeText(getActivity(), "没有最新的新车信息了！",
						Toast.LENGTH_LONG).show();
			}
		}

	}

	private Handler ExceptionHandlerForConn = new Handler() {

		public void handleMessage(Message msg) {
			// The loaders send only what 0; any other value does nothing.
			switch (msg.what) {
			case 0:
				if (getActivity() != null) // none once the list is left
					Toast.makeText(getActivity(), "网络请求发生错误，请检查网络。",
							Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};
}
