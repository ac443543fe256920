/*
 * Loads cities off the UI thread and shows them in two places. The first three entries, in server
 * order, fill the hot-city slots, and the whole list is sorted by pinyin with letter headings.
 * onCreate reads style, builds the views, and then starts getCity. The worker thread posts exactly
 * one Message: what 1 carries the JSON, 0 means no data, and -1 carries an AppException. The
 * Handler reacts on the UI thread. Tapping a hot slot or a list row calls choose, which sets the
 * result code from style and finishes.
 */
package com.belvodor.tourist.customized_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.bean.PdTravelCity;
import com.belvodor.tourist.utils.Constants;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.utils.UIHelper;
import com.ruking.library.view.animation.AnimationButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择城市。按 extra "style" 返回：
 * shouye → 100 {cityname, citycode, pinyin}；c00st → 800 {cityname, citycode}；
 * c00ed → 700 {cityname, citycode}；p07_city → 600 {cityname, citycode}。
 * （style "meicheng" 由 M03_MeiChengChoiceAddressActivity 处理）
 */
public class C06_CustomChooseAddressActivity extends BaseActivity implements View.OnClickListener {
	private AnimationButton c09_btn;
	private TextView c09_title;
	private ListView listView;
	/**
	 * Three fixed slots; each slot's tag holds its city once data arrives.
	 */
	private TextView[] hots = new TextView[3];
	/**
	 * Shared by the adapter and the row-click listener; showCities refills and reorders it in
	 * place.
	 */
	private List<PdTravelCity> cityList = new ArrayList<PdTravelCity>();
	private CityAdapter adapter;
	private AppContext appContext;
	private String style = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c09_customized_choiceaddress_activity);
		appContext = (AppContext) getApplication();
		AppManager.getAppManager().addActivity(this);
		if (getIntent().getStringExtra("style") != null) {
			style = getIntent().getStringExtra("style");
		}
		findviewid();
		// Must run after findviewid, because the handler fills the hot slots and the adapter.
		getCity();
	}

	public void findviewid() {
		c09_btn = (AnimationButton) findViewById(R.id.c09_btn);
		c09_title = (TextView) findViewById(R.id.c09_title);
		listView = (ListView) findViewById(R.id.custom_destination_country_lvcountry);
		c09_btn.setOnClickListener(this);
		if ("c00st".equals(style)) {
			c09_title.setText("选择出发地");
		} else if ("c00ed".equals(style)) {
			c09_title.setText("选择目的地");
		} else {
			c09_title.setText("选择城市");
		}
		c09_title.setTypeface(ResUtils.getTextTypeface());

		View head = View.inflate(this, R.layout.c09_choiceaddress_headview, null);
		hots[0] = (TextView) head.findViewById(R.id.c09_choice_headview_hot1);
		hots[1] = (TextView) head.findViewById(R.id.c09_choice_headview_hot2);
		hots[2] = (TextView) head.findViewById(R.id.c09_choice_headview_hot3);
		for (int i = 0; i < hots.length; i++) {
			// INVISIBLE, not GONE, so the header keeps its height before data arrives.
			hots[i].setVisibility(View.INVISIBLE);
			hots[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is null until a city fills the slot, so an empty slot ignores taps.
					if (v.getTag() != null) {
						choose((PdTravelCity) v.getTag());
					}
				}
			});
		}
		// The header is added as not selectable, and row positions are shifted by the header
		// count.
		listView.addHeaderView(head, null, false);
		adapter = new CityAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With one header, list position 1 maps to cityList index 0.
				int index = position - listView.getHeaderViewsCount();
				if (index >= 0 && index < cityList.size()) {
					choose(cityList.get(index));
				}
			}
		});
	}

	/**
	 * 返回选中的城市
	 */
	private void choose(PdTravelCity city) {
		Intent intent = new Intent();
		intent.putExtra("cityname", city.getCityname());
		intent.putExtra("citycode", city.getCitycode());
		int resultCode;
		if ("shouye".equals(style)) {
			// Only shouye also returns pinyin; an unknown style returns 100 without it.
			intent.putExtra("pinyin", city.getPinyin());
			resultCode = 100;
		} else if ("c00st".equals(style)) {
			resultCode = 800;
		} else if ("c00ed".equals(style)) {
			resultCode = 700;
		} else if ("p07_city".equals(style)) {
			resultCode = 600;
		} else {
			resultCode = 100;
		}
		// The result is set before finishing so the caller receives it.
		setResult(resultCode, intent);
		AppManager.getAppManager().finishActivity(this);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	private void showCities(List<PdTravelCity> list) {
		cityList.clear();
		// A null list leaves the display empty.
		if (list != null) {
			cityList.addAll(list);
		}
		// Filled before the sort, so the hot slots follow server order; slots past the list size
		// are hidden.
		for (int i = 0; i < hots.length; i++) {
			if (i < cityList.size()) {
				hots[i].setText(cityList.get(i).getCityname());
				hots[i].setTag(cityList.get(i));
				hots[i].setVisibility(View.VISIBLE);
			} else {
				hots[i].setVisibility(View.INVISIBLE);
			}
		}
		// 热门城市按返回的顺序，列表按拼音排序（每个分组字母只出现一次）
		Collections.sort(cityList, new Comparator<PdTravelCity>() {
			@Override
			public int compare(PdTravelCity a, PdTravelCity b) {
				// Case-insensitive; a null pinyin compares as the text "null".
				return String.valueOf(a.getPinyin()).compareToIgnoreCase(String.valueOf(b.getPinyin()));
			}
		});
		adapter.notifyDataSetChanged();
	}

	/**
	 * 加载城市列表
	 */
	private void getCity() {
		// A Handler created here is bound to the UI thread's looper, so handleMessage may touch
		// views.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					List<PdTravelCity> list = null;
					if (jsonObject.get("citylist") != null) {
						// A round trip through JSON text turns the raw citylist value into typed
						// PdTravelCity objects.
						list = JSON.parseArray(JSON.toJSONString(jsonObject.get("citylist")),
								PdTravelCity.class);
					}
					if (list == null || list.size() == 0) {
						// Even when empty, showCities still runs so the list and hot slots are
						// cleared.
						UIHelper.ToastMessage(C06_CustomChooseAddressActivity.this, "暂无城市信息");
					}
					showCities(list);
				} else if (msg.what == 0) {
					UIHelper.ToastMessage(C06_CustomChooseAddressActivity.this, "城市加载失败!");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(C06_CustomChooseAddressActivity.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// The blocking call runs on this worker thread; any exception becomes an
					// AppException through run, so a what of -1 always carries one.
					JSONObject jsonObject = appContext.getCity();
					if (jsonObject != null) {
						msg.what = 1;
						msg.obj = jsonObject;
					} else {
						msg.what = 0;
						msg.obj = null;
					}
				} catch (Exception e) {
					msg.what = -1;
					msg.obj = AppException.run(e);
					if (Constants.isOutDebugInfo) {
						e.printStackTrace();
					}
				}
				// Sent in all three cases, so the UI always gets exactly one reply.
				handler.sendMessage(msg);
			}
		}.start();
	}

	private class CityAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return cityList.size();
		}

		@Override
		public Object getItem(int position) {
			return cityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows and only inflates when none is given.
			if (convertView == null) {
				convertView = View.inflate(C06_CustomChooseAddressActivity.this,
						R.layout.c09_customized_choiceaddre_list_item, null);
			}
			TextView catalog = (TextView) convertView.findViewById(R.id.destination_list_item_catalog);
			TextView title = (TextView) convertView.findViewById(R.id.destination_list_item_title);
			PdTravelCity city = cityList.get(position);
			title.setText(city.getCityname());
			// 拼音首字母变化时显示分组字母
			String letter = letter(city);
			// The letter shows on the first row and wherever it differs from the row above; in the
			// sorted list baoding, beijing, chengdu, it shows B, nothing, C.
			if (!TextUtils.isEmpty(letter)
					&& (position == 0 || !letter.equals(letter(cityList.get(position - 1))))) {
				catalog.setText(letter);
				catalog.setVisibility(View.VISIBLE);
			} else {
				catalog.setVisibility(View.GONE);
			}
			return convertView;
		}

		private String letter(PdTravelCity city) {
			if (TextUtils.isEmpty(city.getPinyin())) {
				// An empty pinyin gives no letter, so no heading is shown for that row.
				return "";
			}
			return city.getPinyin().substring(0, 1).toUpperCase();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.c09_btn:
			// Closes without setResult, so the caller gets no city.
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}
}
