/*
 * Shows every region's dealers from the map passed in the "SALES_MAP" extra as an expandable list,
 * and dials a dealer after the user confirms. initView reads the extra, and doOperation builds the
 * list from it or shows the empty text when the extra is absent.
 */
package com.jalvobex.phoenixcar.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.adapter.FourSPhoneAdapter;
import com.jalvobex.phoenixcar.model.SaleInfo;
import com.jalvobex.phoenixcar.ui.base.AbstractActivity;

import java.util.HashMap;
import java.util.List;

public class Act_Sales_All extends AbstractActivity {

	private ExpandableListView listView;
	private SaleInfo sale;
	private HashMap<String, List<SaleInfo>> data;
	private TextView tv_empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sales_all);
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		listView = (ExpandableListView) findViewById(R.id.ev_sales_all);
		tv_empty = (TextView) findViewById(R.id.tv_empty_all);
		//顶部返回
		Button backBtn = (Button) findViewById(R.id.btn_title_back);
		backBtn.setOnClickListener(btnOnClick);
		//顶部右侧按钮 隐藏
		Button sales = (Button) findViewById(R.id.btn_btn_title_right);
		sales.setVisibility(View.INVISIBLE);
		//获得Map数据
		data = (HashMap<String, List<SaleInfo>>) getIntent().getSerializableExtra("SALES_MAP");
	}

	@Override
	protected void doOperation() {
		// A missing extra gives null here, for example when the sender had not finished loading.
		if(data != null){
			listView.setAdapter(new FourSPhoneAdapter(this,data));
			listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(final ExpandableListView parent, View v,
						final int groupPosition, final int childPosition, long id) {
					new AlertDialog.Builder(Act_Sales_All.this)
					.setTitle(R.string.j_message)
					.setMessage(R.string.dialog_tel)
					.setPositiveButton(R.string.j_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The tapped record is looked up when OK is pressed, using the group
							// and child positions captured from the click.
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
					// Returning false lets the list handle the click as well.
					return false;
				}
			});
		}else{
			listView.setEmptyView(tv_empty);
		}
	}

	public View.OnClickListener btnOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_title_back:
				finish();
				break;
			}
		}
	};
}
