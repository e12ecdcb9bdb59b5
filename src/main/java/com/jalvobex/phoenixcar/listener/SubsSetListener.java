/*
 * Handles a click on a row in the list of subscribed brands. The click sets that brand's flag to
 * 0, saves it through the ORMLite helper, and removes the row from the adapter's list. The title
 * and the list are then hidden once nothing is left, and shown otherwise. The position is fixed
 * when the listener is built and indexes the adapter's item list.
 */
package com.jalvobex.phoenixcar.listener;

import android.view.View;

import com.jalvobex.phoenixcar.PhoenixCarApp;
import com.jalvobex.phoenixcar.adapter.SubsSetListAdapter;
import com.jalvobex.phoenixcar.db.OrmUtil;
import com.jalvobex.phoenixcar.model.CarBrandInfoBean;
import com.jalvobex.phoenixcar.ui.activity.Act_Setting_Subscription;

import java.util.List;

/**
 * 已订阅品牌ListView点击监听器
 * 
 */
public class SubsSetListener implements View.OnClickListener {
    private SubsSetListAdapter adapter;
   
    private Act_Setting_Subscription activity;
    private int position;

    public SubsSetListener(SubsSetListAdapter adapter, Act_Setting_Subscription activity, int position) {
    	super();
        this.adapter = adapter;      
        this.activity = activity;
        this.position = position;
    }

    public void onClick(View v) {
        subsBrand(position, adapter.getItemList());
    }

    /**
     * Always returns false, and onClick ignores the result. Removal happens before
     * notifyDataSetChanged so the redraw leaves out the removed row.
     */
    private boolean subsBrand(int position, List<CarBrandInfoBean> itemList) {
        cancelSubs(position, itemList);     
        adapter.setItemList(itemList);       
        adapter.notifyDataSetChanged();
        return false;
    }

    /**
     * 点击已订阅品牌，将此品牌取消订阅 
     */
    private void cancelSubs(int position, List<CarBrandInfoBean> itemList) {
        CarBrandInfoBean bean = itemList.get(position);
       
            bean.setIsSubs(0);
        
        // 更新数据库
       
        OrmUtil ormUtil = PhoenixCarApp.getInstance().getORMLite();
       
            ormUtil.updateSubs(bean);
      
        // Removal comes after the database write, because bean still has to be in hand for
        // updateSubs. An out-of-range position throws at get, before anything is written.
        itemList.remove(position);
        // INVISIBLE hides the views but keeps their layout space. For example, removing the last
        // of one brand leaves size 0 and hides both views.
        if (itemList.size() == 0) {
            activity.getSubsTitle().setVisibility(View.INVISIBLE);
            activity.getSubsList().setVisibility(View.INVISIBLE);
        } else {
            activity.getSubsTitle().setVisibility(View.VISIBLE);
            activity.getSubsList().setVisibility(View.VISIBLE);
        }

    }
}
