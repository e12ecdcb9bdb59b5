/*
 * Base activity that runs a subclass's one-time loading step, doOperation, from onStart only when
 * the network is reachable, and shows a network error dialog otherwise. mNeedLoad is set in
 * onCreate and cleared after the first successful run, so later onStart calls do not load again.
 * An offline start leaves it set, so the next onStart retries. Subclasses also get helpers that
 * start another activity with a chosen or fade transition.
 */
package com.jalvobex.phoenixcar.ui.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.jalvobex.phoenixcar.PhoenixCarApp;
import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.util.CustomDialog;
import com.jalvobex.phoenixcar.util.Utility;

/**
 * 控制Activity
 */
public abstract class AbstractActivity extends Activity {

	boolean mNeedLoad;
	
	protected PhoenixCarApp _app;
	
	protected boolean isWelcome = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNeedLoad = true;
		_app = PhoenixCarApp.getInstance();
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		if(!Utility.isNetWorkConnected()) {
			showNetWorkDialog();
		} else {
			if (mNeedLoad) {
				doOperation();
				mNeedLoad = false;
			} 
		}
	}
	
	/**
	 * 显示网络连接错误的对话框
	 */
	public void showNetWorkDialog() {
		// Welcome screens offer to open the wireless settings and exit the whole app on cancel;
		// any other screen just finishes itself when OK is pressed.
		if (isWelcome) {
			CustomDialog.showOkCancel(this, R.string.j_message,R.string.j_open_wifi, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent mIntent = new Intent("android.settings.WIRELESS_SETTINGS");
					startActivity(mIntent);
				}
			}, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.cancel();
					_app.exit();
				}
			}).show();
		} else {
			CustomDialog.showOk(this, R.string.j_message,getString(R.string.j_conn_fail), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			}).show();
		}

	}
	


	/**
	 * 执行程序
	 */
	protected abstract void doOperation();
	
	protected void ActivityTransitionAction(Activity activity, Intent transIntent, boolean isFinish, int inAnimID,int outAnimID) {
		startActivity(transIntent);
		Utility.overridePendingTransition(activity, inAnimID, outAnimID);
		if (isFinish) {
			activity.finish();
		}
	}
	
	/**
	 * Defaults to the platform fade in and fade out animations, and otherwise behaves like the
	 * five-argument form.
	 */
	protected void ActivityTransitionAction(Activity activity,Intent transIntent,boolean isFinish) {
		ActivityTransitionAction(activity, transIntent, isFinish,android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
}
