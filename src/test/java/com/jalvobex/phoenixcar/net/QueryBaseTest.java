package com.jalvobex.phoenixcar.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jalvobex.phoenixcar.AppTestBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** Rules under jobs 2, 5 and 7: QueryBase's reply checks and its multipart POST body. */
public class QueryBaseTest extends AppTestBase {

	@Test
	public void postSendsMultipartFieldsAndChecksReplyStart() throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("page", "1");
		p.put("pagesize", "3");
		p.put("note", "凤凰 汽车");
		JSONObject reply = QueryBase.commonPostRequest("action=get_xinche", p, null);
		assertEquals(3, reply.getJSONArray("item").length());
		Map<String, String> sent = lastRequest("news_list.php");
		assertEquals("get_xinche", sent.get("action"));
		assertEquals("1", sent.get("page"));
		assertEquals("3", sent.get("pagesize"));
		assertEquals("凤凰 汽车", sent.get("note"));

		p.clear();
		p.put("id", "130901");
		try {
			QueryBase.commonPostRequest("action=set_hits", p, null);
			fail("a reply not starting with {\"item\" must be refused");
		} catch (JSONException e) {
			assertEquals("返回数据格式错误！", e.getMessage());
		}

		p.clear();
		p.put("brand", "1");
		assertEquals(1, QueryBase.commonPostRequestPhone(p, null).getInt("flag"));
		assertEquals("1", lastRequest("brand_dealer.php").get("brand"));
	}
}
