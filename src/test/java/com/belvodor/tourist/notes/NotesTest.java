/*
 * Robolectric tests drive the travel-note screens the way a user would: each test starts an
 * activity, clicks views found by id, follows the activity it starts, and checks extras, toasts,
 * dialogs and list rows. Data is seeded and read back directly through the AppContext calls, using
 * the "token" property that login leaves, so tests reading that token call login first. The dialog
 * helpers share one way of waiting: settled watches the latest dialog, and each call returns a
 * dialog that the next call passes in, so that it waits for a newer one. pickCities must run right
 * after its caller has started M03, since it takes that pending start.
 */
package com.belvodor.tourist.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.AppTestCase;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.ShouYeActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.bean.M01_MeiCheng;
import com.belvodor.tourist.jsbridge.BridgeWebView;
import com.belvodor.tourist.meicheng_activity.M01_MeichengActivity;
import com.belvodor.tourist.meicheng_activity.M02_MeichengDetatileActivity;
import com.belvodor.tourist.meicheng_activity.M03_MeiChengChoiceAddressActivity;
import com.belvodor.tourist.person_centered_activity.P00_PersonShouYeActivity;
import com.belvodor.tourist.person_centered_activity.P23_MyMeichengActivity;
import com.belvodor.tourist.person_centered_activity.P24_AddMeiChengActivity;
import com.belvodor.tourist.person_centered_activity.P25_MeiChengBianJiActivity;
import com.belvodor.tourist.person_centered_activity.P26_FootPrintBianJiActivity;
import com.belvodor.tourist.photocheck.MultiImageSelectorActivity;
import com.belvodor.tourist.theme_activity.MoreImagePagerActivity;

/** 美程 travel notes, browsed by city, read, written with their footprints and photos. */
public class NotesTest extends AppTestCase {

	/**
	 * The one AppContext from getInstance; tests call its server methods to seed notes, photos and
	 * favourites and to check what the screens saved, without going through a screen.
	 */
	static AppContext ac() {
		return AppContext.getInstance();
	}

	// ---- helpers ----

	static void click(Activity a, int id) {
		// Runs the view's click listener at once; a null pointer is thrown if the id is not in
		// this activity's layout.
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		// The cast also covers EditText and CheckBox, which extend TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static ListAdapter rows(Activity a, int listId) {
		// A ListView with header or footer views wraps its adapter in HeaderViewListAdapter, so
		// unwrapping gives only the data rows and counts leave out the header and the load-more
		// footer; a list without them would fail the cast.
		return ((HeaderViewListAdapter) ((ListView) a.findViewById(listId)).getAdapter()).getWrappedAdapter();
	}

	/** Waits until the latest dialog, shown after {@code after}, is the loading dialog with this text and is closed. */
	static Dialog settled(Dialog after, String text) {
		// Polls until there is a dialog other than after, whose tip view shows this text and which
		// has closed; a null after accepts the first such dialog.
		waitUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// Skipping after matters because the previous loading dialog may carry the same text
			// and already be closed, which would end the wait at once; a dialog without the tip
			// view gives null and the wait goes on.
			TextView t = d == null || d == after ? null : (TextView) d.findViewById(R.id.temp_tipTextView);
			return t != null && text.equals(t.getText().toString()) && !d.isShowing();
		});
		// Read again rather than kept from the lambda; callers pass it as after to the next
		// settled, so each wait needs a fresh dialog.
		return ShadowDialog.getLatestDialog();
	}

	/** A small real JPEG, as the gallery or camera leaves it. */
	static File photo(File f, int rgb) throws Exception {
		// 18 by 10 pixels, the same 18:10 ratio that the crop intent in create asks for through
		// aspectX and aspectY.
		BufferedImage img = new BufferedImage(18, 10, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 18; x++) {
			for (int y = 0; y < 10; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		// The output path taken from a gallery intent may point into a directory that does not
		// exist yet; the result of mkdirs is ignored, so a directory already there is fine.
		f.getParentFile().mkdirs();
		// TYPE_INT_RGB has no alpha channel, which the JPEG writer of ImageIO needs in order to
		// write the file.
		ImageIO.write(img, "jpg", f);
		return f;
	}

	static File photo(int rgb) throws Exception {
		// createTempFile leaves an empty file, which photo then fills; footprintPhotosThatFail
		// hands such a file on still empty.
		return photo(File.createTempFile("pick", ".jpg"), rgb);
	}

	/** M03 opened by its caller: ticks these boxes, confirms, and hands the result back to the caller. */
	static void pickCities(Activity caller, int... boxes) {
		// Peek leaves the start pending so follow can open M03 from it; both M01 and P24 are
		// expected to use request code 1000.
		IntentForResult req = shadowOf(caller).peekNextStartedActivityForResult();
		assertEquals(1000, req.requestCode);
		Activity m03 = follow(caller);
		assertTrue(m03 instanceof M03_MeiChengChoiceAddressActivity);
		for (int b : boxes) {
			((CheckBox) m03.findViewById(b)).setChecked(true);
		}
		click(m03, R.id.m03_btn);
		// Robolectric does not route a finished activity's result back by itself, so it is
		// delivered to the caller with the request intent and the code and data M03 set.
		shadowOf(caller).receiveResult(req.intent, shadowOf(m03).getResultCode(), shadowOf(m03).getResultIntent());
	}

	/** A travel note of the logged-in user, made by the app's own call; returns its id. */
	static String newTravel(String title) throws Exception {
		// The travel id is read from data.travelId of the reply; every note made here has the same
		// cover, city and date.
		return ac().addmeicheng(ac().getProperty("token"), "", title, "meicheng/c.jpg", "怀化", "431200", "2024-05-01")
				.getJSONObject("data").getString("travelId");
	}

	static String newNote(String travelId, String text, String day) throws Exception {
		// The same day is passed as both start and end date, so each note falls on one day; the id
		// comes from data.noteid.
		return ac().CreateNoteId(ac().getProperty("token"), travelId, "", text, day, day).getJSONObject("data").getString("noteid");
	}

	/** P25 as P23 opens it for this travel note. */
	static P25_MeiChengBianJiActivity editor(String travelId, String title) {
		// The same extras P23 puts on its edit intent, which myNotes checks key by key, so P25
		// loads as if it had been opened from the list.
		Intent i = new Intent().putExtra("travelId", travelId).putExtra("username", ac().getProperty("user.email"))
				.putExtra("title", title).putExtra("coverimg", "meicheng/c.jpg").putExtra("citynames", "怀化");
		return start(P25_MeiChengBianJiActivity.class, i);
	}

	// ---- one test a job ----

	/** Home's 美程 shortcut -> M01 lists every note; M03's cities narrow it; a tap opens the detail. */
	@Test
	public void browseByCity() {
		ShouYeActivity home = start(ShouYeActivity.class, null);
		click(home, R.id.shouye_meicheng_ll);
		M01_MeichengActivity m01 = (M01_MeichengActivity) follow(home);
		// At least six rows on the unfiltered first page, before the filter narrows them.
		waitUntil(() -> rows(m01, R.id.m01_listview).getCount() >= 6);

		click(m01, R.id.m01_search_tv);
		pickCities(m01, R.id.m01_destination_cs, R.id.m01_destination_xt);
		// The filter loads in the background and the old rows stay until it returns, so the wait
		// only ends when every row names 长沙 or 湘潭 and at least three rows remain.
		waitUntil(() -> {
			ListAdapter rows = rows(m01, R.id.m01_listview);
			for (int i = 0; i < rows.getCount(); i++) {
				String cities = ((M01_MeiCheng) rows.getItem(i)).getCityNames();
				if (!cities.contains("长沙") && !cities.contains("湘潭")) {
					return false;
				}
			}
			return rows.getCount() >= 3;
		});
		ListAdapter rows = rows(m01, R.id.m01_listview);
		M01_MeiCheng first = (M01_MeiCheng) rows.getItem(0);

		ListView list = (ListView) m01.findViewById(R.id.m01_listview);
		// Positions count header views; the test expects one header, so position 1 is data row 0,
		// the first item read above.
		list.performItemClick(null, 1, 0);
		M02_MeichengDetatileActivity m02 = (M02_MeichengDetatileActivity) follow(m01);
		// The detail is expected to get the item's id as routeId, its cover as refImg and its
		// title on screen.
		assertEquals(first.getJourneyId(), m02.getIntent().getStringExtra("routeId"));
		assertEquals(first.getCoverImagePath(), m02.getIntent().getStringExtra("refImg"));
		assertEquals(first.getJourneyTitle(), text(m02, R.id.m02_title));
	}

	/** M02: its page, collect (into the user's favourites), share, and the page's photos. */
	@Test
	public void detail() throws Exception {
		login();
		Intent i = new Intent().putExtra("routeId", "t301").putExtra("routeName", "橘子洲头看烟花，长沙两日慢行")
				.putExtra("refImg", "meicheng/t301.jpg");
		M02_MeichengDetatileActivity m02 = start(M02_MeichengDetatileActivity.class, i);
		BridgeWebView web = (BridgeWebView) m02.findViewById(R.id.m02_webview);
		// The web view loads a detail URL ending in the routeId.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pdinf/meicheng/detail/t301"));
		// The same page is fetched so its HTML can be checked: the title, the city and author
		// line, each day heading before that day's text, and the day's texts in order, compared by
		// indexOf.
		String page = fetch(shadowOf(web).getLastLoadedUrl());
		assertTrue(page, page.contains("<h2>橘子洲头看烟花，长沙两日慢行</h2>") && page.contains("<p>长沙 · 小鹿</p>")
				&& page.indexOf("<h3>2024-05-01</h3>") < page.indexOf("<p>傍晚到橘子洲头") && page.contains("<h3>2024-05-02</h3>")
				&& page.indexOf("<p>早上去岳麓山") < page.indexOf("<p>坡子街"));
		// Captures the JSON argument of each callHandler('imageHandler', …) call in the page; the
		// lazy match ends at the first "})".
		Matcher photo = Pattern.compile("callHandler\\('imageHandler',(\\{.*?\\})\\)").matcher(page);
		// Two finds leave group(1) on the second photo's JSON, which is dispatched at the end.
		assertTrue(photo.find() && photo.find()); // the second photo

		click(m02, R.id.m02_image_collect);
		waitToast("收藏成功");
		// The favourites are read back from the server; t301 is expected as the first item.
		JSONArray favs = ac().collectRoute(ac().getProperty("token"), "query", "travels", "").getJSONObject("data").getJSONArray("items");
		assertEquals("t301", favs.getJSONObject(0).getString("journeyId"));

		click(m02, R.id.m02_image_share);
		// Share opens a dialog, and its option starts a chooser whose inner intent carries a text
		// ending in the detail path.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_by_share_weixin).performClick();
		Intent chooser = shadowOf(m02).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("meicheng/detail/t301"));

		// Does what the page's script does when a photo is tapped; the pager is expected to title
		// itself 2/5 for the second photo.
		web.dispatch("imageHandler", photo.group(1));
		MoreImagePagerActivity photos = (MoreImagePagerActivity) follow(m02);
		waitUntil(() -> "2/5".equals(text(photos, R.id.more_title)));
	}

	/** The person tab's 我的美程 -> P23 lists the user's notes with the counts; a tap edits, 新增 creates. */
	@Test
	public void myNotes() throws Exception {
		// The name P00 shows is "用户" followed by the login string from its eighth character on; an
		// eleven-character string gives its last four.
		String name = "用户" + login().substring(7);
		String id = newTravel("我的怀化游");
		P00_PersonShouYeActivity p00 = start(P00_PersonShouYeActivity.class, null);
		waitUntil(() -> name.equals(text(p00, R.id.p00_username_phone)));
		click(p00, R.id.p00_mymeicheng_tv);
		P23_MyMeichengActivity p23 = (P23_MyMeichengActivity) follow(p00);
		// Uses the full adapter, not rows, since position 1 there is the header holding the
		// publish count; its view is built directly.
		assertEquals("发布数 1", ((TextView) ((ListView) p23.findViewById(R.id.p23_listview)).getAdapter()
				.getView(1, null, null).findViewById(R.id.p23_publish_number)).getText().toString());
		waitUntil(() -> rows(p23, R.id.p23_listview).getCount() == 1);

		((ListView) p23.findViewById(R.id.p23_listview)).performItemClick(null, 2, 0);
		// The edit intent carries the travel's id, title, cities and the shown name as username.
		Intent edit = shadowOf(p23).getNextStartedActivity();
		assertEquals(P25_MeiChengBianJiActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(id, edit.getStringExtra("travelId"));
		assertEquals("我的怀化游", edit.getStringExtra("title"));
		assertEquals("怀化", edit.getStringExtra("citynames"));
		assertEquals(name, edit.getStringExtra("username"));

		// New note screen gets the same username.
		click(p23, R.id.p23_add_meicheng);
		Intent add = shadowOf(p23).getNextStartedActivity();
		assertEquals(P24_AddMeiChengActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(name, add.getStringExtra("username"));
	}

	/** P24 checks cover, title, cities in that order; the cropped cover is uploaded; posting opens P25. */
	@Test
	public void create() throws Exception {
		String mobile = login();
		P24_AddMeiChengActivity p24 = start(P24_AddMeiChengActivity.class, new Intent().putExtra("username", mobile));
		// With nothing filled in, the cover is checked first.
		click(p24, R.id.p24_post_btn);
		assertEquals("请上传一张封面照", toast());

		click(p24, R.id.p24_addphoto);
		// The photo dialog's gallery option starts an activity for result with request code 127
		// and an 18:10 crop.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_photos_photo).performClick();
		IntentForResult gallery = shadowOf(p24).getNextStartedActivityForResult();
		assertEquals(127, gallery.requestCode);
		assertEquals(18, gallery.intent.getIntExtra("aspectX", 0));
		assertEquals(10, gallery.intent.getIntExtra("aspectY", 0));
		// A start for result is kept in both of Robolectric's queues; this takes it off the plain
		// one, so follow after posting reaches P25.
		shadowOf(p24).getNextStartedActivity();
		// The dialog shown so far, so that settled waits for the upload's own loading dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		// Writes a real JPEG where the intent's EXTRA_OUTPUT points, as the crop would leave it;
		// the empty result intent below means the app has to read the file there.
		photo(new File(((Uri) gallery.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0x3366cc);
		shadowOf(p24).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent());
		// Posting before the upload's dialog closes could find no cover yet, and the title check
		// would not be reached.
		settled(before, "正在加载...");
		click(p24, R.id.p24_post_btn);
		assertEquals("请填写标题", toast());

		((EditText) p24.findViewById(R.id.p24_title_et)).setText("怀化芷江两日");
		click(p24, R.id.p24_post_btn);
		assertEquals("请选择游玩城市", toast());
		click(p24, R.id.p24_address_tv);
		// The address field then shows the picked names joined by commas in ticking order.
		pickCities(p24, R.id.m01_destination_hh, R.id.m01_destination_ld);
		assertEquals("怀化,娄底", text(p24, R.id.p24_address_tv));

		click(p24, R.id.p24_post_btn);
		// The post goes to the server in the background; waits until an activity has been started.
		waitUntil(() -> shadowOf(p24).peekNextStartedActivity() != null);
		P25_MeiChengBianJiActivity p25 = (P25_MeiChengBianJiActivity) follow(p24);
		// The cover is expected under the upload path, so the cropped photo was uploaded before
		// posting.
		assertTrue(p25.getIntent().getStringExtra("coverimg").startsWith("upload/meicheng/"));
		assertEquals("怀化芷江两日", p25.getIntent().getStringExtra("title"));
		assertEquals(mobile, p25.getIntent().getStringExtra("username"));
		// The first item of the user's list on the server is expected to be the new note, with
		// both cities.
		JSONObject mine = ac().mymeichenglist(ac().getProperty("token"), 1).getJSONObject("data").getJSONArray("items").getJSONObject(0);
		assertEquals(p25.getIntent().getStringExtra("travelId"), mine.getString("journeyId"));
		assertEquals("怀化,娄底", mine.getString("cityNames"));
	}

	/** P25 shows the notes by day; preview opens M02, 添加足迹 P26, a note P26 on it; delete asks, then closes. */
	@Test
	public void edit() throws Exception {
		login();
		String id = newTravel("编辑测试");
		String note = newNote(id, "第一天的风", "2024-05-01");
		newNote(id, "第二天的雨", "2024-05-02");
		P25_MeiChengBianJiActivity p25 = editor(id, "编辑测试");
		// Two notes on two days give two day rows.
		waitUntil(() -> rows(p25, R.id.p25_listview).getCount() == 2);

		// Each day row holds a nested ListView of that day's notes; the row is built directly from
		// the adapter.
		ListView day1 = (ListView) rows(p25, R.id.p25_listview).getView(0, null, null).findViewById(R.id.p25_mcitem_listview);
		day1.performItemClick(null, 0, 0);
		Intent open = shadowOf(p25).getNextStartedActivity();
		assertEquals(P26_FootPrintBianJiActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(note, open.getStringExtra("noteId"));
		assertEquals("第一天的风", open.getStringExtra("cotent"));
		assertEquals("2024-05-01", open.getStringExtra("date"));

		// Preview opens M02 with the travel's id and title, as the list would.
		click(p25, R.id.p25_preview);
		Intent preview = shadowOf(p25).getNextStartedActivity();
		assertEquals(M02_MeichengDetatileActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(id, preview.getStringExtra("routeId"));
		assertEquals("编辑测试", preview.getStringExtra("routeName"));
		// 添加足迹 starts P26 with the travel id; footprint follows this start.
		click(p25, R.id.p25_post_btn);
		assertEquals(id, shadowOf(p25).getNextStartedActivity().getStringExtra("travelId"));

		click(p25, R.id.p25_delete);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("亲,确定删除这条美程吗？", ((TextView) confirm.findViewById(R.id.querentuikuan_dialog_content)).getText().toString());
		// Deletion runs on the server; the toast marks its end, after which P25 finishes.
		confirm.findViewById(R.id.querentuikuan_sure).performClick();
		waitToast("删除成功!");
		assertTrue(p25.isFinishing());
		// The user's list now returns code "0001" rather than the "0000" seen on success
		// elsewhere.
		assertEquals("0001", ac().mymeichenglist(ac().getProperty("token"), 1).getString("code"));
	}

	/** 添加足迹 -> P26: two photos picked, uploaded and bound, one replaced, text and date saved. */
	@Test
	public void footprint() throws Exception {
		login();
		String token = ac().getProperty("token");
		String id = newTravel("足迹测试");
		P25_MeiChengBianJiActivity p25 = editor(id, "足迹测试");
		// The dialog of P25's own list load; the wait below must skip it to catch P26's.
		Dialog listed = ShadowDialog.getLatestDialog();
		click(p25, R.id.p25_post_btn);
		P26_FootPrintBianJiActivity p26 = (P26_FootPrintBianJiActivity) follow(p25);
		// P26 gets no noteId here; once its loading dialog closes, the new footprint is on the
		// server and its id is read from the travel's edit list.
		Dialog created = settled(listed, "正在加载...");
		String note = ac().MeichengEditList(token, id).getJSONObject("data").getJSONArray("noteList").getJSONObject(0)
				.getJSONArray("noteDetailList").getJSONObject(0).getString("noteid");

		click(p26, R.id.p26_addimage);
		IntentForResult pick = shadowOf(p26).getNextStartedActivityForResult();
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
		// Adding asks the selector for up to 5 photos; tapping a single photo, further down, asks
		// for 1.
		assertEquals(5, pick.intent.getIntExtra("num", 0));
		ArrayList<String> two = new ArrayList<String>(Arrays.asList(photo(0xff0000).getPath(), photo(0x00ff00).getPath()));
		// Result code 100 and the "path" list are what P26 receives from the selector; both files
		// are uploaded and bound, giving two images with different sources.
		shadowOf(p26).receiveResult(pick.intent, 100, new Intent().putStringArrayListExtra("path", two));
		Dialog bound = settled(created, "正在进行图片处理，请稍等...");
		JSONArray imgs = ac().findMeiChengXc(token, note).getJSONArray("data");
		assertEquals(2, imgs.size());
		assertNotEquals(imgs.getJSONObject(0).getString("source"), imgs.getJSONObject(1).getString("source"));

		click(p26, R.id.p26_image1);
		IntentForResult one = shadowOf(p26).getNextStartedActivityForResult();
		assertEquals(1, one.intent.getIntExtra("num", 0));
		ArrayList<String> repl = new ArrayList<String>(Arrays.asList(photo(0x0000ff).getPath()));
		shadowOf(p26).receiveResult(one.intent, 100, new Intent().putStringArrayListExtra("path", repl));
		settled(bound, "正在进行图片处理，请稍等...");
		JSONArray now = ac().findMeiChengXc(token, note).getJSONArray("data");
		assertEquals(2, now.size());
		// Replacing the first photo keeps its imgid and changes its source; the second is
		// untouched.
		assertEquals(imgs.getJSONObject(0).getString("imgid"), now.getJSONObject(0).getString("imgid"));
		assertNotEquals(imgs.getJSONObject(0).getString("source"), now.getJSONObject(0).getString("source"));
		assertEquals(imgs.getJSONObject(1).getString("source"), now.getJSONObject(1).getString("source"));

		((EditText) p26.findViewById(R.id.p26_write_et)).setText("芷江的桥");
		click(p26, R.id.p26_choicedate);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so 4 is May; the field then shows the unpadded "2024-5-3".
		date.updateDate(2024, 4, 3);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The picker's callback is posted to the main looper; idling runs it before the field is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2024-5-3", text(p26, R.id.p26_choicedate));
		click(p26, R.id.p26_post_btn);
		waitUntil(p26::isFinishing);

		P25_MeiChengBianJiActivity again = editor(id, "足迹测试");
		waitUntil(() -> rows(again, R.id.p25_listview).getCount() == 1);
		View day = rows(again, R.id.p25_listview).getView(0, null, null);
		// Reopened, P25 shows the day padded as 2024-05-03 though the picker wrote 2024-5-3.
		assertEquals("第1天      2024-05-03", ((TextView) day.findViewById(R.id.p25_mcitem_date_tv)).getText().toString());
		View item = ((ListView) day.findViewById(R.id.p25_mcitem_listview)).getAdapter().getView(0, null, null);
		assertEquals("芷江的桥", ((TextView) item.findViewById(R.id.p25_mcitem_item_title)).getText().toString());
	}

	// ---- the rules the jobs rest on ----

	/** At most 5 cities; the codes and names come back in ticking order, an unticked city leaves both. */
	@Test
	public void cityLimit() {
		M01_MeichengActivity m01 = start(M01_MeichengActivity.class, null);
		click(m01, R.id.m01_search_tv);
		M03_MeiChengChoiceAddressActivity m03 = (M03_MeiChengChoiceAddressActivity) follow(m01);
		// Six boxes, one over the limit.
		int[] boxes = { R.id.m01_destination_zjj, R.id.m01_destination_cs, R.id.m01_destination_yuey, R.id.m01_destination_xxz,
				R.id.m01_destination_zz, R.id.m01_destination_yz };
		for (int b : boxes) {
			((CheckBox) m03.findViewById(b)).setChecked(true);
		}
		click(m03, R.id.m03_btn);
		assertEquals("至多只能选择5个地点", toast());
		// A refused confirm leaves M03 open with no result set.
		assertFalse(m03.isFinishing());
		assertNull(shadowOf(m03).getResultIntent());

		((CheckBox) m03.findViewById(R.id.m01_destination_cs)).setChecked(false);
		click(m03, R.id.m03_btn);
		assertTrue(m03.isFinishing());
		assertEquals(1000, shadowOf(m03).getResultCode());
		Intent r = shadowOf(m03).getResultIntent();
		// Codes and names are parallel lists in ticking order, without the unticked city.
		assertEquals(Arrays.asList("430800", "430600", "433100", "430200", "431100"), r.getStringArrayListExtra("citys"));
		assertEquals(Arrays.asList("张家界", "岳阳", "湘西州", "株洲", "永州"), r.getStringArrayListExtra("names"));
	}

	/** A footprint holds at most 5 photos (P26 refuses to pick more, the replacement to bind more); deleting it asks first. */
	@Test
	public void photoLimitThenDelete() throws Exception {
		login();
		String token = ac().getProperty("token");
		String id = newTravel("五张图");
		String note = newNote(id, "满了", "2024-05-01");
		for (int i = 1; i <= 5; i++) {
			// Five photos bound directly, each answered with code "0000".
			assertEquals("0000", ac().BoundImagePath(token, id, note, "upload/meicheng/p" + i + ".jpg", "" + i, "2024-05-01", "").getString("code"));
		}
		// The sixth is refused with the message P26 also shows.
		JSONObject sixth = ac().BoundImagePath(token, id, note, "upload/meicheng/p6.jpg", "6", "2024-05-01", "");
		assertEquals("至多上传5张图片，可点击单张图片进行修改", sixth.getString("codeDesc"));

		Intent i = new Intent().putExtra("travelId", id).putExtra("noteId", note).putExtra("cotent", "满了").putExtra("date", "2024-05-01");
		P26_FootPrintBianJiActivity p26 = start(P26_FootPrintBianJiActivity.class, i);
		// No dialog is there before this start, so null lets the first matching loading dialog
		// count.
		settled(null, "正在加载...");
		assertEquals("满了", text(p26, R.id.p26_write_et));
		click(p26, R.id.p26_addimage);
		assertEquals("至多上传5张图片，可点击单张图片进行修改", toast());
		// The refusal starts no selector.
		assertNull(shadowOf(p26).getNextStartedActivityForResult());

		click(p26, R.id.p26_delete);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("亲,确定删除这条美程行程吗？", ((TextView) confirm.findViewById(R.id.querentuikuan_dialog_content)).getText().toString());
		confirm.findViewById(R.id.querentuikuan_sure).performClick();
		waitToast("删除成功!");
		assertTrue(p26.isFinishing());
		// With its only footprint deleted, the travel's edit list returns code "0001".
		assertEquals("0001", ac().MeichengEditList(token, id).getString("code"));
	}

	/** The footprint's text must be there and at most 1000 characters. */
	@Test
	public void footprintText() throws Exception {
		login();
		String id = newTravel("字数");
		String note = newNote(id, "旧的", "2024-05-01");
		// No "cotent" extra, so the text field starts empty and the first post is refused.
		Intent i = new Intent().putExtra("travelId", id).putExtra("noteId", note).putExtra("date", "2024-05-01");
		P26_FootPrintBianJiActivity p26 = start(P26_FootPrintBianJiActivity.class, i);
		settled(null, "正在加载...");
		EditText et = (EditText) p26.findViewById(R.id.p26_write_et);
		click(p26, R.id.p26_post_btn);
		assertEquals("请描述此刻的心情", toast());
		// 1001 characters is one over the limit and is refused; 1000 is posted and stored whole.
		char[] many = new char[1001];
		Arrays.fill(many, '好');
		et.setText(new String(many));
		click(p26, R.id.p26_post_btn);
		assertEquals("亲,描述的字符过多哦", toast());
		assertFalse(p26.isFinishing());
		et.setText(new String(many, 0, 1000));
		click(p26, R.id.p26_post_btn);
		waitUntil(p26::isFinishing);
		JSONObject saved = ac().MeichengEditList(ac().getProperty("token"), id).getJSONObject("data").getJSONArray("noteList")
				.getJSONObject(0).getJSONArray("noteDetailList").getJSONObject(0);
		assertEquals(1000, saved.getString("cotent").length());
	}

	/** P25 groups the notes by day, in day order, whatever form the date picker wrote the day in. */
	@Test
	public void groupingByDay() throws Exception {
		login();
		String id = newTravel("按天");
		// Created out of order and in two date forms; 2024-5-3 and 2024-05-03 are expected to fall
		// in one day, giving 05-03 with two notes, then 05-04 and 05-10.
		newNote(id, "c", "2024-05-10");
		newNote(id, "a", "2024-5-3");
		newNote(id, "b", "2024-05-04");
		newNote(id, "a2", "2024-05-03");
		P25_MeiChengBianJiActivity p25 = editor(id, "按天");
		waitUntil(() -> rows(p25, R.id.p25_listview).getCount() == 3);
		String[] labels = { "第1天      2024-05-03", "第2天      2024-05-04", "第3天      2024-05-10" };
		int[] counts = { 2, 1, 1 };
		for (int d = 0; d < 3; d++) {
			View day = rows(p25, R.id.p25_listview).getView(d, null, null);
			assertEquals(labels[d], ((TextView) day.findViewById(R.id.p25_mcitem_date_tv)).getText().toString());
			assertEquals(counts[d], ((ListView) day.findViewById(R.id.p25_mcitem_listview)).getAdapter().getCount());
		}
	}

	/** Back on P23 or P25 after a load more, the first page is shown afresh, not appended again. */
	@Test
	public void backAfterLoadMore() throws Exception {
		login();
		// Eleven travels: ten fill the first page and one is left for the second.
		for (int n = 1; n <= 11; n++) {
			newTravel("第" + n + "篇");
		}
		// A controller, unlike start, lets the test pause and resume the activity.
		ActivityController<P23_MyMeichengActivity> mine = Robolectric.buildActivity(P23_MyMeichengActivity.class,
				new Intent(ac(), P23_MyMeichengActivity.class)).setup();
		waitUntil(() -> rows(mine.get(), R.id.p23_listview).getCount() == 10);
		loadMore(mine.get(), R.id.p23_listview);
		waitUntil(() -> rows(mine.get(), R.id.p23_listview).getCount() == 11);
		((ListView) mine.get().findViewById(R.id.p23_listview)).performItemClick(null, 2, 0);
		// Keeps the edit intent of a listed travel, to open P25 on it below.
		Intent edit = shadowOf(mine.get()).getNextStartedActivity();
		// Resuming reloads; the count must leave 11 and then be 10, not 21.
		mine.pause().resume();
		waitUntil(() -> rows(mine.get(), R.id.p23_listview).getCount() != 11);
		assertEquals(10, rows(mine.get(), R.id.p23_listview).getCount());

		for (int d = 1; d <= 10; d++) {
			// Ten notes on ten days fill P25's first page with ten day rows.
			newNote(edit.getStringExtra("travelId"), "第" + d + "天", String.format("2024-05-%02d", d));
		}
		ActivityController<P25_MeiChengBianJiActivity> days = Robolectric.buildActivity(P25_MeiChengBianJiActivity.class, edit).setup();
		waitUntil(() -> rows(days.get(), R.id.p25_listview).getCount() == 10);
		View more = loadMore(days.get(), R.id.p25_listview);
		// The load-more may bring no rows; its end is taken from the footer's progress bar hiding.
		waitUntil(() -> more.findViewById(R.id.xlistview_footer_progressbar).getVisibility() != View.VISIBLE);
		int shown = rows(days.get(), R.id.p25_listview).getCount();
		days.pause().resume();
		// Resuming P25 is expected to show the first page again: ten rows.
		waitUntil(() -> rows(days.get(), R.id.p25_listview).getCount() != shown);
		assertEquals(10, rows(days.get(), R.id.p25_listview).getCount());
	}

	/** A photo that fails to upload or to bind leaves the others bound, and its slot can still be replaced. */
	@Test
	public void footprintPhotosThatFail() throws Exception {
		login();
		String token = ac().getProperty("token");
		String id = newTravel("没传上");
		String note = newNote(id, "桥", "2024-05-01");
		Intent i = new Intent().putExtra("travelId", id).putExtra("noteId", note).putExtra("cotent", "桥").putExtra("date", "2024-05-01");
		P26_FootPrintBianJiActivity p26 = start(P26_FootPrintBianJiActivity.class, i);
		Dialog loaded = settled(null, "正在加载...");
		// Of the two picked files only the filled one is bound.
		File empty = File.createTempFile("pick", ".jpg"); // the last picked file is empty: its upload fails
		Dialog bound = pickPhotos(p26, R.id.p26_addimage, loaded, photo(0xff0000).getPath(), empty.getPath());
		assertEquals(1, ac().findMeiChengXc(token, note).getJSONArray("data").size());

		// With the token set to "stale", the third photo is not bound; the real token is put back
		// before the next pick.
		ac().setProperty("token", "stale"); // the login runs out: the next photo is shown but not bound
		bound = pickPhotos(p26, R.id.p26_addimage, bound, photo(0x00ff00).getPath());
		ac().setProperty("token", token);
		// The second slot can still be replaced, giving two bound photos.
		pickPhotos(p26, R.id.p26_image2, bound, photo(0x0000ff).getPath());
		assertEquals(2, ac().findMeiChengXc(token, note).getJSONArray("data").size());
	}

	/** Taps a P26 photo view, hands back the files as the gallery would, and waits for their binding to end. */
	static Dialog pickPhotos(P26_FootPrintBianJiActivity p26, int view, Dialog after, String... paths) {
		click(p26, view);
		IntentForResult pick = shadowOf(p26).getNextStartedActivityForResult();
		shadowOf(p26).receiveResult(pick.intent, 100, new Intent().putStringArrayListExtra("path", new ArrayList<String>(Arrays.asList(paths))));
		return settled(after, "正在进行图片处理，请稍等...");
	}

	/** Clicks the list's load-more footer; returns it. */
	static View loadMore(Activity a, int listId) {
		ListView lv = (ListView) a.findViewById(listId);
		// The footer is the last position of the full adapter; for a footer, getView returns the
		// view the list shows, so the click reaches the real load-more.
		View more = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		more.performClick();
		return more;
	}

	/** M01: a load-more that fails (the network drops) can be tried again, and brings the page it missed. */
	@Test
	public void failedLoadMoreIsTriedAgain() throws Exception {
		login();
		// Makes travels until page 2 of the public list answers "0000", so a second page exists to
		// load.
		while (!"0000".equals(ac().meichenglist("", 2).getString("code"))) {
			newTravel("第二页的美程");
		}
		String page2 = ac().meichenglist("", 2).getJSONObject("data").getJSONArray("items").getJSONObject(0).getString("journeyId");
		M01_MeichengActivity m01 = start(M01_MeichengActivity.class, null);
		waitUntil(() -> rows(m01, R.id.m01_listview).getCount() == 10);
		// The load-more fails offline with the network toast; it is tried again once back online.
		offline(() -> {
			loadMore(m01, R.id.m01_listview);
			waitToast("网络连接失败，请检查网络设置");
		});
		loadMore(m01, R.id.m01_listview);
		waitUntil(() -> rows(m01, R.id.m01_listview).getCount() > 10);
		// Row 10 is page 2's first item, so the failed attempt did not skip the page.
		assertEquals(page2, ((M01_MeiCheng) rows(m01, R.id.m01_listview).getItem(10)).getJourneyId());
	}
}
