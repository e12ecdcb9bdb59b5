/*
 * Serves the "more" tab: it inflates a fixed layout and opens the matching settings or info screen
 * when one of its rows is clicked. Clicks arrive through onClickXml, where each known row id maps
 * to one activity class, and goNextPage starts that class from the hosting activity.
 */
package com.jalvobex.phoenixcar.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.ui.activity.Act_AppRecommend;
import com.jalvobex.phoenixcar.ui.activity.Act_FeedBack;
import com.jalvobex.phoenixcar.ui.activity.Act_Setting_AboutUs;
import com.jalvobex.phoenixcar.ui.activity.Act_Setting_Push;
import com.jalvobex.phoenixcar.ui.activity.Act_Setting_Subscription;
import com.jalvobex.phoenixcar.ui.base.BaseFragment;

public class Fragment_Main_More extends BaseFragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fm_main_more, container, false);
	}

	@Override
	public void onClickXml(View view) {
		// Ids not listed here fall to default and are ignored.
		switch (view.getId()) {
		case R.id.rl_more_push:
			goNextPage(Act_Setting_Push.class);
			break;
		case R.id.rl_more_subs:
			goNextPage(Act_Setting_Subscription.class);
			break;
		case R.id.rl_more_recommapp:
			goNextPage(Act_AppRecommend.class);
			break;
		case R.id.rl_more_suggest:
			goNextPage(Act_FeedBack.class);
			break;
		case R.id.rl_more_aboutus:
			goNextPage(Act_Setting_AboutUs.class);
			break;
			
		default:
			break;
		}
	}
	
	private void goNextPage(Class<?> cls) {
		getActivity().startActivity(getGoIntent(cls));
	}
	
	/**
	 * A plain explicit intent with no extras or flags.
	 */
	private Intent getGoIntent(Class<?> cls){
		return new Intent(getActivity(), cls);
	}
	
	
}
