/*
 * Shows one car's detail page from one of two Intent beans, a local CarInfoBean or an
 * OtherCarInfoBean. Throughout the class, a non-null carInfoBean selects the local path. The
 * title, info block, WebView URL and share content are all built from whichever bean is present.
 * For the local bean, the title button opens a popup menu whose buttons go to OnPopUpWinClicked
 * for liking, sharing, sales and price inquiry; for the other bean it opens the share panel
 * directly. Liking first posts to the server, and only after a confirmed reply is the car stored
 * in the local database and isFav set.
 */
package com.jalvobex.phoenixcar.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvobex.phoenixcar.PhoenixCarApp;
import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.model.CarInfoBean;
import com.jalvobex.phoenixcar.model.OtherCarInfoBean;
import com.jalvobex.phoenixcar.net.asynchttp.PhoneixRestClientUsage;
import com.jalvobex.phoenixcar.net.asynchttp.responseHandler.AddFavoritSubscibeResponseHandler;
import com.jalvobex.phoenixcar.ui.base.AbstractActivity;
import com.jalvobex.phoenixcar.util.Constant;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

/**
 * 车辆详情版Activity
 * 特别注意：2个bean都是序列化过的，2选1，如果从本地过来的就用carInfoBean，第三方的就用otherCarInfoBean
 * 
 */
@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class Act_CarDetail extends AbstractActivity
{
	private CarInfoBean carInfoBean;
	private OtherCarInfoBean otherCarInfoBean;
	private String carid;
	private View pop;
	private PopupWindow pw;

	// Share controller, set up once in umengShareContent and opened either from the title button
	// or from the popup.
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	private Intent intent;

	// True when the local database already holds a row for this car's s_id; it makes the popup's
	// like button read 已喜欢.
	private boolean isFav = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_car_detail);

		getSendData();

		setTitleView();
		setCarDetailInfoView();

		// 友盟设置分享内容
		umengShareContent();
	}

	@Override
	protected void doOperation()
	{
	}

	/**
	 * 获取数据
	 */
	private void getSendData()
	{
		Intent outDataIntent = getIntent();
		// The beans are read only when the Intent carries the pass-data action; otherwise both
		// stay null.
		if (outDataIntent != null && Constant.ACTION_PASS_DATA_TO_CAR_DETAIL.equalsIgnoreCase(outDataIntent.getAction()))
		{
			this.carInfoBean = (CarInfoBean) outDataIntent.getSerializableExtra("carinfo");
			this.otherCarInfoBean = (OtherCarInfoBean) outDataIntent.getSerializableExtra("othercarinfo");
		}
		if (this.carInfoBean != null)
		{
			// If getCarInfo for this s_id returns any row, the car was liked before.
			if (PhoenixCarApp.getInstance().getORMLite().getCarInfo(carInfoBean.getS_id()).size() > 0)
			{
				isFav = true;
			}
		}
	}

	/**
	 * 标题栏设置
	 */
	private void setTitleView()
	{
		View titleView = findViewById(R.id.title);
		TextView titleText = (TextView) titleView.findViewById(R.id.tv_title);
		Button backBtn = (Button) titleView.findViewById(R.id.btn_title_back);
		backBtn.setOnClickListener(btnOnClick);
		Button btn_right_like = (Button) titleView.findViewById(R.id.btn_btn_title_right);
		if (carInfoBean != null)
		{
			// b_id is kept as carid and later passed to Act_Sales as CARID.
			carid = carInfoBean.getB_id();
			titleText.setText(carInfoBean.getCname());
			btn_right_like.setText("菜单");
			btn_right_like.setTextColor(Color.WHITE);
			btn_right_like.setOnClickListener(btnOnClick);
		} else
		{
			titleText.setText(otherCarInfoBean.getCategory());
			btn_right_like.setText("分享");
			btn_right_like.setTextColor(Color.WHITE);
			btn_right_like.setOnClickListener(btnOnClick);
		}

	}

	/**
	 * 车辆详情资料设置
	 */
	private void setCarDetailInfoView()
	{
		if (carInfoBean != null)
		{
			TextView carNameText = (TextView) findViewById(R.id.tv_carName);
			carNameText.setText(carInfoBean.getBname() + "-" + carInfoBean.getSname());
			TextView carPriceText = (TextView) findViewById(R.id.tv_car_price);
			carPriceText.setText(carInfoBean.getPrice());
			TextView carProTimeText = (TextView) findViewById(R.id.tv_car_pro_time);
			String ssTime = String.format(getResources().getString(R.string.tv_car_ss_time), carInfoBean.getSs_date());
			carProTimeText.setText(ssTime);
		} else
		{
			// Without a local bean, the name, price and date block and its divider are hidden, so
			// only the web content shows.
			findViewById(R.id.ll_car_detail).setVisibility(View.GONE);
			findViewById(R.id.view_line).setVisibility(View.GONE);
			findViewById(R.id.tv_car_pro_time).setVisibility(View.GONE);

		}
		WebView carWebContentView = (WebView) findViewById(R.id.wv_wap_url);
		// JavaScript is enabled, and CarWebViewClient keeps link clicks inside this WebView.
		carWebContentView.getSettings().setJavaScriptEnabled(true);
		carWebContentView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		carWebContentView.setBackgroundColor(Color.TRANSPARENT);
		carWebContentView.setWebViewClient(new CarWebViewClient());
		if (carInfoBean != null)
		{
			carWebContentView.loadUrl(carInfoBean.getWap_url());
		} else
		{
			carWebContentView.loadUrl(otherCarInfoBean.getUrl());
		}

	}

	/**
	 * 标题栏按钮的监听
	 */
	public View.OnClickListener btnOnClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_title_back:
				Act_CarDetail.this.finish();
				break;

			case R.id.btn_btn_title_right:
				if (carInfoBean != null)
				{
					// A new popup and view are inflated on every tap. The pop and pw fields keep
					// the latest ones, which OnPopUpWinClicked and the like response handler rely
					// on.
					pop = getLayoutInflater().inflate(R.layout.view_popupwin, null);
					pw = new PopupWindow(pop, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

					pw.setFocusable(true);
					pw.setOutsideTouchable(true);
					pw.update();
					// A background drawable is set so that touches outside the popup can dismiss
					// it.
					pw.setBackgroundDrawable(new BitmapDrawable());

					// 设置已喜欢的
					if (isFav)
					{
						((Button) pop.findViewById(R.id.btn_detail_menu_like)).setText("已喜欢");
					}

					// The popup is anchored at the top right of the main layout, offset 10 px
					// horizontally and 120 px vertically.
					pw.showAtLocation((View) findViewById(R.id.rl_detail_main), Gravity.RIGHT | Gravity.TOP, 10, 120);
				} else
				{
					mController.openShare(Act_CarDetail.this, false);
				}

				break;

			default:
				break;
			}
		}
	};

	// Handles the popup's buttons. It reads pw, pop and carInfoBean, so it works only after the
	// local-bean popup has been shown.
	public void OnPopUpWinClicked(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_detail_menu_like:
			// Each branch dismisses the popup first, before any toast, request or new activity.
			pw.dismiss();
			// The database is checked again here, as the source of truth for the liked state.
			if (PhoenixCarApp.getInstance().getORMLite().getCarInfo(carInfoBean.getS_id()).size() > 0)
			{
				Toast.makeText(getApplicationContext(), "您已经添加过喜欢了", Toast.LENGTH_SHORT).show();

				((Button) pop.findViewById(R.id.btn_detail_menu_like)).setText("已喜欢");

			} else
			{
				// 我的收藏「喜欢」
				PhoneixRestClientUsage.getInstance().addFavoritSubscibe(carInfoBean.getId(), addFavoritSubscibeResponseHandler);
			}
			break;
		case R.id.btn_detail_menu_share:
			pw.dismiss();
			// share to platform...
			mController.openShare(Act_CarDetail.this, false);
			break;
		case R.id.btn_detail_menu_sales:
			pw.dismiss();
			intent = new Intent(Act_CarDetail.this, Act_Sales.class);
			intent.putExtra("CARID", carid);
			startActivity(intent);
			break;
		case R.id.btn_detail_menu_price:
			pw.dismiss();
			intent = new Intent(Act_CarDetail.this, Act_AskPrice.class);
			intent.putExtra("ASKPRICE_BEAN", carInfoBean);
			// The extras use the keys that Act_AskPrice reads: ASKPRICE_BEAN for the car and
			// LOCATION for the value from _app.myLocation.getNowLocation().
			intent.putExtra("LOCATION", _app.myLocation.getNowLocation());
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * 异步任务，添加喜欢
	 */
	public AddFavoritSubscibeResponseHandler addFavoritSubscibeResponseHandler = new AddFavoritSubscibeResponseHandler()
	{

		@Override
		public void onStart()
		{
			super.onStart();
		}

		@Override
		public void onFinish()
		{
			super.onFinish();
		}

		@Override
		public void onSuccess(String content)
		{
			super.onSuccess(content);
		}

		@Override
		public void onSuccess(int statusCode, String content)
		{
			super.onSuccess(statusCode, content);
			// A like counts only on HTTP 200 with a body equal, ignoring case, to
			// Constant.ADD_FAVORIT_SUCCESS. Only then are the local insert, the isFav update and
			// the label change done, so a failed request leaves the car unliked locally.
			if (statusCode == 200 && Constant.ADD_FAVORIT_SUCCESS.equalsIgnoreCase(content))
			{
				Toast.makeText(getApplicationContext(), "成功添加喜欢", Toast.LENGTH_SHORT).show();
				// 添加到本地数据库
				PhoenixCarApp.getInstance().getORMLite().insertCarInfo(carInfoBean);
				isFav = true;
				((Button) pop.findViewById(R.id.btn_detail_menu_like)).setText("已喜欢");
			}
		}

		@Override
		public void onFailure(Throwable error, String content)
		{
			super.onFailure(error, content);
		}

	};

	/**
	 * umeng分享内容
	 */
	private void umengShareContent()
	{
		// Limits the share panel to WeChat, WeChat Moments, Sina and SMS, and removes email.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.SMS);
		mController.getConfig().removePlatform(SHARE_MEDIA.EMAIL);
		String appID = "YOUR_WEIXIN_APP_ID";// 设置微信支持
		if (carInfoBean != null)
		{
			// The WeChat targets get the converted mobile URL. The local-bean share text still
			// links the raw getUrl value, while the other path links the converted URL.
			String url = getShareWapUrl(carInfoBean.getUrl());
			mController.getConfig().supportWXPlatform(this, appID, url);
			mController.getConfig().supportWXCirclePlatform(this, appID, url);

			mController.setShareContent(carInfoBean.getTitle());
			mController.setShareContent(carInfoBean.getTitle() + "   (分享自 @凤凰汽车)   " + "猛戳这里：" + carInfoBean.getUrl());

			mController.setShareMedia(new UMImage(this, carInfoBean.getImg()));
		} else
		{
			String url = getShareWapUrl(otherCarInfoBean.getPc_url());
			mController.getConfig().supportWXPlatform(this, appID, url);
			mController.getConfig().supportWXCirclePlatform(this, appID, url);

			mController.setShareContent(otherCarInfoBean.getTitle());
			mController.setShareContent(otherCarInfoBean.getTitle() + "   (分享自 @凤凰汽车)   " + "猛戳这里：" + url);

			mController.setShareMedia(new UMImage(this, otherCarInfoBean.getImage()));
		}

	}

	/**
	 * 将新闻地址转换为移动版的分享地址
	 * 
	 * @param url
	 * @return
	 */
	private String getShareWapUrl(String url)
	{
		String sample = "http://auto.tortemex.com/guonei/20130831/";
		String urlHead = "http://m.auto.tortemex.com/news/";
		String urlEnd = ".shtml";

		// Skips a fixed prefix as long as sample (41 characters), then keeps the text before the
		// first dot. For a url whose text after those 41 characters is "abc123.shtml", id becomes
		// "abc123" and the result is urlHead + "abc123" + ".shtml". A url shorter than 41
		// characters makes substring throw StringIndexOutOfBoundsException.
		int length = sample.length();
		String id = url.substring(length);
		id = id.split("\\.")[0];
		return urlHead.concat(id).concat(urlEnd);
	}

	/**
	 * 设置WebView界面，使能够允许点击新闻文本的超链接
	 * 
	 */
	private class CarWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Loading the clicked URL here and returning true keeps navigation inside this WebView
			// instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}
	}

}
