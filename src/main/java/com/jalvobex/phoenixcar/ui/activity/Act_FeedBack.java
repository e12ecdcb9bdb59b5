/*
 * Collects free-text feedback and submits it together with the device info from the application
 * object, then reacts to the server's plain-text reply. onCreate wires the title-bar buttons and
 * finds the editor. The right title button checks the input and submits it through the shared
 * response handler. That handler shows a toast and closes the screen only when the reply is
 * "true".
 */
package com.jalvobex.phoenixcar.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvobex.phoenixcar.PhoenixCarApp;
import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.net.asynchttp.PhoneixRestClientUsage;
import com.jalvobex.phoenixcar.net.asynchttp.responseHandler.PhoneixAsyncResponseHandler;
import com.jalvobex.phoenixcar.ui.base.AbstractActivity;

public class Act_FeedBack extends AbstractActivity{

	private EditText etSubmit;
	/**
	 * One handler is shared by every submission. It acts only on status 200 with a body of "true"
	 * or "false", compared ignoring case. Any other body, such as "1" or "true " with a trailing
	 * space, leaves the screen open with no message. onFailure only defers to the base handler.
	 */
	private PhoneixAsyncResponseHandler feedBackResponseHandler = new PhoneixAsyncResponseHandler(){

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			if(statusCode == 200){
				if("true".equalsIgnoreCase(content)){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.dialog_submit_success), Toast.LENGTH_SHORT).show();
					Act_FeedBack.this.finish();
				}else if("false".equalsIgnoreCase(content)){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.dialog_submit_faild), Toast.LENGTH_SHORT).show();
					
				}
				
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}
		
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_feed_back);
		
		setTitleView();
		// The two set-up calls can run in either order, because the editor is read only when the
		// submit button is clicked.
		setSubmitEditor();
	}

	/**
	 * 获取编辑框
	 */
	private void setSubmitEditor() {
		etSubmit = (EditText)findViewById(R.id.et_submit_input);
	}



	@Override
	protected void doOperation() {
		
	}
	
	/**
	 * 设置title的内容
	 */
	public void setTitleView() {
		View titleView = findViewById(R.id.title);
		Button btn_back = (Button)titleView.findViewById(R.id.btn_title_back);
		btn_back.setOnClickListener(btnOnclick);
		Button btn_right = (Button)titleView.findViewById(R.id.btn_btn_title_right);
		btn_right.setText(R.string.btn_submit);
		btn_right.setTextColor(Color.WHITE);
		btn_right.setOnClickListener(btnOnclick);
		TextView tv = (TextView)titleView.findViewById(R.id.tv_title);
		tv.setText("意见反馈");
	}
	
	public View.OnClickListener btnOnclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_title_back:
				finish();
				break;
			case R.id.btn_btn_title_right:
				String suggestionContent = etSubmit.getText().toString();
				
				// Only a completely empty field is rejected; text made only of spaces has a length
				// above zero and is sent.
				if(suggestionContent.length() == 0){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.dialog_submit_null), Toast.LENGTH_SHORT).show();
					return;
				}
				String deviceInfo = PhoenixCarApp.getInstance().getDeviceInfo();
				// The text is read again from the editor instead of reusing suggestionContent;
				// both hold the same string at this point.
				PhoneixRestClientUsage.getInstance().submitFeedBack(etSubmit.getText().toString(), deviceInfo, "", feedBackResponseHandler);
				break;
			default:
				break;
			}
			
		}
	};//btnOnclick结束
}
