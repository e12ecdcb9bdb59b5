/*
 * Shows a static about screen whose title comes from a string resource. It hides the right title
 * button and closes on the back button.
 */
package com.jalvobex.phoenixcar.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvobex.phoenixcar.R;

public class Act_Setting_AboutUs extends Activity {

	private Button btn_title_left;
	private Button btn_title_right;
	private TextView tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting_aboutus);
		initView();
	}
	private void initView(){
		btn_title_left=(Button) findViewById(R.id.btn_title_back);
		btn_title_right=(Button) findViewById(R.id.btn_btn_title_right);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.more_aboutus);
		// GONE rather than INVISIBLE, so the hidden button takes no space in the title bar.
		btn_title_right.setVisibility(View.GONE);
		btn_title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
	}
}
