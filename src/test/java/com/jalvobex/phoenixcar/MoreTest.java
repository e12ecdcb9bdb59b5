/*
 * Tests the More tab and the screens it opens. Each row of the tab must start its own activity,
 * checked in the pairing given by the two arrays. The push screen flips the isPushOpen preference
 * and its button text on each tap. The recommended-apps list comes from the stub, and a download
 * button starts a view of that app's address. Feedback refuses empty text without a request, shows
 * the failure toast for blank text, and sends real text; the about screen shows its text and
 * closes on back.
 */
package com.jalvobex.phoenixcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvobex.phoenixcar.ui.activity.Act_AppRecommend;
import com.jalvobex.phoenixcar.ui.activity.Act_FeedBack;
import com.jalvobex.phoenixcar.ui.activity.Act_Setting_AboutUs;
import com.jalvobex.phoenixcar.ui.activity.Act_Setting_Push;
import com.jalvobex.phoenixcar.ui.activity.Act_Setting_Subscription;
import com.jalvobex.phoenixcar.ui.fragment.FragmentAct_Main;
import com.jalvobex.phoenixcar.ui.fragment.Fragment_Main_More;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The More tab, push on/off, recommended apps, feedback, about. */
public class MoreTest extends AppTestBase {

	@Test
	public void moreTabRowsOpenTheirScreens() throws Exception {
		FragmentAct_Main main = start(FragmentAct_Main.class, new Intent(app, FragmentAct_Main.class));
		main.findViewById(R.id.fm_main_more).performClick();
		// waitFor runs the looper until the More fragment is in place, before its rows are
		// clicked.
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof Fragment_Main_More);
		int[] rows = { R.id.rl_more_push, R.id.rl_more_subs, R.id.rl_more_recommapp, R.id.rl_more_suggest, R.id.rl_more_aboutus };
		Class<?>[] screens = { Act_Setting_Push.class, Act_Setting_Subscription.class, Act_AppRecommend.class,
				Act_FeedBack.class, Act_Setting_AboutUs.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			// getNextStartedActivity takes the intent off the queue, so each check sees only the
			// activity its own row started.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void pushButtonFlipsSetting() {
		Act_Setting_Push act = start(Act_Setting_Push.class, new Intent(app, Act_Setting_Push.class));
		Button b = act.findViewById(R.id.push_open);
		SharedPreferences prefs = app.getAppSettingPreferences();
		// The button shows the push-open label while the setting is on, its starting state; each
		// tap flips both the label and the stored value.
		assertEquals(app.getString(R.string.push_open), b.getText().toString());
		b.performClick();
		// The opposite default in each getBoolean makes the assertion fail if the key was never
		// written.
		assertFalse(prefs.getBoolean("isPushOpen", true));
		assertEquals(app.getString(R.string.push_close), b.getText().toString());
		b.performClick();
		assertTrue(prefs.getBoolean("isPushOpen", false));
		assertEquals(app.getString(R.string.push_open), b.getText().toString());
	}

	@Test
	public void recommendedAppsListedWithDownloadLink() throws Exception {
		Act_AppRecommend act = start(Act_AppRecommend.class, new Intent(app, Act_AppRecommend.class));
		ListView list = act.findViewById(R.id.lv_recommend);
		// Two children appear once the stub's app list has loaded.
		waitFor(() -> list.getChildCount() == 2);
		assertTrue(shows(list, "新车视频") && shows(list, "汽车资讯"));
		// The second row's button starts an intent whose data is that row's download address.
		list.getChildAt(1).findViewById(R.id.btn_recommend_down).performClick();
		assertEquals("http://apps.autonews.example/apk/news.apk", shadowOf(act).getNextStartedActivity().getDataString());
	}

	@Test
	public void feedbackEmptyRefusedAndSent() throws Exception {
		Act_FeedBack act = start(Act_FeedBack.class, new Intent(app, Act_FeedBack.class));
		EditText text = act.findViewById(R.id.et_submit_input);
		// Clearing the stub's recorded feedbacks leaves only what this test sends.
		api.feedbacks.clear();
		act.findViewById(R.id.btn_btn_title_right).performClick();
		// Empty input is refused with a toast before any request is made.
		assertEquals(app.getString(R.string.dialog_submit_null), ShadowToast.getTextOfLatestToast());
		assertNull(lastRequest("newapi.php"));

		// Whitespace alone gets the failure toast rather than the empty-input one, and the screen
		// stays open; the stub records no feedback for it, as the last assertion shows.
		text.setText("   ");
		act.findViewById(R.id.btn_btn_title_right).performClick();
		waitFor(() -> app.getString(R.string.dialog_submit_faild).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(act.isFinishing());

		text.setText("加个夜间模式");
		act.findViewById(R.id.btn_btn_title_right).performClick();
		// A successful send finishes the screen and leaves the success toast as the latest.
		waitFor(() -> act.isFinishing());
		assertEquals(app.getString(R.string.dialog_submit_success), ShadowToast.getTextOfLatestToast());
		// The stub received exactly the one text that was sent.
		assertEquals(Collections.singletonList("加个夜间模式"), api.feedbacks);
	}

	@Test
	public void aboutShowsTextAndGoesBack() {
		Act_Setting_AboutUs act = start(Act_Setting_AboutUs.class, new Intent(app, Act_Setting_AboutUs.class));
		assertEquals(app.getString(R.string.more_aboutus), ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(shows(act.getWindow().getDecorView(), app.getString(R.string.aboutus_text)));
		// The back button in the title bar finishes the activity.
		act.findViewById(R.id.btn_title_back).performClick();
		assertTrue(act.isFinishing());
	}
}
