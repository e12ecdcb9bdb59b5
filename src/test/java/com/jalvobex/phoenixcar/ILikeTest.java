/*
 * Exercises the liked-cars tab of the main activity, working on the database directly. Two cars
 * are inserted before launch, both are listed, and one is removed by long-press. The list is then
 * checked to reload from the database on each pause and resume. Finally, delete-all from the title
 * button must empty both the database and the list and show the empty view.
 */
package com.jalvobex.phoenixcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.jalvobex.phoenixcar.db.OrmUtil;
import com.jalvobex.phoenixcar.model.CarInfoBean;
import com.jalvobex.phoenixcar.ui.fragment.FragmentAct_Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The I-like tab lists the stored liked cars, again on each resume; long-press delete; delete all. */
public class ILikeTest extends AppTestBase {

	@Test
	public void listsLikedCarsAndDeletesThem() {
		OrmUtil orm = app.getORMLite();
		orm.insertCarInfo(car("130901", "奥迪A3"));
		orm.insertCarInfo(car("130828", "宝马3系"));
		ActivityController<FragmentAct_Main> c = Robolectric.buildActivity(FragmentAct_Main.class,
				new Intent(app, FragmentAct_Main.class)).setup();
		FragmentAct_Main main = c.get();
		main.findViewById(R.id.fm_main_ilike).performClick();
		// Idling runs any work the tab click posted before the list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.list_ilike);
		assertTrue(shows(list, "奥迪A3") && shows(list, "宝马3系"));

		// The listener is called directly and must return true, consuming the long press; the
		// dialog it opens deletes the row with its first item.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		// The first listed car was the one deleted, leaving the second.
		assertEquals("130828", orm.getAllInfo().get(0).getId());
		assertEquals(1, orm.getAllInfo().size());

		orm.deleteAllCar();
		// Pausing and resuming reloads the list from the database, so changes made outside the
		// screen show up.
		c.pause().resume();
		assertEquals(0, list.getAdapter().getCount());
		orm.insertCarInfo(car("130828", "宝马3系"));
		c.pause().resume();
		assertEquals(1, list.getAdapter().getCount());

		main.findViewById(R.id.btn_btn_title_right).performClick();
		// Confirming with the positive button carries out the delete-all.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, orm.getAllInfo().size());
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(main.findViewById(R.id.list_empty).isShown());
	}

	private static CarInfoBean car(String id, String name) {
		CarInfoBean car = new CarInfoBean();
		car.setId(id);
		car.setSname(name);
		car.setSs_date("2013-09-01");
		return car;
	}
}
