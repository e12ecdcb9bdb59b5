/*
 * Feeds a list of CarInfoBean records into home list rows that use the inc_listitem_main layout.
 * Each car image loads through ImageLoader with one set of display options, built once in the
 * constructor. getView recycles rows through a ViewHolder stored as the view tag. It then sets the
 * heart background, brand, hit count, car name, month-and-day date and summary from the bean at
 * that position. Item ids are list positions, and getItem returns the bean itself.
 */
package com.jalvobex.phoenixcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.model.CarInfoBean;
import com.jalvobex.phoenixcar.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页－listView
 */
public class HomeListAdapter extends BaseAdapter{

    /**
     * These fields are public, so callers can swap or edit the list. getCount and getView read it
     * on every call.
     */
    public Context mContext;
    public List<CarInfoBean> mCars;
    private DisplayImageOptions options;

    public HomeListAdapter(Context mContext, List<CarInfoBean> mCars) {
        this.mContext = mContext;
        this.mCars = mCars;

        // One placeholder drawable is shown while loading, for an empty URI and on a failed load.
        // resetViewBeforeLoading clears a recycled row's old picture before the new one arrives,
        // and cacheOnDisc keeps downloads on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.bg_noimage_index)
                .showImageForEmptyUri(R.drawable.bg_noimage_index)
                .showImageOnFail(R.drawable.bg_noimage_index)
                .resetViewBeforeLoading()
                .cacheOnDisc()
                .build();

    }
    
    @Override
    public int getCount() {
        return mCars.size();
    }

    @Override
    public CarInfoBean getItem(int position) {
        return mCars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.inc_listitem_main, null);
            holder = new ViewHolder();
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_mainlist_image);
            holder.iv_heart = (ImageView) convertView.findViewById(R.id.iv_mainlist_heart);
            holder.tv_band = (TextView) convertView.findViewById(R.id.tv_mainlist_carband);
            holder.tv_heartCount = (TextView) convertView.findViewById(R.id.tv_mainlist_heartcount);
            holder.tv_carMode = (TextView) convertView.findViewById(R.id.tv_mainlist_carmode);
            holder.tv_day = (TextView) convertView.findViewById(R.id.tv_mainlist_day);
            holder.tv_carIntro = (TextView) convertView.findViewById(R.id.tv_mainlist_carintro);

            convertView.setTag(holder);
        } else {
            // A recycled row carries its holder in the tag, so view lookups happen only on first
            // inflation.
            holder = (ViewHolder) convertView.getTag();
        }

        // The bean at this position drives every view in the row. The heart background is red when
        // Utility.isLove returns true for this car and dark otherwise.
        CarInfoBean carInfoBean = mCars.get(position);
        // imageLoader 加载图片
        ImageLoader.getInstance().displayImage(carInfoBean.getImg(), holder.iv_image, options);
        

        // ding 事件
        if (Utility.isLove(carInfoBean))
        	holder.iv_heart.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_redheart)); // 显示红心
        else
        	holder.iv_heart.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_darkheart)); // 不显示红心


        holder.tv_band.setText(carInfoBean.getBname());
        holder.tv_heartCount.setText(carInfoBean.getHits());
        // Shows getCname here, where CommonAdapter shows getSname in the same view.
        holder.tv_carMode.setText(carInfoBean.getCname());
        
        StringBuffer sb=new StringBuffer();
        // Splits the date twice and joins its second and third dash-separated parts, so "A-B-C"
        // gives "B月C日". Fewer than three parts throws ArrayIndexOutOfBoundsException.
        sb.append(carInfoBean.getSs_date().split("-")[1]).append("月").append(carInfoBean.getSs_date().split("-")[2])
          .append("日");
        holder.tv_day.setText(sb);
        
        holder.tv_carIntro.setText(carInfoBean.getSummary());

        return convertView;
    }
    
    /**
     * Caches one row's child views and is kept as that row's tag.
     */
    private class ViewHolder {
        ImageView iv_image;
        ImageView iv_heart;
        TextView tv_band, tv_heartCount, tv_carMode, tv_day, tv_carIntro;
    }
}
