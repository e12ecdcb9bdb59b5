package com.jalvobex.phoenixcar.ui.base;

import android.support.v4.app.FragmentActivity;

/**
 * 共通控制FragmentActivity
 */
public class BaseFragmentActivity extends FragmentActivity {
	
	
	

	

}
