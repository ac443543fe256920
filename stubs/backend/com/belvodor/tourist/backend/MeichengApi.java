/*
 * Replacement backend, 美程 (travel notes) area: the public list by city, the user's own notes, their base info,
 * the day-grouped footprints (notes) and their images.
 *
 * A travel note in the seed list "travels": {journeyId, journeyTitle, coverImagePath, cityNames, cityIds, clicklikes,
 * authorName, authorId, authorImagePath, userMobile (the owner's account; "" for seed authors), createtime,
 * notes: [{noteid, cotent, groupbydate, createtime, images: [{imgid, source, seq, createtime}]}]}.
 * The note's page (M02's WebView, MeiChengDetail_HTTP + journeyId) is served as HTML; a tap on one of its photos calls
 * the app's "imageHandler" with {imgId} (the ids of the photo gallery's list).
 */
package com.belvodor.tourist.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class MeichengApi {

	/** The Hunan cities of the 美程 city picker (M03): code -> name. */
	static final Map<String, String> HUNAN = new LinkedHashMap<String, String>();
	static {
		String[] c = { "430100", "长沙", "430700", "常德", "431000", "郴州", "430400", "衡阳", "431200", "怀化", "431300", "娄底",
				"430500", "邵阳", "430300", "湘潭", "433100", "湘西州", "430600", "岳阳", "430900", "益阳", "431100", "永州",
				"430200", "株洲", "430800", "张家界" };
		for (int i = 0; i < c.length; i += 2) {
			HUNAN.put(c[i], c[i + 1]);
		}
	}

	static final int MAX_IMAGES = 5;

	static void register() {
		Backend.routes.put("meicheng/queryMeiChengList", MeichengApi::queryList);
		Backend.routes.put("user/guest/myMeiChengList", MeichengApi::myList);
		Backend.routes.put("user/guest/addUpdateMeiChengBaseInfo", MeichengApi::addUpdateBase);
		Backend.routes.put("user/guest/editMeiChengdetail", MeichengApi::editDetail);
		Backend.routes.put("user/guest/addUpdateMeiChengNote", MeichengApi::addUpdateNote);
		Backend.routes.put("user/guest/addMeiChengNoteImgByNoteID", MeichengApi::addImage);
		Backend.routes.put("meicheng/detailimglistbynoteid", MeichengApi::imagesOfNote);
		Backend.routes.put("meicheng/detailimglistbytravelid", MeichengApi::imagesOfTravel);
		Backend.routes.put("user/guest/delMeiChengByID", MeichengApi::delTravel);
		Backend.routes.put("user/guest/delMeiChengNoteByID", MeichengApi::delNote);
		Backend.pages.put("meicheng/detail/", (id, r) -> detailPage(id));
	}

	/** A list row (bean/M01_MeiCheng). */
	static JSONObject view(JSONObject t) {
		JSONObject v = new JSONObject(true);
		for (String k : new String[] { "journeyId", "journeyTitle", "coverImagePath", "cityNames", "clicklikes", "authorName",
				"authorId", "authorImagePath" }) {
			v.put(k, t.getString(k) == null ? "" : t.getString(k));
		}
		return v;
	}

	static JSONArray notes(JSONObject t) {
		JSONArray n = t.getJSONArray("notes");
		if (n == null) {
			n = new JSONArray();
			t.put("notes", n);
		}
		return n;
	}

	static JSONArray images(JSONObject note) {
		JSONArray n = note.getJSONArray("images");
		if (n == null) {
			n = new JSONArray();
			note.put("images", n);
		}
		return n;
	}

	/** Newest first (by createtime, then by id). */
	static List<JSONObject> sorted(List<JSONObject> l) {
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = String.valueOf(b.getString("createtime")).compareTo(String.valueOf(a.getString("createtime")));
				return c != 0 ? c : Long.compare(id(b.getString("journeyId")), id(a.getString("journeyId")));
			}
		});
		return l;
	}

	static long id(String s) {
		try {
			return Long.parseLong(s.replaceAll("\\D", ""));
		} catch (Exception e) {
			return 0;
		}
	}

	static List<JSONObject> rows(List<JSONObject> travels) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject t : sorted(travels)) {
			out.add(view(t));
		}
		return out;
	}

	static JSONObject queryList(Backend.Req r) {
		List<String> wanted = new ArrayList<String>();
		for (String c : r.get("citys").split(",")) {
			if (c.trim().length() > 0) {
				wanted.add(c.trim());
			}
		}
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (Object x : Backend.list("travels")) {
			JSONObject t = (JSONObject) x;
			if (!OrderApi.notEmpty(t.getString("journeyTitle"))) {
				continue;
			}
			boolean match = wanted.isEmpty();
			for (String c : String.valueOf(t.getString("cityIds")).split(",")) {
				match |= wanted.contains(c.trim());
			}
			if (match) {
				hits.add(t);
			}
		}
		return Backend.page(rows(hits), r.get("pageindex"));
	}

	static JSONObject myList(Backend.Req r) {
		String me = OrderApi.owner(r);
		if (me == null) {
			return Backend.expired();
		}
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (Object x : Backend.list("travels")) {
			JSONObject t = (JSONObject) x;
			if (me.equals(t.getString("userMobile"))) {
				mine.add(t);
			}
		}
		return Backend.page(rows(mine), r.get("pageindex"));
	}

	/** The caller's own travel note, or null. */
	static JSONObject myTravel(String me, String travelId) {
		JSONObject t = Backend.find("travels", "journeyId", travelId);
		return t != null && me.equals(t.getString("userMobile")) ? t : null;
	}

	/** The caller's note (footprint) by id, with its travel note as "travel" is not stored: returns {travel, note}. */
	static JSONObject[] myNote(String me, String noteId) {
		for (Object x : Backend.list("travels")) {
			JSONObject t = (JSONObject) x;
			for (Object y : notes(t)) {
				JSONObject n = (JSONObject) y;
				if (noteId.equals(n.getString("noteid"))) {
					return me == null || me.equals(t.getString("userMobile")) ? new JSONObject[] { t, n } : null;
				}
			}
		}
		return null;
	}

	static JSONObject addUpdateBase(Backend.Req r) {
		String me = OrderApi.owner(r);
		if (me == null) {
			return Backend.expired();
		}
		if (!OrderApi.notEmpty(r.get("coverimg"))) {
			return Backend.fail("0002", "请上传一张封面照");
		}
		if (!OrderApi.notEmpty(r.get("title").trim())) {
			return Backend.fail("0002", "请填写标题");
		}
		if (!OrderApi.notEmpty(r.get("cityids"))) {
			return Backend.fail("0002", "请选择游玩城市");
		}
		JSONObject t;
		if (OrderApi.notEmpty(r.get("travelId"))) {
			t = myTravel(me, r.get("travelId"));
			if (t == null) {
				return Backend.fail("0002", "该美程不存在");
			}
		} else {
			JSONObject u = Backend.users.get(me);
			t = new JSONObject(true);
			t.put("journeyId", Backend.newId());
			t.put("clicklikes", "0");
			t.put("authorName", OrderApi.notEmpty(u.getString("name")) ? u.getString("name") : me);
			t.put("authorId", OrderApi.userId(me));
			t.put("authorImagePath", u.getString("headImagePath") == null ? "" : u.getString("headImagePath"));
			t.put("userMobile", me);
			t.put("createtime", OrderApi.notEmpty(r.get("createtime")) ? r.get("createtime") : OrderApi.now());
			t.put("notes", new JSONArray());
			Backend.list("travels").add(t);
		}
		t.put("journeyTitle", r.get("title").trim());
		t.put("coverImagePath", r.get("coverimg"));
		t.put("cityIds", r.get("cityids"));
		String names = r.get("citynames");
		if (!OrderApi.notEmpty(names)) {
			StringBuilder b = new StringBuilder();
			for (String c : r.get("cityids").split(",")) {
				b.append(b.length() > 0 ? "," : "").append(OrderApi.cityName(c.trim()));
			}
			names = b.toString();
		}
		t.put("cityNames", names);
		JSONObject data = new JSONObject();
		data.put("travelId", t.getString("journeyId"));
		return Backend.ok(data);
	}

	/** A note row (bean/P25_MeiChengBjItem): the note with its first image. */
	static JSONObject noteRow(JSONObject t, JSONObject n) {
		JSONObject v = new JSONObject(true);
		v.put("groupbydate", n.getString("groupbydate"));
		v.put("cotent", n.getString("cotent"));
		v.put("createtime", n.getString("createtime"));
		v.put("tranvelId", t.getString("journeyId"));
		v.put("noteid", n.getString("noteid"));
		JSONArray imgs = images(n);
		JSONObject first = imgs.isEmpty() ? null : imgs.getJSONObject(0);
		v.put("imgid", first == null ? "" : first.getString("imgid"));
		v.put("source", first == null ? "" : first.getString("source"));
		return v;
	}

	static JSONObject editDetail(Backend.Req r) {
		String me = OrderApi.owner(r);
		if (me == null) {
			return Backend.expired();
		}
		JSONObject t = Backend.find("travels", "journeyId", r.get("travelId"));
		if (t == null) {
			return Backend.fail("0002", "该美程不存在");
		}
		TreeMap<String, List<JSONObject>> days = days(t);
		if (days.isEmpty()) {
			return Backend.none();
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, List<JSONObject>> e : days.entrySet()) {
			JSONArray rows = new JSONArray();
			for (JSONObject n : e.getValue()) {
				rows.add(noteRow(t, n));
			}
			JSONObject g = new JSONObject(true);
			g.put("groupbydate", e.getKey());
			g.put("noteDetailList", rows);
			list.add(g);
		}
		JSONObject data = new JSONObject();
		data.put("noteList", list);
		return Backend.ok(data);
	}

	/** The travel note's footprints by day (yyyy-MM-dd, in order), each day's in the order they were written. */
	static TreeMap<String, List<JSONObject>> days(JSONObject t) {
		TreeMap<String, List<JSONObject>> days = new TreeMap<String, List<JSONObject>>();
		List<JSONObject> ns = new ArrayList<JSONObject>();
		for (Object y : notes(t)) {
			ns.add((JSONObject) y);
		}
		Collections.sort(ns, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return String.valueOf(a.getString("createtime")).compareTo(String.valueOf(b.getString("createtime")));
			}
		});
		for (JSONObject n : ns) {
			String day = String.valueOf(n.getString("groupbydate"));
			if (!days.containsKey(day)) {
				days.put(day, new ArrayList<JSONObject>());
			}
			days.get(day).add(n);
		}
		return days;
	}

	/** M02's page: title, cities, author, and each day's footprints with their text and photos. */
	static String detailPage(String travelId) {
		JSONObject t = Backend.find("travels", "journeyId", travelId);
		if (t == null) {
			return null;
		}
		String title = t.getString("journeyTitle");
		StringBuilder b = Backend.html(GuideApi.esc(title));
		b.append("<h2>").append(GuideApi.esc(title)).append("</h2>");
		b.append("<p>").append(GuideApi.esc(t.getString("cityNames"))).append(" · ").append(GuideApi.esc(t.getString("authorName")))
				.append("</p>");
		for (Map.Entry<String, List<JSONObject>> e : days(t).entrySet()) {
			b.append("<h3>").append(GuideApi.esc(e.getKey())).append("</h3>");
			for (JSONObject n : e.getValue()) {
				b.append("<p>").append(GuideApi.esc(n.getString("cotent"))).append("</p>");
				for (Object x : images(n)) {
					JSONObject img = (JSONObject) x;
					b.append(RouteApi.photo(img.getString("source"), img.getString("imgid")));
				}
			}
		}
		return b.append("</body></html>").toString();
	}

	static JSONObject addUpdateNote(Backend.Req r) {
		String me = OrderApi.owner(r);
		if (me == null) {
			return Backend.expired();
		}
		JSONObject t = myTravel(me, r.get("travelId"));
		if (t == null) {
			return Backend.fail("0002", "该美程不存在");
		}
		if (r.get("cotent").length() > 1000) {
			return Backend.fail("0002", "亲,描述的字符过多哦");
		}
		JSONObject n = null;
		if (OrderApi.notEmpty(r.get("noteid"))) {
			for (Object y : notes(t)) {
				if (r.get("noteid").equals(((JSONObject) y).getString("noteid"))) {
					n = (JSONObject) y;
				}
			}
			if (n == null) {
				return Backend.fail("0002", "该美程行程不存在");
			}
		} else {
			n = new JSONObject(true);
			n.put("noteid", Backend.newId());
			n.put("images", new JSONArray());
			notes(t).add(n);
		}
		n.put("cotent", r.get("cotent"));
		n.put("groupbydate", OrderApi.notEmpty(r.get("groupbydate")) ? day(r.get("groupbydate")) : OrderApi.now().substring(0, 10));
		String ct = r.get("createtime").trim();
		n.put("createtime", ct.isEmpty() ? OrderApi.now() : ct.length() <= 10 ? day(ct) : ct);
		JSONObject data = new JSONObject();
		data.put("noteid", n.getString("noteid"));
		return Backend.ok(data);
	}

	/** A day as yyyy-MM-dd: the app's date picker sends "2024-5-3" for the day stored as "2024-05-03". */
	static String day(String s) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return f.format(f.parse(s.trim()));
		} catch (ParseException e) {
			return s;
		}
	}

	static JSONObject addImage(Backend.Req r) {
		String me = OrderApi.owner(r);
		if (me == null) {
			return Backend.expired();
		}
		JSONObject[] tn = myNote(me, r.get("noteId"));
		if (tn == null || (OrderApi.notEmpty(r.get("travelId")) && !r.get("travelId").equals(tn[0].getString("journeyId")))) {
			return Backend.fail("0002", "该美程行程不存在");
		}
		if (!OrderApi.notEmpty(r.get("source"))) {
			return Backend.fail("0002", "图片路径为空");
		}
		JSONArray imgs = images(tn[1]);
		JSONObject img = null;
		if (OrderApi.notEmpty(r.get("imgid"))) {
			for (Object x : imgs) {
				if (r.get("imgid").equals(((JSONObject) x).getString("imgid"))) {
					img = (JSONObject) x;
				}
			}
			if (img == null) {
				return Backend.fail("0002", "该图片不存在");
			}
		} else {
			if (imgs.size() >= MAX_IMAGES) {
				return Backend.fail("0002", "至多上传5张图片，可点击单张图片进行修改");
			}
			img = new JSONObject(true);
			img.put("imgid", Backend.newId());
			imgs.add(img);
		}
		img.put("source", r.get("source"));
		img.put("seq", r.get("seq"));
		img.put("createtime", OrderApi.notEmpty(r.get("createtime")) ? r.get("createtime") : OrderApi.now());
		JSONObject data = new JSONObject();
		data.put("imgid", img.getString("imgid"));
		return Backend.ok(data);
	}

	static JSONObject imagesOfNote(Backend.Req r) {
		JSONObject[] tn = myNote(null, r.get("noteId"));
		if (tn == null) {
			return Backend.fail("0002", "该美程行程不存在");
		}
		JSONArray out = new JSONArray();
		for (Object x : images(tn[1])) {
			JSONObject img = (JSONObject) x;
			JSONObject v = new JSONObject(true);
			v.put("source", img.getString("source"));
			v.put("imgid", img.getString("imgid"));
			v.put("seq", img.getString("seq"));
			v.put("createtime", img.getString("createtime"));
			v.put("noteid", tn[1].getString("noteid"));
			v.put("tranvelId", tn[0].getString("journeyId"));
			v.put("groupbydate", tn[1].getString("groupbydate"));
			v.put("cotent", tn[1].getString("cotent"));
			out.add(v);
		}
		return out.isEmpty() ? Backend.none() : Backend.ok(out);
	}

	/** MoreImagePagerActivity reads the list straight from "data": every image of the travel note's footprints. */
	static JSONObject imagesOfTravel(Backend.Req r) {
		String id = OrderApi.notEmpty(r.get("routeId")) ? r.get("routeId") : OrderApi.notEmpty(r.get("routId")) ? r.get("routId") : r.get("travelId");
		JSONObject t = Backend.find("travels", "journeyId", id);
		if (t == null) {
			return Backend.fail("0002", "该美程不存在");
		}
		JSONArray out = new JSONArray();
		for (Object y : notes(t)) {
			for (Object x : images((JSONObject) y)) {
				JSONObject img = (JSONObject) x;
				JSONObject v = new JSONObject(true);
				v.put("coverImagePath", img.getString("source"));
				v.put("imgId", img.getString("imgid"));
				out.add(v);
			}
		}
		return out.isEmpty() ? Backend.none() : Backend.ok(out);
	}

	static JSONObject delTravel(Backend.Req r) {
		String me = OrderApi.owner(r);
		if (me == null) {
			return Backend.expired();
		}
		JSONObject t = myTravel(me, r.get("travelId"));
		if (t == null) {
			return Backend.fail("0002", "该美程不存在");
		}
		Backend.list("travels").remove(t);
		return Backend.ok(new JSONObject());
	}

	static JSONObject delNote(Backend.Req r) {
		String me = OrderApi.owner(r);
		if (me == null) {
			return Backend.expired();
		}
		JSONObject[] tn = myNote(me, r.get("noteId"));
		if (tn == null) {
			return Backend.fail("0002", "该美程行程不存在");
		}
		notes(tn[0]).remove(tn[1]);
		return Backend.ok(new JSONObject());
	}
}
