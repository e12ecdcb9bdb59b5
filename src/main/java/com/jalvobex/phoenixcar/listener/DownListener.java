/*
 * Opens the download address of a recommended item when its view is clicked: the click builds an
 * Intent whose only data is the parsed URL and starts it from the stored context.
 */
package com.jalvobex.phoenixcar.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jalvobex.phoenixcar.model.Recommend;

public class DownListener implements View.OnClickListener {

    private Context context;
    private Recommend recommend;

    public DownListener(Context context, Recommend recommend) {
        super();
        this.context = context;
        this.recommend = recommend;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(recommend.getDownloadUrl()));
        context.startActivity(intent);
    }
}
