/*
 * Checks the OrmUtil storage rules through the app's ORM instance. A car insert returns 1 the
 * first time and -1 for the same id. Brand rows give a sorted, de-duplicated list of index
 * letters, and the subscription filter returns brands ordered by index, then position. Category
 * caches and the city cache are read back unchanged. Each test builds beans through the small
 * helpers at the end and reads them back through the same OrmUtil.
 */
package com.jalvobex.phoenixcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalvobex.phoenixcar.db.OrmUtil;
import com.jalvobex.phoenixcar.model.CarBrandInfoBean;
import com.jalvobex.phoenixcar.model.CarInfoBean;
import com.jalvobex.phoenixcar.model.CityCacheBean;
import com.jalvobex.phoenixcar.model.CityInfo;
import com.jalvobex.phoenixcar.model.IndexOtherCacheBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/** The OrmUtil rules that the lists, likes, ask price and subscriptions rest on. */
public class OrmUtilTest extends AppTestBase {

	@Test
	public void carsOnceBrandsInOrderSubscribedOnly() {
		OrmUtil orm = app.getORMLite();
		CarInfoBean car = new CarInfoBean();
		car.setId("7");
		assertEquals(1, orm.insertCarInfo(car));
		// Inserting the same bean again, with id 7 already stored, returns -1 and still leaves one
		// row.
		assertEquals(-1, orm.insertCarInfo(car));
		assertEquals(1, orm.getAllInfo().size());

		// Brands go in out of order and with repeated index letters, so the expected results show
		// sorting and de-duplication rather than insertion order.
		brand(orm, "b2", "B", 1, 1);
		brand(orm, "a0", "A", 0, 0);
		brand(orm, "b0", "B", 0, 1);
		brand(orm, "a1", "A", 1, 1);
		brand(orm, "b1", "B", 1, 0);
		// Five rows with indexes B, A, B, A, B collapse to the two distinct letters in ascending
		// order.
		assertEquals("[A, B]", orm.getBrandIndexList().toString());
		List<String> names = new ArrayList<String>();
		// getBrandSubs(1) keeps only rows whose isSubs is 1 (b2, b0, a1) and orders them by index
		// letter, then position: a1 (A), b0 (B, 0), b2 (B, 1).
		for (CarBrandInfoBean b : orm.getBrandSubs(1))
			names.add(b.getName());
		assertEquals("[a1, b0, b2]", names.toString());
	}

	@Test
	public void categoryAndCityCaches() {
		OrmUtil orm = app.getORMLite();
		orm.insertIndexOtherCache(cache(1, "one"));
		orm.insertIndexOtherCache(cache(2, "two"));
		assertEquals("one", orm.getOtherIndexCacheByCatId(1).getJson());
		assertEquals("two", orm.getOtherIndexCacheByCatId(2).getJson());
		// Deleting category 1 must leave category 2 in place.
		orm.delOneIndexOtherCache(1);
		assertNull(orm.getOtherIndexCacheByCatId(1));
		assertEquals("two", orm.getOtherIndexCacheByCatId(2).getJson());

		CityInfo city = new CityInfo();
		city.setCityName("广州");
		HashMap<String, List<CityInfo>> map = new HashMap<String, List<CityInfo>>();
		map.put("广东", Collections.singletonList(city));
		CityCacheBean bean = new CityCacheBean();
		bean.setCityMap(map);
		// The city map, from province name to a list of cities, must come back with its nested
		// CityInfo objects intact.
		orm.insertCityCacheBean(bean);
		assertEquals("广州", orm.getCityCache().getCityMap().get("广东").get(0).getCityName());
	}

	private static void brand(OrmUtil orm, String name, String index, int position, int subs) {
		CarBrandInfoBean b = new CarBrandInfoBean();
		b.setName(name);
		b.setBrandIndex(index);
		b.setPosition(position);
		b.setIsSubs(subs);
		orm.insertCarBrandInfo(b);
	}

	private static IndexOtherCacheBean cache(int catid, String json) {
		IndexOtherCacheBean c = new IndexOtherCacheBean();
		c.setCatid(catid);
		c.setJson(json);
		return c;
	}
}
