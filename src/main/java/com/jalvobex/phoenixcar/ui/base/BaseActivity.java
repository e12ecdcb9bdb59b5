/*
 * Shared activity layer that swaps a screen between its content view and an inline loading view,
 * and runs background work through TaskWorker threads. A worker posts a waiting request and runs
 * before() on its own thread. It then posts itself to queryStatusHandler, which on the main thread
 * calls after() and asks for the loading view to be hidden. An exception from before() goes to
 * queryExceptionHandler instead, which shows a warning dialog. View changes are sent as Message
 * objects through these handlers, so the dialog helpers can be called from any thread.
 */
package com.jalvobex.phoenixcar.ui.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.net.QueryException;
import com.jalvobex.phoenixcar.util.CustomDialog;
import com.jalvobex.phoenixcar.util.Utility;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

/**
 * 共通控制Activity
 */
@SuppressLint("HandlerLeak")
public abstract class BaseActivity extends AbstractActivity {
	
	/** Dialog弹出 */
	public static final int DIALOG_ERROR = 0;
	
	/** 进度条 */
	public static final int DIALOG_WATING = 1;
	
	/** 显示Dialog码 */
	public static final String SHOW_DIALOG = "show_dialog";
	
	/** 销毁Dialog码 */
	public static final String DISMISS_DIALOG = "dismiss_dialog";
	
	/** 异常错误描述 */
	protected static String errorMsg = "";
	
	/**
	 * alertBody, mainBody and emptyAlert are looked up on every onStart, so the layout must define
	 * view_AlertBody and view_MainBody; tv_EmptyAlert is optional and null-checked where it is
	 * used.
	 */
	protected ViewFlipper alertBody;
	
	protected View mainBody;
	
	protected TextView emptyAlert;
	
	protected boolean isTaskWorking = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		mainBody = findViewById(R.id.view_MainBody);
		alertBody = (ViewFlipper) findViewById(R.id.view_AlertBody);
		emptyAlert = (TextView) findViewById(R.id.tv_EmptyAlert);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case BaseActivity.DIALOG_ERROR:
			// errorMsg is static, so the title is whatever any BaseActivity last stored there when
			// this dialog is built.
			dialog = new AlertDialog.Builder(this).setTitle(errorMsg)
					.setPositiveButton(R.string.j_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create();
			break;
		case BaseActivity.DIALOG_WATING: {
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(this
					.getString(R.string.please_wait));
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setCancelable(false);
		}
			break;
		}

		return dialog;
	}
	

	/**
	 * 显示Dialog
	 * 
	 * @param dialogId
	 */
	public void showDialog0(int dialogId) {
		// The id is sent as its decimal string, e.g. DIALOG_WATING becomes "1", which
		// queryStatusHandler matches to call waiting().
		Message message = queryStatusHandler.obtainMessage(0,String.valueOf(dialogId));
		queryStatusHandler.sendMessage(message);
	}
	
	/**
	 * 销毁Dialog
	 */
	public void dismissDialog() {
		Message message = queryStatusHandler.obtainMessage(0,BaseActivity.DISMISS_DIALOG);
		queryStatusHandler.sendMessage(message);
	}
	
	/**
	 * 任务执行者
	 */
	public abstract class TaskWorker extends Thread {

		@Override
		public final void run() {
			try {
				/* 任务执行前 */
				showDialog0(BaseActivity.DIALOG_WATING);
				isTaskWorking = true;
				before();
				// Posting the worker itself, rather than calling after() here, makes after() run
				// on the handler's thread, where views may be touched.
				Message message = queryStatusHandler.obtainMessage(0, this);
				queryStatusHandler.sendMessage(message);
			} catch (Exception e) {
				isTaskWorking = false;
				dismissDialog();
				Message msg = new Message();
				msg.obj = e;
				queryExceptionHandler.sendMessage(msg);
			}
		}

		/**
		 * 执行任务
		 * @throws IOException 
		 * @throws MalformedURLException 
		 * @throws JSONException 
		 * @throws ParseException 
		 * @throws QueryException 
		 */
		public abstract void before() throws JSONException, MalformedURLException, IOException, QueryException, ParseException;

		/**
		 * 任务完成后执行
		 */
		public abstract void after();
	}
	
	@SuppressLint("HandlerLeak")
	protected final Handler queryStatusHandler = new Handler() {
		public void handleMessage(Message message) {
			// Strings carry dialog commands and TaskWorker instances carry finished work; any
			// other obj is ignored.
			if (String.class.isInstance(message.obj)) {
				String msg = (String) message.obj;
				if (msg.equals(String.valueOf(BaseActivity.DIALOG_WATING))) {
					waiting();
				} else if (msg.equals(String.valueOf(BaseActivity.DIALOG_ERROR))) {
					showDialog(BaseActivity.DIALOG_ERROR);
				} else if (msg.equals(BaseActivity.DISMISS_DIALOG)) {
					dissmissWaiting();
				}
			} else if (TaskWorker.class.isInstance(message.obj)) {
				TaskWorker msg = (TaskWorker) message.obj;
				isTaskWorking = false;
				msg.after();
				// after() runs before the loading view is hidden, and the hide itself goes through
				// a further posted message.
				dismissDialog();
			}
		}
	};
	
	protected final Handler queryExceptionHandler = new Handler() {
		public void handleMessage(Message message) {
			final Exception e = (Exception) message.obj;
			
			String msgError = Utility.getErrorMSG(BaseActivity.this,e);
			
			CustomDialog.showOk(BaseActivity.this,R.string.j_warning, msgError,  new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					// Query errors leave the screen open; every other exception finishes the
					// activity once OK is pressed.
					if (e instanceof QueryException) {
						dialog.dismiss();
					} else {
						finish();
					}
				}
			}).show();
		};
	};
	
	/**
	 * 显示等待界面
	 */
	public void waiting() {
		mainBody.setVisibility(View.GONE);
		if(emptyAlert != null){
			emptyAlert.setVisibility(View.GONE);
		}
		// Old contents are removed so that repeated calls do not stack loading views.
		alertBody.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();
		alertBody.addView(inflater.inflate(R.layout.inc_common_loading, null));
		alertBody.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * 显示内容界面
	 */
	public void dissmissWaiting() {
		alertBody.setVisibility(View.GONE);
		// While the empty-list notice is showing, mainBody stays hidden so that the notice is not
		// covered.
		if (emptyAlert != null && emptyAlert.getVisibility() == View.VISIBLE) {
		} else {
			mainBody.setVisibility(View.VISIBLE);
		}
	}

    

}
