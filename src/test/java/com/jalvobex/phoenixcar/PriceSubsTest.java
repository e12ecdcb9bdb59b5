/*
 * Drives the price subscription flow end to end. The saved wheel position "2_1" is read by the
 * price screen, which is opened from the subscription settings. Two WheelViews are then moved by
 * synthetic touches. The title button saves both the index pair and the label text, and the
 * settings screen shows that label after resuming. The label always reads low ~ high in 万元, and
 * the upper wheel's index 0 is shown as 不限.
 */
package com.jalvobex.phoenixcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalvobex.phoenixcar.ui.activity.Act_PriceSubs;
import com.jalvobex.phoenixcar.ui.activity.Act_Setting_Subscription;
import com.jalvobex.phoenixcar.util.pricewheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The price range wheels, and the saved range (upper index 0 is 不限). */
public class PriceSubsTest extends AppTestBase {

	@Test
	public void wheelsPickSaveAndShowRange() {
		SharedPreferences prefs = app.getAppSettingPreferences();
		// The stored value is the lower index and the upper index joined by an underscore; 2_1
		// maps to the labels 10 and 5, as the first label check shows.
		prefs.edit().putString("price_wheelvalue", "2_1").commit();
		ActivityController<Act_Setting_Subscription> subs = Robolectric.buildActivity(Act_Setting_Subscription.class).setup();
		((View) subs.get().findViewById(R.id.subs_price_set).getParent()).performClick();
		Intent next = shadowOf(subs.get()).getNextStartedActivity();
		assertEquals(Act_PriceSubs.class.getName(), next.getComponent().getClassName());

		Act_PriceSubs act = start(Act_PriceSubs.class, next);
		WheelView low = act.findViewById(R.id.price_down), high = act.findViewById(R.id.price_up);
		TextView label = act.findViewById(R.id.tv_price_show);
		assertEquals(2, low.getCurrentItem());
		assertEquals(1, high.getCurrentItem());
		assertEquals("10 ~ 5（万元）", label.getText().toString());

		// Idling the main looper lets the wheels lay out, so the item height read next is not
		// zero.
		shadowOf(Looper.getMainLooper()).idle();
		int h = low.getChildAt(0).getHeight();
		assertTrue(h > 0);
		// A drag from 2.5 to 1.2 item heights moves up by 1.3 items, and the lower wheel settles
		// one item on, from index 2 to 3, which the label shows as 15.
		touch(low, MotionEvent.ACTION_DOWN, 2.5f * h);
		touch(low, MotionEvent.ACTION_MOVE, 1.2f * h);
		touch(low, MotionEvent.ACTION_UP, 1.2f * h);
		assertEquals(3, low.getCurrentItem());
		assertEquals("15 ~ 5（万元）", label.getText().toString());

		shadowOf(Looper.getMainLooper()).idle();
		// A tap with no movement between down and up, at the centre of the upper wheel's second
		// child, brings that wheel to index 0, shown as 不限.
		float y = high.getChildAt(1).getTop() + h / 2f;
		touch(high, MotionEvent.ACTION_DOWN, y);
		touch(high, MotionEvent.ACTION_UP, y);
		assertEquals(0, high.getCurrentItem());
		assertEquals("15 ~ 不限（万元）", label.getText().toString());

		// Saving finishes the screen and writes both forms: the index pair 3_0 and the label pair
		// 15_不限.
		act.findViewById(R.id.btn_btn_title_right).performClick();
		assertTrue(act.isFinishing());
		assertEquals("3_0", prefs.getString("price_wheelvalue", null));
		assertEquals("15_不限", prefs.getString("price_interval", null));
		// Pausing and resuming the settings screen makes it read the saved range again into its
		// price row.
		subs.pause().resume();
		assertEquals("价格区间：15 ~ 不限（万元）",
				((TextView) subs.get().findViewById(R.id.subs_price_set)).getText().toString());
	}

	/**
	 * Sends one touch event at the view's horizontal centre and the given y, with down time and
	 * event time both now; the event comes from MotionEvent.obtain, so it is recycled after
	 * dispatch.
	 */
	private static void touch(View v, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, v.getWidth() / 2f, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}
}
