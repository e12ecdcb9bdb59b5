/*
 * Lets the user switch push notifications on and off with one button. The button's label reflects
 * the stored "isPushOpen" flag, and an unset flag counts as on. Each click flips the flag in the
 * app settings and then reads it again to relabel the button.
 */
package com.jalvobex.phoenixcar.ui.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvobex.phoenixcar.PhoenixCarApp;
import com.jalvobex.phoenixcar.R;

/**
 * 设置push界面
 */
public class Act_Setting_Push extends Activity{

	private Button pushOpenBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_push);
		setTitleView();
		getView();
		setListener();
		super.onCreate(savedInstanceState);
	}
	private void setListener() {
		pushOpenBtn.setOnClickListener(viewOnclick);
	}

	private void getView() {
		pushOpenBtn = (Button)findViewById(R.id.push_open);
		
		// This needs pushOpenBtn assigned just above, because setPushOpenText writes to it.
		setPushOpenText();
	}
	
	/**
	 * 设置title的内容
	 */
	public void setTitleView() {
		Button backBtn = (Button) findViewById(R.id.btn_title_back);
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		Button rightBtn = (Button) findViewById(R.id.btn_btn_title_right);
		
		backBtn.setOnClickListener(viewOnclick);
		titleView.setText(R.string.more_push);
		rightBtn.setVisibility(View.INVISIBLE);
	}
	public View.OnClickListener viewOnclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.push_open:
				setPushOpen();
				// setPushOpen commits synchronously, so the read here sees the value just written.
				setPushOpenText();
				break;
			case R.id.btn_title_back:
				finish();
				break;
			}
		}
	};
	
	/**
	 * 切换推送的开关状态
	 */
	public void setPushOpen(){
		SharedPreferences sharedPreferences = PhoenixCarApp.getInstance().getAppSettingPreferences();
		// The default of true means the first toggle stores false.
		boolean isSubs = sharedPreferences.getBoolean("isPushOpen", true);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isPushOpen", !isSubs);
		editor.commit();
	}
	
	/**
	 * 根据选择 设置button的文字
	 */
	public void setPushOpenText(){
		boolean isPushOpen = PhoenixCarApp.getInstance().getAppSettingPreferences().getBoolean("isPushOpen", true);
		if(isPushOpen){
			pushOpenBtn.setText(getResources().getString(R.string.push_open));
		}else{
			pushOpenBtn.setText(getResources().getString(R.string.push_close));
		}
	}
	
}
