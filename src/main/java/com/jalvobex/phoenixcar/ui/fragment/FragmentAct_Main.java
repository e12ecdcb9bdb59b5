/*
 * Main screen that hosts one content fragment at a time above a four-button bottom bar; each
 * button swaps in a new fragment and marks itself as selected. At creation it schedules a
 * notification service, which onDestroy unschedules, and sets up the update check. onPause and
 * onResume report to the analytics agent. The current fragment also receives clicks declared in
 * XML through onClickXml.
 */
package com.jalvobex.phoenixcar.ui.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.service.notifiction.NotificationService;
import com.jalvobex.phoenixcar.ui.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;
import com.umeng.update.UmengUpdateAgent;

public class FragmentAct_Main extends FragmentActivity {
	
	Button fmMainHome;
	Button fmMainSubs;
	Button fmMainILike;
	Button fmMainMore;
	
	BaseFragment fragment = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_main);
		NotificationService.schedule(this);
		
		Log.LOG = true;
		// The update check starts with auto popup on, uses full rather than delta packages, and is
		// allowed on any network.
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setDeltaUpdate(false);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateOnlyWifi(false); 
		
		View bottomNav = findViewById(R.id.bottom_nav);
		fmMainHome = (Button) bottomNav.findViewById(R.id.fm_main_home);
		fmMainSubs = (Button) bottomNav.findViewById(R.id.fm_main_subs);
		fmMainILike = (Button) bottomNav.findViewById(R.id.fm_main_ilike);
		fmMainMore = (Button) bottomNav.findViewById(R.id.fm_main_more);
		
		NavClickListener clickListener = new NavClickListener(); 
		fmMainHome.setOnClickListener(clickListener);
		fmMainSubs.setOnClickListener(clickListener);
		fmMainILike.setOnClickListener(clickListener);
		fmMainMore.setOnClickListener(clickListener);
		
		// 增加或替换屏幕内容
		fragment = new Fragment_Main_Home();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.commit();
        
        // Home starts selected, to match the fragment just added; the listener below gives the
        // same look to whichever button is tapped.
        fmMainHome.setBackgroundResource(R.drawable.nav_btn_bg);
        fmMainHome.setTextColor(Color.WHITE);
	}
	
	/**
	 * Layouts can name this method in android:onClick; the call goes to the fragment last created
	 * here and is dropped if there is none.
	 */
	public void onClickXml(View v) {
		if(fragment!=null) {
			fragment.onClickXml(v);
		}
    }
	
	class NavClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	// Every button is reset to the plain background before the tapped one is highlighted,
        	// so exactly one appears selected.
        	fmMainHome.setBackgroundResource(R.drawable.nav_btn);
        	fmMainSubs.setBackgroundResource(R.drawable.nav_btn);
        	fmMainILike.setBackgroundResource(R.drawable.nav_btn);
        	fmMainMore.setBackgroundResource(R.drawable.nav_btn);
        	
        	// The first row needs both pressed and focused to show the pressed color; the second
        	// row, a single zero entry, is the fallback that matches any other state and gives the
        	// default color.
        	int[][] status = new int[][] {{android.R.attr.state_pressed, android.R.attr.state_focused},
                    new int[1]};
            int[] colors = new int[] {getResources().getColor(R.color.nav_btn_color_pressed), getResources().getColor(R.color.nav_btn_color_default)};
            ColorStateList colorStateList = new ColorStateList(status, colors);
            fmMainHome.setTextColor(colorStateList);
            fmMainSubs.setTextColor(colorStateList);
            fmMainILike.setTextColor(colorStateList);
            fmMainMore.setTextColor(colorStateList);
        	
            v.setBackgroundResource(R.drawable.nav_btn_bg);
            ((Button) v).setTextColor(Color.WHITE);		// 字体颜色
            // A new fragment instance is created on every tap, even for the tab already shown, so
            // its state starts fresh.
            switch (v.getId()){
            case R.id.fm_main_home:
            	fragment = new Fragment_Main_Home();
            	break;
            case R.id.fm_main_subs:
            	fragment = new Fragment_Main_Subs();
            	break;
            case R.id.fm_main_ilike:
            	fragment = new Fragment_Main_ILike();
            	break;
            case R.id.fm_main_more:
            	fragment = new Fragment_Main_More();
            	break;
            }
            
            // 切换 屏幕内容
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content, fragment);
            fragmentTransaction.commit();
        }
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		NotificationService.unschedule(this);
	}
}
