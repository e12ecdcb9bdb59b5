package com.jalvobex.phoenixcar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalvobex.phoenixcar.AppTestBase;
import com.jalvobex.phoenixcar.R;
import com.jalvobex.phoenixcar.model.CarInfoBean;
import com.jalvobex.phoenixcar.model.OtherCarInfoBean;
import com.jalvobex.phoenixcar.ui.activity.Act_CarDetail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The newest cars and the four category lists of the home page; the empty view and its
 * retry; a failed pull-up; a list removed while its load fails.
 */
public class HomeListsTest extends AppTestBase {

	private static final String[] NEWEST = { "130905", "130903", "130901" };

	@Test
	public void newestCarsLoadPullOpenAndShowCacheOffline() throws Exception {
		FragmentAct_Main main = start(FragmentAct_Main.class, new Intent(app, FragmentAct_Main.class));
		final PullToRefreshBase<ListView> list = page(main, 0, 10);
		for (int i = 0; i < NEWEST.length; i++)
			assertEquals(NEWEST[i], ((CarInfoBean) row(list, i)).getId());
		assertTrue(shows(list, ((CarInfoBean) row(list, 0)).getCname()));

		api.requests.clear();
		pull(list, true);
		waitFor(() -> lastRequest("news_list.php") != null && count(list) == 10);
		assertEquals("0", lastRequest("news_list.php").get("page"));
		pull(list, false);
		waitFor(() -> count(list) == 11);
		assertEquals("1", lastRequest("news_list.php").get("page"));
		pull(list, false);
		waitFor(() -> "没有更多的新车信息了！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", lastRequest("news_list.php").get("page"));

		api.requests.clear();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PullToRefreshBase<ListView> offline = page(start(FragmentAct_Main.class, new Intent(app, FragmentAct_Main.class)), 0, 10);
		assertEquals(NEWEST[0], ((CarInfoBean) row(offline, 0)).getId());
		assertEquals(null, lastRequest("news_list.php"));

		ListView lv = list.getRefreshableView();
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(Act_CarDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("action_pass_data_to_car_detail", detail.getAction());
		assertEquals(NEWEST[0], ((CarInfoBean) detail.getSerializableExtra("carinfo")).getId());
	}

	@Test
	public void offlineWithoutCacheShowsEmptyViewWhoseRetryLoads() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		FragmentAct_Main main = start(FragmentAct_Main.class, new Intent(app, FragmentAct_Main.class));
		Fragment_Main_Home home = (Fragment_Main_Home) main.getSupportFragmentManager().findFragmentById(R.id.content);
		final Fragment f = ((FragmentStatePagerAdapter) home.mPager.getAdapter()).getItem(0);
		waitFor(() -> f.getView() != null && shows(f.getView(), app.getString(R.string.j_nomorecar)));
		shadowOf(cm).setActiveNetworkInfo(online);
		f.getView().findViewById(R.id.action).performClick();
		waitFor(() -> count(list(f)) == 10 && list(f).isShown());
	}

	@Test
	public void categoryListsLoadAndCacheTheirOwnItems() throws Exception {
		FragmentAct_Main main = start(FragmentAct_Main.class, new Intent(app, FragmentAct_Main.class));
		String[][] pages = { { "1", "大陆新车" }, { "2", "海外新车" }, { "3", "车辆图片" }, { "5", "试驾报告" } };
		for (int i = 0; i < pages.length; i++) {
			final String catid = pages[i][0];
			PullToRefreshBase<ListView> list = page(main, i + 1, 0);
			OtherCarInfoBean first = (OtherCarInfoBean) row(list, 0);
			assertEquals(pages[i][1], first.getCategory());
			assertTrue(shows(list, first.getTitle()));
			assertTrue(api.requests.stream().anyMatch(r -> r.get("path").endsWith("cms_news.php") && catid.equals(r.get("catid"))));
			String cache = app.getORMLite().getOtherIndexCacheByCatId(Integer.parseInt(catid)).getJson();
			assertTrue(cache.contains(first.getTitle()) && !cache.contains(pages[(i + 1) % 4][1]));

			ListView lv = list.getRefreshableView();
			lv.performItemClick(lv.getChildAt(1), 1, 1);
			Intent detail = shadowOf(main).getNextStartedActivity();
			assertEquals("action_pass_data_to_car_detail", detail.getAction());
			assertEquals(first.getTitle(), ((OtherCarInfoBean) detail.getSerializableExtra("othercarinfo")).getTitle());
		}
	}

	@Test
	public void failedPullUpAsksForTheSamePageAgain() throws Exception {
		FragmentAct_Main main = start(FragmentAct_Main.class, new Intent(app, FragmentAct_Main.class));
		Fragment_Main_Home home = (Fragment_Main_Home) main.getSupportFragmentManager().findFragmentById(R.id.content);
		for (int n = 0; n < 5; n++) {
			final PullToRefreshBase<ListView> list = page(main, n, 0);
			final Fragment next = ((FragmentStatePagerAdapter) home.mPager.getAdapter()).getItem(Math.min(n + 1, 4));
			waitFor(() -> next.getView() != null && count(list(next)) > 0);
			final String path = n == 0 ? "news_list.php" : "cms_news.php";
			closeProxy();
			ShadowToast.reset();
			pull(list, false);
			waitFor(() -> "没有更多的新车信息了！".equals(ShadowToast.getTextOfLatestToast()));
			openProxy();
			api.requests.clear();
			pull(list, false);
			waitFor(() -> lastRequest(path) != null);
			assertEquals("1", lastRequest(path).get("page"));
		}
	}

	@Test
	public void listsLeftBeforeTheirFirstLoadFailsDropTheFailure() throws Exception {
		final List<Runnable> loads = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		FragmentAct_Main main = start(FragmentAct_Main.class, new Intent(app, FragmentAct_Main.class));
		FragmentManager fm = main.getSupportFragmentManager();
		for (Fragment f : new Fragment[] { new Fragment_Home_NewCar(), new Fragment_Home_Mainland(),
				new Fragment_Home_Foreign(), new Fragment_Home_Image(), new Fragment_Home_Drive() }) {
			fm.beginTransaction().add(R.id.content, f).commit();
			fm.executePendingTransactions();
			fm.beginTransaction().remove(f).commit();
			fm.executePendingTransactions();
		}
		ShadowPausedAsyncTask.overrideExecutor(null);
		closeProxy();
		for (Runnable load : loads)
			load.run();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(loads.size() >= 5);
	}

	/** Shows home page n as a swipe does and waits for its list to hold `rows` items (any if 0). */
	private static PullToRefreshBase<ListView> page(FragmentAct_Main main, int n, final int rows) throws Exception {
		Fragment_Main_Home home = (Fragment_Main_Home) main.getSupportFragmentManager().findFragmentById(R.id.content);
		home.mPager.setCurrentItem(n);
		final Fragment f = ((FragmentStatePagerAdapter) home.mPager.getAdapter()).getItem(n);
		waitFor(() -> f.getView() != null && count(list(f)) > 0 && (rows == 0 || count(list(f)) == rows));
		return list(f);
	}

	@SuppressWarnings("unchecked")
	private static PullToRefreshBase<ListView> list(Fragment f) {
		return (PullToRefreshBase<ListView>) f.getView().findViewById(R.id.list_index);
	}

	private static int count(PullToRefreshBase<ListView> list) {
		ListView lv = list.getRefreshableView();
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static Object row(PullToRefreshBase<ListView> list, int i) {
		ListView lv = list.getRefreshableView();
		return lv.getItemAtPosition(lv.getHeaderViewsCount() + i);
	}

	/** Pulls the list down or up through the listener the library calls. */
	@SuppressWarnings("unchecked")
	private static void pull(PullToRefreshBase<ListView> list, boolean down) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
		if (down)
			l.onPullDownToRefresh(list);
		else
			l.onPullUpToRefresh(list);
	}
}
