/*
 * Binds OtherCarInfoBean records to rows from the inc_other_listitem layout, each showing an
 * image, a title and a summary. Images load through ImageLoader with display options built once in
 * the constructor. Rows are recycled through a ViewHolder kept as the view tag. Item ids are
 * positions, and getItem returns the bean.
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
import com.jalvobex.phoenixcar.model.OtherCarInfoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页--周边活动－others listView
 */
public class OtherCarInfoListAdapter extends BaseAdapter {

    public Context mContext;
    public List<OtherCarInfoBean> mCars;
    private DisplayImageOptions options;

    public OtherCarInfoListAdapter(Context mContext, List<OtherCarInfoBean> mCars) {
        this.mContext = mContext;
        this.mCars = mCars;


        // One placeholder covers loading, an empty URI and a failed load. resetViewBeforeLoading
        // blanks a recycled row's image first, and cacheOnDisc stores downloads on disk.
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
    public OtherCarInfoBean getItem(int position) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.inc_other_listitem, null);
            holder = new ViewHolder();
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_otherlistitem_image);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_otherlistitem_title);
            holder.tv_carIntro = (TextView) convertView.findViewById(R.id.tv_otherlistitem_carintro);

            convertView.setTag(holder);
        } else {
            // A recycled row carries its holder, so lookups happen only on first inflation.
            holder = (ViewHolder) convertView.getTag();
        }

        // The bean at this position drives all three views. A position outside the list throws
        // IndexOutOfBoundsException.
        OtherCarInfoBean otherCarInfoBean = mCars.get(position);
        // imageLoader 加载图片
        ImageLoader.getInstance().displayImage(otherCarInfoBean.getImage(), holder.iv_image, options);
        

        holder.tv_title.setText(otherCarInfoBean.getTitle());

        holder.tv_carIntro.setText(otherCarInfoBean.getSummary());

        return convertView;
    }
    
    /**
     * Caches the three child views of one row and is stored as the row's tag.
     */
    private class ViewHolder {
        ImageView iv_image;
        TextView tv_title, tv_carIntro;
    }
}
