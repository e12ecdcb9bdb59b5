/*
 * Splash screen that marks itself as the welcome screen and reports resume and pause to Umeng
 * analytics. In doOperation it deletes cache records from earlier years, then moves on to
 * FragmentAct_Main and closes itself.
 */
package com.jalvobex.phoenixcar.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jalvobex.phoenixcar.PhoenixCarApp;
import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.ui.base.AbstractActivity;
import com.jalvobex.phoenixcar.ui.fragment.FragmentAct_Main;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class Act_Welcome extends AbstractActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_splash);

		isWelcome = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 欢迎页面的逻辑操作
	 */
	@Override
	protected void doOperation() {
		// 清除过时的缓存
		deleteOverTimeCache();

		Intent intent = new Intent(Act_Welcome.this, FragmentAct_Main.class);
		ActivityTransitionAction(Act_Welcome.this, intent, false);
		// finish removes the splash from the back stack, so pressing Back on the main screen does
		// not return here.
		finish();
	}

	private void deleteOverTimeCache() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int dataYear = PhoenixCarApp.getInstance().getORMLite()
				.getCacheFirstRecordYear();

		// 清除往年的缓存
		if (dataYear < year) {
			PhoenixCarApp.getInstance().getORMLite()
					.delTimeOutCache(dataYear);
		}
	}

}
