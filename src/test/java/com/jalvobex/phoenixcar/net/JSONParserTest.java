/*
 * Checks JSONParser against replies built in code. Each object comes from obj, which sets every
 * key to the key name followed by a number, so any field read from the wrong key or object fails
 * its comparison. Cars are read in array order from item, and a single missing news_id makes the
 * whole parse throw. Dealers are grouped by cityname and cities are grouped under pname. A push
 * payload carries its car under extra.
 */
package com.jalvobex.phoenixcar.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jalvobex.phoenixcar.AppTestBase;
import com.jalvobex.phoenixcar.model.CarInfoBean;
import com.jalvobex.phoenixcar.model.CityInfo;
import com.jalvobex.phoenixcar.model.SaleInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** JSONParser's cars, dealers by city, city grouping and push payload. */
public class JSONParserTest extends AppTestBase {

	/**
	 * Keys of a car object. assertCar compares the first 13 of them with the bean's getters index
	 * by index, so the order of this array and the order of the getter list must match.
	 */
	private static final String[] CAR_KEYS = { "id", "b_id", "s_id", "bname", "sname", "cname", "ss_date", "url", "img",
			"price", "hits", "summary", "wap_url", "title", "news_id" };

	/** An object whose every key holds key + n. */
	private static JSONObject obj(String[] keys, int n) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys)
			o.put(k, k + n);
		return o;
	}

	/**
	 * Builds the getter values in CAR_KEYS order; title and news_id are left out and checked
	 * separately.
	 */
	private static void assertCar(CarInfoBean c, int n) {
		String[] got = { c.getId(), c.getB_id(), c.getS_id(), c.getBname(), c.getSname(), c.getCname(), c.getSs_date(),
				c.getUrl(), c.getImg(), c.getPrice(), c.getHits(), c.getSummary(), c.getWap_url() };
		for (int i = 0; i < got.length; i++)
			assertEquals(CAR_KEYS[i] + n, got[i]);
	}

	@Test
	public void carsKeepOrderAndRefuseMissingKey() throws Exception {
		// Two cars with values ending in 1 and 2, so the checks prove both order and that each
		// bean reads its own object.
		JSONObject reply = new JSONObject().put("item", new JSONArray().put(obj(CAR_KEYS, 1)).put(obj(CAR_KEYS, 2)));
		List<CarInfoBean> cars = JSONParser.parseCarInfo(reply);
		assertEquals(2, cars.size());
		assertCar(cars.get(0), 1);
		assertCar(cars.get(1), 2);
		assertEquals("title2", cars.get(1).getTitle());

		// Removing news_id from the second car makes the whole parse throw a JSONException rather
		// than skip that car.
		reply.getJSONArray("item").getJSONObject(1).remove("news_id");
		try {
			JSONParser.parseCarInfo(reply);
			fail("a car without news_id must be refused");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void pushPayloadReadsCarUnderExtra() throws Exception {
		// The car object sits under extra next to a title, and parseNotificationJSON takes the
		// payload as a string.
		String payload = new JSONObject().put("title", "t").put("extra", obj(CAR_KEYS, 7)).toString();
		assertCar(JSONParser.parseNotificationJSON(payload), 7);
	}

	@Test
	public void dealersGroupedByCity() throws Exception {
		// Dealer keys in the order of the getter list below; the value stored under did is read
		// back through getBid.
		String[] keys = { "coaname", "did", "coname", "address", "is_400", "tel_400", "tel_400_s", "tel_sale", "province", "show_tel" };
		// Two city groups: 北京 with dealers 1 and 2, and 上海 with dealer 3. Each group lists its
		// dealers under data, and the reply carries flag 1.
		JSONObject reply = new JSONObject().put("flag", 1).put("items", new JSONArray()
				.put(new JSONObject().put("cityname", "北京").put("data", new JSONArray().put(obj(keys, 1)).put(obj(keys, 2))))
				.put(new JSONObject().put("cityname", "上海").put("data", new JSONArray().put(obj(keys, 3)))));
		HashMap<String, List<SaleInfo>> byCity = JSONParser.parseBrandSaleInfos(reply);
		assertEquals(2, byCity.size());
		assertEquals(2, byCity.get("北京").size());
		// The second 北京 dealer must carry every value ending in 2, so the order within a city is
		// kept.
		SaleInfo s = byCity.get("北京").get(1);
		String[] got = { s.getCoaname(), s.getBid(), s.getConame(), s.getAddress(), s.getIs_400(), s.getTel_400(),
				s.getTel_400_s(), s.getTel_sale(), s.getProvince(), s.getShow_tel() };
		for (int i = 0; i < keys.length; i++)
			assertEquals(keys[i] + 2, got[i]);
		assertEquals("coname3", byCity.get("上海").get(0).getConame());
	}

	@Test
	public void citiesGroupedByProvinceCodeUnderProvinceName() throws Exception {
		// A 北京 city splits the two 河北 cities, so grouping must collect them across the array while
		// keeping their order.
		JSONArray cities = new JSONArray()
				.put(city("1301", "石家庄", "13", "河北"))
				.put(city("1101", "北京", "11", "北京"))
				.put(city("1302", "唐山", "13", "河北"));
		// The map is keyed by pname, and pcode stays on each city as getpCode.
		HashMap<String, List<CityInfo>> map = JSONParser.parseCityInfo(cities).getCityMap();
		assertEquals(2, map.size());
		List<CityInfo> hebei = map.get("河北");
		assertEquals(2, hebei.size());
		assertEquals("石家庄", hebei.get(0).getCityName());
		assertEquals("1302", hebei.get(1).getCityCode());
		assertEquals("13", hebei.get(1).getpCode());
		assertEquals("1101", map.get("北京").get(0).getCityCode());
	}

	private static JSONObject city(String code, String name, String pcode, String pname) throws JSONException {
		return new JSONObject().put("code", code).put("name", name).put("pcode", pcode).put("pname", pname).put("firstpy", "x");
	}
}
