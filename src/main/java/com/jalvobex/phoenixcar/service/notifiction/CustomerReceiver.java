/*
 * Turns push SDK broadcasts into app navigation. A target intent is built from the JSON in the
 * "Msg" extra: the car detail screen when it parses to a CarInfoBean, the main screen when it does
 * not or parsing throws. That activity is started only for the notification-opened action; the
 * received and message actions are just logged.
 */
package com.jalvobex.phoenixcar.service.notifiction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jalvobex.phoenixcar.model.CarInfoBean;
import com.jalvobex.phoenixcar.net.JSONParser;
import com.jalvobex.phoenixcar.ui.activity.Act_CarDetail;
import com.jalvobex.phoenixcar.ui.fragment.FragmentAct_Main;
import com.jalvobex.phoenixcar.util.Constant;

import org.json.JSONException;

public class CustomerReceiver extends BroadcastReceiver{
	private static final String TAG = "CustomerReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Intent intent_dist = new Intent();
		// Without extras the target intent gets no class, and it is started only if the action is
		// NOTIFICATION_OPENED.
		if(bundle!=null){
			String msg = bundle.getString("Msg");
			try {
				CarInfoBean bean = JSONParser.parseNotificationJSON(msg);
				if (bean!=null) {
					intent_dist.putExtra("carinfo",bean);
					intent_dist.setAction(Constant.ACTION_PASS_DATA_TO_CAR_DETAIL);
					intent_dist.setClass(context,Act_CarDetail.class);
				}		
				else{
					intent_dist.setClass(context,FragmentAct_Main.class);				
				}
			} catch (JSONException e) {
				// Malformed JSON falls back to the main screen instead of dropping the tap.
				e.printStackTrace();
				intent_dist.setClass(context,FragmentAct_Main.class);
			}

		}
		 if("com.tortemex.ipush.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())){
				Log.i(TAG, "receive a notification : "+intent.getAction());
		 }else if("com.tortemex.ipush.intent.NOTIFICATION_OPENED".equals(intent.getAction())){
			 Log.i(TAG, "ACTION_NOTIFICATION_OPENED : "+bundle);
			 // A receiver's context is not an activity, so the new-task flag is required to start
			 // one.
			 intent_dist.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 context.startActivity(intent_dist);
			 Log.i(TAG, "a notification is opened : "+intent.getAction());
		}else if("com.tortemex.ipush.intent.ACTION_MESSAGE_RECEIVED".equals(intent.getAction())){
				Log.i(TAG, "receive a msg : "+intent.getAction());
		}
	}	
}
