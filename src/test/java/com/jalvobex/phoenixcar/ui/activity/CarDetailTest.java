/*
 * Checks the car detail screen, opened with the action_pass_data_to_car_detail action and a bean
 * under carinfo or othercarinfo. A local car fills the title, name, price, date and web view. It
 * also offers a four-button popup menu whose share item sends the title, a fixed credit and the
 * car's URL through a chooser. A news item hides the car panel and shares from the title button.
 * Liking stores the car once locally and reports set_hits to the server, while a second like only
 * shows a toast.
 */
package com.jalvobex.phoenixcar.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvobex.phoenixcar.AppTestBase;
import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.model.CarInfoBean;
import com.jalvobex.phoenixcar.model.OtherCarInfoBean;
import com.jalvobex.phoenixcar.net.JSONParser;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Car detail for a local car or a news item, its share text, and liking a car. */
public class CarDetailTest extends AppTestBase {

	/**
	 * The text placed between the title and the link in every share; tests compare only the start
	 * of the shared text.
	 */
	private static final String SHARED = "   (分享自 @凤凰汽车)   猛戳这里：";

	@Test
	public void localCarShowsDetailMenuAndShares() throws Exception {
		CarInfoBean car = JSONParser.parseCarInfo(data("cars.json")).get(0);
		Act_CarDetail a = open("carinfo", car);
		View d = a.getWindow().getDecorView();
		assertEquals(car.getCname(), text(d, R.id.tv_title));
		// The name line joins brand and series with a hyphen.
		assertEquals(car.getBname() + "-" + car.getSname(), text(d, R.id.tv_carName));
		assertEquals(car.getPrice(), text(d, R.id.tv_car_price));
		// The production date is formatted into the tv_car_ss_time string.
		assertEquals(a.getString(R.string.tv_car_ss_time, car.getSs_date()), text(d, R.id.tv_car_pro_time));
		assertEquals(car.getWap_url(), shadowOf((WebView) a.findViewById(R.id.wv_wap_url)).getLastLoadedUrl());

		View pop = menu(a);
		// Buttons and their expected labels are paired by index.
		int[] buttons = { R.id.btn_detail_menu_like, R.id.btn_detail_menu_share, R.id.btn_detail_menu_sales, R.id.btn_detail_menu_price };
		int[] labels = { R.string.menu_like, R.string.menu_share, R.string.menu_sales, R.string.menu_price };
		for (int i = 0; i < 4; i++)
			assertEquals(a.getString(labels[i]), text(pop, buttons[i]));
		pop.findViewById(R.id.btn_detail_menu_share).performClick();
		assertTrue(shared(a).startsWith(car.getTitle() + SHARED + car.getUrl()));
	}

	@Test
	public void newsItemShowsPageAndSharesMobileLink() throws Exception {
		OtherCarInfoBean item = JSONParser.parseCarInfoForOther(data("news.json")).get(0);
		Act_CarDetail a = open("othercarinfo", item);
		// For a news item the car detail panel is hidden and the category becomes the title.
		assertEquals(View.GONE, a.findViewById(R.id.ll_car_detail).getVisibility());
		assertEquals(item.getCategory(), text(a.getWindow().getDecorView(), R.id.tv_title));
		assertEquals(item.getUrl(), shadowOf((WebView) a.findViewById(R.id.wv_wap_url)).getLastLoadedUrl());
		// A news item shares straight from the title button, without the popup menu.
		a.findViewById(R.id.btn_btn_title_right).performClick();
		// The shared text ends with the mobile news page link for this item.
		assertTrue(shared(a).startsWith(item.getTitle() + SHARED + "http://m.auto.tortemex.com/news/9101.shtml"));
	}

	@Test
	public void likeStoresCarOnServerSuccessAndOnlyOnce() throws Exception {
		final CarInfoBean car = JSONParser.parseCarInfo(data("cars.json")).get(1);
		final View pop = menu(open("carinfo", car));
		pop.findViewById(R.id.btn_detail_menu_like).performClick();
		// The like is stored only after the server answers, so the test waits for the car to
		// appear under its series id.
		waitFor(() -> app.getORMLite().getCarInfo(car.getS_id()).size() == 1);
		assertEquals("已喜欢", text(pop, R.id.btn_detail_menu_like));
		assertEquals("set_hits", lastRequest("news_list.php").get("action"));
		assertEquals(car.getId(), lastRequest("news_list.php").get("id"));

		// Counting requests before the second like shows that the second like sends nothing.
		int sent = api.requests.size();
		View again = menu(open("carinfo", car));
		// A reopened screen reads the stored like and labels the button 已喜欢 from the start.
		assertEquals("已喜欢", text(again, R.id.btn_detail_menu_like));
		again.findViewById(R.id.btn_detail_menu_like).performClick();
		assertEquals("您已经添加过喜欢了", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, api.requests.size());
		// The second like leaves exactly one stored car.
		assertEquals(1, app.getORMLite().getAllInfo().size());
	}

	/**
	 * Wraps a file's JSON array from stubs/data as {"item": ...}, the shape JSONParser reads.
	 */
	private static JSONObject data(String file) throws Exception {
		return new JSONObject("{\"item\":" + new String(Files.readAllBytes(Paths.get("stubs/data", file)), StandardCharsets.UTF_8) + "}");
	}

	private Act_CarDetail open(String extra, Serializable bean) {
		return start(Act_CarDetail.class, new Intent(app, Act_CarDetail.class)
				.setAction("action_pass_data_to_car_detail").putExtra(extra, bean));
	}

	/** Taps the title button and returns the popup menu it shows. */
	private View menu(Act_CarDetail a) {
		a.findViewById(R.id.btn_btn_title_right).performClick();
		// The popup is taken as the latest one the application saw, so it must be showing before
		// its content is returned.
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** The text of the ACTION_SEND inside the chooser the activity started. */
	private static String shared(Act_CarDetail a) {
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the ACTION_SEND intent under EXTRA_INTENT, and the shared text is read
		// from that inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
