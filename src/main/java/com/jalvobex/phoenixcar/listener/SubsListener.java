/*
 * Handles a click on one brand in a grouped list of brands. The click flips that brand's
 * subscription flag between 0 and 1, saves the bean through the app's ORMLite helper, and then
 * gives the lists back to the adapter so the rows redraw. The group and child indices are fixed
 * when the listener is built, so they must still point at the same brand when the click arrives.
 */
package com.jalvobex.phoenixcar.listener;

import android.view.View;

import com.jalvobex.phoenixcar.PhoenixCarApp;
import com.jalvobex.phoenixcar.adapter.SubsListAdapter;
import com.jalvobex.phoenixcar.db.OrmUtil;
import com.jalvobex.phoenixcar.model.CarBrandInfoBean;
import com.jalvobex.phoenixcar.ui.activity.Act_Subscription_Brand;

import java.util.List;

/**
 * 品牌订阅列表点击监听器
 * 
 */
public class SubsListener implements View.OnClickListener {
    private SubsListAdapter subsListAdapter;
   
    private Act_Subscription_Brand activity;
    private int groupPosition, childPosition;

    public SubsListener(SubsListAdapter subsListAdapter, Act_Subscription_Brand activity, int groupPosition,
            int childPosition) {
        this.subsListAdapter = subsListAdapter;
      
        this.activity = activity;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    /**
     * The return value of subsBrand is dropped here.
     */
    public void onClick(View v) {
        subsBrand(groupPosition, childPosition, subsListAdapter.getGroupList(), subsListAdapter.getItemList());
    }

    /**
     * Always returns false. The flip happens before notifyDataSetChanged, so the redraw already
     * shows the new state.
     */
    private boolean subsBrand(int groupPosition,
            int childPosition, List<String> groupList,
            List<List<CarBrandInfoBean>> itemList) {
       
        toggleSubs(groupPosition, childPosition, itemList);

        subsListAdapter.setGroupList(groupList);
        subsListAdapter.setItemList(itemList);
        subsListAdapter.notifyDataSetChanged();
        return false;
    }

    
    /**
     * 点击品牌，切换此品牌的订阅状态
     */
    private void toggleSubs(int groupPosition, int childPosition,
            List<List<CarBrandInfoBean>> itemList) {
        // bean is the same object that the list lookups below change, so the database write saves
        // the flipped value. Any flag other than 0, such as 2, becomes 0.
        CarBrandInfoBean bean = itemList.get(groupPosition).get(childPosition);
        if (bean.getIsSubs() == 0) {
            itemList.get(groupPosition).get(childPosition).setIsSubs(1);
        } else {
            itemList.get(groupPosition).get(childPosition).setIsSubs(0);
        }
        // 更新数据库
        // The database write comes after the flip in memory, so the stored row matches what the
        // list shows.
        OrmUtil ormUtil = PhoenixCarApp.getInstance().getORMLite();
        ormUtil.updateSubs(bean);

    }
}
