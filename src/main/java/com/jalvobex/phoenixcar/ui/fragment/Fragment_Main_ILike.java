/*
 * Shows the cars saved in the local store as a list. A tap opens a car's details, a long press
 * deletes one car, and a title-bar button deletes them all. onCreateView stores the title button,
 * the list adapter and the empty view in fields. onResume then reloads the list from the store
 * each time the fragment returns to view. The list `data` is shared with the adapter, so each
 * change to it is followed by notifyDataSetChanged, and deletions change both the list and the
 * store.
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
import com.jalvobex.phoenixcar.adapter.ILikeAdapter;
import com.jalvobex.phoenixcar.db.OrmUtil;
import com.jalvobex.phoenixcar.model.CarInfoBean;
import com.jalvobex.phoenixcar.ui.activity.Act_CarDetail;
import com.jalvobex.phoenixcar.ui.base.BaseFragment;
import com.jalvobex.phoenixcar.util.Constant;

import java.util.ArrayList;

public class Fragment_Main_ILike extends BaseFragment {

	private ListView iLikeListView;
	/**
	 * Backing list handed to ILikeAdapter in setILikeListView. Resume refills this same instance,
	 * while delete-all swaps in a new list and passes it to setData.
	 */
	private ArrayList<CarInfoBean> data = new ArrayList<CarInfoBean>();

	private RelativeLayout emptyViewLayout;

	private ILikeAdapter adapter;
	private Button deleteRigthBtn;

	/**
	 * Handles clicks on the title-bar button; any other view id falls to default and does nothing.
	 */
	public View.OnClickListener viewOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_btn_title_right:
				delAll();
				break;
			default:
				break;
			}
		}

		// Asks for confirmation first. Cancel only closes the dialog, while OK empties the store
		// and reloads the list from it.
		private void delAll() {
			new AlertDialog.Builder(getActivity())
					.setTitle(
							getResources().getString(R.string.i_like_del_all))
					.setNegativeButton(
							getResources().getString(R.string.j_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							})
					.setPositiveButton(
							getResources().getString(R.string.j_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									System.out.println("del: ");
									OrmUtil ormUtil = PhoenixCarApp
											.getInstance().getORMLite();
									// The store is cleared before it is reread, so `data` becomes
									// whatever getAllInfo returns after deletion, and the adapter
									// is re-pointed at that new list before refreshing.
									ormUtil.deleteAllCar();
									data = ormUtil.getAllInfo();
									adapter.setData(data);
									adapter.notifyDataSetChanged();
									if (data.size() == 0) {
										emptyViewLayout
												.setVisibility(View.VISIBLE);
									}
								}

							}).show();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The views are looked up and kept here, but the list is not filled until onResume, which
		// runs after this method.
		View rootView = inflater.inflate(R.layout.fm_ilike, container, false);

		// The button, adapter and empty-view fields must all be set before onResume calls
		// fillAdapterFromDatabase.
		setTitleView(rootView);
		setILikeListView(rootView);
		setILikeEmptyView(rootView);
		setListener();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rereading on every resume picks up cars added or removed while this fragment was out of
		// view.
		fillAdapterFromDatabase();
	}

	private void setILikeEmptyView(View rootView) {
		emptyViewLayout = (RelativeLayout) rootView.findViewById(R.id.list_empty);
	}

	private void fillAdapterFromDatabase() {
		ArrayList<CarInfoBean> carInfoList = PhoenixCarApp.getInstance()
				.getORMLite().getAllInfo();
		// With an empty store, the rows are cleared, the empty view shows and the delete-all button
		// turns INVISIBLE, which keeps its space in the title bar.
		if (carInfoList.size() >  0) {
			emptyViewLayout.setVisibility(View.GONE);
			deleteRigthBtn.setVisibility(View.VISIBLE);
			// Items are copied into the existing list instead of replacing it, because the adapter
			// holds a reference to this list.
			data.clear();
			for (CarInfoBean carInfoBean : carInfoList) {
				data.add(carInfoBean);
			}
			adapter.notifyDataSetChanged();
		} else {
			data.clear();
			adapter.notifyDataSetChanged();
			emptyViewLayout.setVisibility(View.VISIBLE);
			deleteRigthBtn.setVisibility(View.INVISIBLE);
		}
	}

	private void setILikeListView(View rootView) {
		iLikeListView = (ListView) rootView.findViewById(R.id.list_ilike);
		// The adapter gets the same list object that the rest of the fragment changes.
		adapter = new ILikeAdapter(data,getActivity());
		iLikeListView.setAdapter(adapter);
	}

	public void setTitleView(View rootView) {
		View titleView = rootView.findViewById(R.id.title);
		// The back button is made INVISIBLE rather than GONE, so the title bar keeps its layout.
		titleView.findViewById(R.id.btn_title_back)
				.setVisibility(View.INVISIBLE);
		deleteRigthBtn = (Button) titleView
				.findViewById(R.id.btn_btn_title_right);
		deleteRigthBtn.setText(R.string.btn_delall);
		deleteRigthBtn.setTextColor(Color.WHITE);
		// Clicks go to viewOnclick, which matches this button's id and opens the delete-all
		// dialog.
		deleteRigthBtn.setOnClickListener(viewOnclick);
		
		TextView titleText = ((TextView) titleView.findViewById(R.id.tv_title));
		titleText.setText("我的喜欢");
	}

	private void setListener() {
		setOnItem();
		setOnItemLong();
	}

	private void setOnItem() {
		iLikeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes `data` directly, relying on adapter rows matching the list
				// order.
				CarInfoBean bean = data.get(position);

				Intent passCarInfoIntent = new Intent(getActivity(),
						Act_CarDetail.class);
				Bundle extras = new Bundle();
				// The car bean goes to the detail screen as a Serializable extra under the key
				// "carinfo", with the action from Constant.
				extras.putSerializable("carinfo", bean);
				passCarInfoIntent.setAction(Constant.ACTION_PASS_DATA_TO_CAR_DETAIL);
				passCarInfoIntent.putExtras(extras);
				startActivity(passCarInfoIntent);
			}
		});
	}

	private void setOnItemLong() {
		iLikeListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> adapterView,
							View view, final int position, long id) {

						// The dialog offers a single delete item; choosing it removes the pressed
						// row.
						new AlertDialog.Builder(getActivity())
								.setTitle(
										getResources().getString(
												R.string.btn_delete))
								.setItems(
										new String[] { getResources()
												.getString(R.string.btn_delete) },
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												// The bean is read before removal so it can still be
												// passed to deleteCarInfo after its row is gone.
												CarInfoBean carInfoBean = data
														.get(position);

												// 更新
												data.remove(position);
												// The row leaves the screen first, then the record
												// leaves the store. With three cars, deleting
												// position 1 leaves two rows; once the list reaches
												// zero, the empty view is shown.
												adapter.setData(data);
												adapter.notifyDataSetChanged();

												// 删除
												OrmUtil ormUtil = PhoenixCarApp
														.getInstance()
														.getORMLite();
												ormUtil.deleteCarInfo(carInfoBean);

												if (data.size() == 0) {
													emptyViewLayout
															.setVisibility(View.VISIBLE);
												}

											}
										}).show();
						// true consumes the long press, so no item click follows it.
						return true;
					}
				});

		// Registers an item click with the same behaviour as setOnItem; a ListView holds one such
		// listener, so this registration is the one in effect.
		iLikeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CarInfoBean bean = data.get(position);

				Intent passCarInfoIntent = new Intent(getActivity(),
						Act_CarDetail.class);
				Bundle extras = new Bundle();
				extras.putSerializable("carinfo", bean);
				passCarInfoIntent.setAction(Constant.ACTION_PASS_DATA_TO_CAR_DETAIL);
				passCarInfoIntent.putExtras(extras);
				startActivity(passCarInfoIntent);
			}
		});
	}
}
