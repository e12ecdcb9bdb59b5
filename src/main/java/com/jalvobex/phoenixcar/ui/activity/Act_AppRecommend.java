/*
 * Screen listing recommended apps. onCreate builds the title bar and finds the list. doOperation
 * asks PhoneixRestClientUsage for the recommendations, and the handler's onSuccess parses the
 * reply into Recommend objects and installs a new RecommendAdapter. onSuccess uses recommendList,
 * so onCreate must have run before a reply arrives. Each row shows the name, an icon loaded by
 * ImageLoader and a download button wired to a DownListener.
 */
package com.jalvobex.phoenixcar.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.listener.DownListener;
import com.jalvobex.phoenixcar.model.Recommend;
import com.jalvobex.phoenixcar.net.asynchttp.PhoneixRestClientUsage;
import com.jalvobex.phoenixcar.net.asynchttp.responseHandler.PhoneixAsyncResponseHandler;
import com.jalvobex.phoenixcar.ui.base.AbstractActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 精品推荐：列出推荐的应用，每个带下载按钮
 */
public class Act_AppRecommend extends AbstractActivity {

	private ListView recommendList;

	/**
	 * Created as a field, during construction of the activity on the main thread. This library
	 * delivers callbacks on the Looper thread that created the handler, which lets onSuccess touch
	 * the ListView.
	 */
	private PhoneixAsyncResponseHandler recommendResponseHandler = new PhoneixAsyncResponseHandler() {

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			// The anonymous TypeToken subclass keeps the generic type List<Recommend> at run time,
			// so Gson builds Recommend objects instead of generic maps. An empty JSON array gives
			// an empty list.
			List<Recommend> recommends = globalGson.fromJson(content, new TypeToken<List<Recommend>>() {
			}.getType());
			// Each successful reply replaces the whole adapter, not just its contents.
			recommendList.setAdapter(new RecommendAdapter(recommends));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_app_recommend);
		setTitleView();
		recommendList = (ListView) findViewById(R.id.lv_recommend);
	}

	@Override
	protected void doOperation() {
		PhoneixRestClientUsage.getInstance().getRecommend(recommendResponseHandler);
	}

	/**
	 * 设置title的内容
	 */
	public void setTitleView() {
		View titleView = findViewById(R.id.title);
		Button btn_back = (Button) titleView.findViewById(R.id.btn_title_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// INVISIBLE rather than GONE keeps the button's space, so the title keeps its place in the
		// bar.
		titleView.findViewById(R.id.btn_btn_title_right).setVisibility(View.INVISIBLE);
		((TextView) titleView.findViewById(R.id.tv_title)).setText("精品推荐");
	}

	private class RecommendAdapter extends ArrayAdapter<Recommend> {

		public RecommendAdapter(List<Recommend> recommends) {
			// The layout id passed here is only ArrayAdapter's own default; getView below inflates
			// the row itself.
			super(Act_AppRecommend.this, R.layout.recommend_item, recommends);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.recommend_item, parent, false);
			Recommend recommend = getItem(position);
			((TextView) convertView.findViewById(R.id.tv_recommend_name)).setText(recommend.getName());
			ImageLoader.getInstance().displayImage(recommend.getIcon(),
					(ImageView) convertView.findViewById(R.id.iv_recommend_icon));
			// A new listener is set on every bind, replacing the one from the row's previous item,
			// so the button always refers to the app currently shown.
			convertView.findViewById(R.id.btn_recommend_down).setOnClickListener(
					new DownListener(Act_AppRecommend.this, recommend));
			return convertView;
		}
	}
}
