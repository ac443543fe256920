/*
 * Lets the user tick tourists from their saved contacts and hand the ticked ones back to the
 * screen that opened it. Each resume, and each successful add, starts UserContactsTask, which
 * fetches the list with the stored token. On success it replaces mTouristInfoList, resets the
 * position-keyed mCheckedInfoMap and re-ticks entries whose ids match mTransInfosList, which
 * starts as the caller's "TouristInfo" extra. Row check boxes update both the item flag and the
 * map, and Done returns the ticked items. A half swipe on a row deletes that contact and then
 * reloads, and a missing token opens the login screen.
 */
package com.belvodor.tourist.theme_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvodor.tourist.R;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppException;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.bean.TouristInfos;
import com.belvodor.tourist.person_centered_activity.P01_LoginActivity;
import com.belvodor.tourist.utils.ResUtils;
import com.belvodor.tourist.widget.ListViewSwipeGesture;
import com.ruking.library.view.animation.AnimationButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseTouristActivity extends Activity implements View.OnClickListener{
	private static final String TAG = ChooseTouristActivity.class.getSimpleName();
	/**
	 * Serves as the request code for AddTouristActivity and is also the result code Done sets;
	 * onActivityResult compares only the returned result code against it.
	 */
	public static final int ADD_TOURIST_CODE = 1001;
	private ListView mTouristsLv;
	private TouristAdapter mTouristAdapter;
	/**
	 * Replaced as a whole on each successful getContact, so row positions stay valid only until
	 * the next load.
	 */
	private List<TouristInfos> mTouristInfoList = new ArrayList<TouristInfos>();
	/**
	 * Tourists to pre-tick, matched by trimmed id; before each reload of a non-empty list it is
	 * overwritten with the current ticks, so selections survive refreshes.
	 */
	private ArrayList<TouristInfos> mTransInfosList = new ArrayList<TouristInfos>();
	/**
	 * Maps row position to ticked; setTransTourInfos treats a missing entry as not ticked.
	 */
	private HashMap<Integer,Boolean> mCheckedInfoMap = new HashMap<Integer,Boolean>();
	private AnimationButton mBackBtn;
	private AnimationButton mDoneBtn;
	private AnimationButton mAddTouristbtn;
	private AppContext appContext;
	private TextView middle_view,note_tx;
	/**
	 * Operations reach the task as toString() names and are compared back by string; end is the
	 * task's default, so an unmatched name leaves the switch in onPostExecute with nothing to do.
	 */
	public enum UserOperation{
		getContact,delContact,addContact,updateContact,end
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_tourist_layout);
		appContext =(AppContext)getApplication();
		initViews();
		// Null if the caller sent no "TouristInfo" extra; onPostExecute checks for null before
		// using it.
		mTransInfosList = getIntent().getParcelableArrayListExtra("TouristInfo");
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the edit screen, which is started without a
		// result, also refreshes the list.
		new UserContactsTask().execute(UserOperation.getContact.toString());
	}
	private void initViews() {
		middle_view=(TextView) findViewById(R.id.middle_view);
		note_tx=(TextView) findViewById(R.id.note_tx);
		mBackBtn = (AnimationButton) findViewById(R.id.btn_back);
		mDoneBtn = (AnimationButton) findViewById(R.id.btn_done);
		mAddTouristbtn = (AnimationButton) findViewById(R.id.btn_add_tourist);
		mTouristsLv = (ListView) findViewById(R.id.list_tourists);
		mTouristAdapter = new TouristAdapter(this);
		
		mBackBtn.setOnClickListener(this);
		mDoneBtn.setOnClickListener(this);
		mAddTouristbtn.setOnClickListener(this);
		
		middle_view.setTypeface(ResUtils.getTextTypeface());
		note_tx.setTypeface(ResUtils.getTextTypeface());
		mDoneBtn.setTypeface(ResUtils.getTextTypeface());
		mAddTouristbtn.setTypeface(ResUtils.getTextTypeface());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.btn_done:
			Intent intent = new Intent(this, T03_ThemeYuDingActivity.class);
			Bundle bundle = new Bundle();
			ArrayList<TouristInfos> tmpList = setTransTourInfos();
			bundle.putParcelableArrayList("TouristInfo", tmpList);
			intent.putExtras(bundle);
			// Uses the literal 1001, the same value as ADD_TOURIST_CODE.
			setResult(1001,intent);
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.btn_add_tourist:
			Intent addTourist = new Intent(this,AddTouristActivity.class);
			startActivityForResult(addTourist, ADD_TOURIST_CODE);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so the list reloads only when the child finished with result
		// code 1001.
		if (resultCode == ADD_TOURIST_CODE) {
			new UserContactsTask().execute(UserOperation.getContact.toString());
		}
	}
	
	/**初始化Checked**/
	private void initCheckedMap(){
		// Sets every current position to false; keys at or above a smaller new size remain, but
		// setTransTourInfos never reads past the list size.
		for(int i = 0;i<mTouristInfoList.size();i++){
			mCheckedInfoMap.put(i, false);
		}			
	}
	
	/**设置选中的联系人**/
	private ArrayList<TouristInfos> setTransTourInfos(){
		ArrayList<TouristInfos> transTourInfos = new ArrayList<TouristInfos>();
		for(int i=0; i<mTouristInfoList.size();i++){
			// Example: with three rows and map {0:false, 1:true, 2:true}, rows 1 and 2 are
			// returned in list order.
			if(mCheckedInfoMap.get(i)!=null&&mCheckedInfoMap.get(i)){
				transTourInfos.add(mTouristInfoList.get(i));
			}
		}
		return transTourInfos;
	}
	
	/**设置页面初始选中联系人**/
	private void setSelectedTourist(){
		for(int i=0;i<mTouristInfoList.size();i++){
			for(int j=0;j<mTransInfosList.size();j++){
				// Trimmed ids are compared, so " 7" matches "7". Only the item's flag is set here;
				// the map entry for a row follows this flag when getView binds that row.
				if(mTransInfosList.get(j).id.trim().equals(mTouristInfoList.get(i).id.trim()))
					mTouristInfoList.get(i).setChecked(1);
			}
		}
	}
	class TouristAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		public TouristAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mTouristInfoList == null? 0:mTouristInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.tourist_list_cover, null);
				viewHolder.checkBtn = (CheckBox) convertView.findViewById(R.id.ck_checkBtn);
				viewHolder.touristInfoTv = (TextView) convertView.findViewById(R.id.tx_touristInfo);
				viewHolder.editBtn = (Button) convertView.findViewById(R.id.edit_tourist);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.touristInfoTv.setText(new StringBuilder(String.valueOf(mTouristInfoList.get(position).name)).append(" ")
					.append(mTouristInfoList.get(position).link_phone).toString());  
			// The position is stored on the view because recycled rows keep their views; the
			// listener reads the tag to find the row it is bound to now.
			viewHolder.checkBtn.setTag(position);
			// The listener is replaced before setChecked below, so the programmatic setChecked
			// updates this position and not the row the view showed before.
			viewHolder.checkBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						mTouristInfoList.get((Integer) buttonView.getTag()).setChecked(1);
					}else{
						mTouristInfoList.get((Integer) buttonView.getTag()).setChecked(0);
					}
					mCheckedInfoMap.put((Integer) buttonView.getTag(), isChecked);
				}
			});
			
			// An item flag of 1 means ticked, and the map is brought in line with it each time the
			// row is drawn.
			if (mTouristInfoList.get(position).isChecked == 1) {
				viewHolder.checkBtn.setChecked(true);
				mCheckedInfoMap.put(position, true);
			}else{
				viewHolder.checkBtn.setChecked(false);
				mCheckedInfoMap.put(position, false);
			}
			
			viewHolder.editBtn.setTag(position);
			viewHolder.editBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("isEdit", true);
					// The edit screen is started without a result; the onResume reload picks up
					// any change.
					bundle.putParcelable("TransTouristInfo", mTouristInfoList.get((Integer) v.getTag()));
					Intent intent = new Intent(ChooseTouristActivity.this, AddTouristActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			
			viewHolder.touristInfoTv.setTypeface(ResUtils.getTextTypeface());
			viewHolder.editBtn.setTypeface(ResUtils.getTextTypeface());
			return convertView;
		}
		
	}
	class ViewHolder{
		private TextView touristInfoTv;
		private CheckBox checkBtn;
		private Button editBtn;
	}
	
	/**用户联系人异步请求**/
	private class UserContactsTask extends AsyncTask<String, Void, JSONObject> {

		/**
		 * Set in doInBackground and read in onPostExecute so the success branch knows which
		 * request finished.
		 */
		private UserOperation requestKind = UserOperation.end;

		@Override
		protected JSONObject doInBackground(String... code) {
			JSONObject result = null;
			try {
				// Without a token no request is sent; a built result with code "login" makes
				// onPostExecute open the login screen.
				if (!TextUtils.isEmpty(appContext.getProperty("token"))) {
					if (code[0].equals(UserOperation.getContact.toString())) {
						requestKind = UserOperation.getContact;
						result = appContext.getTourContactsList(appContext.getProperty("token"));
					}else if (code[0].equals(UserOperation.delContact.toString())){
						requestKind = UserOperation.delContact;
						// code[1] is the contact id, which HalfSwipeListView passes.
						result = appContext.delTouristContact( code[1]);
					}
				} else {
					result = new JSONObject();
					result.put("code", "login");
				}

			} catch (AppException e) {
				// On AppException the result stays null, and onPostExecute then does nothing.
				Log.e(TAG, "" + e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result != null) {
				// "0000" is the success code; any other code besides "login" is ignored.
				if (result.getString("code").equals("0000")) {
					switch (requestKind) {
					case getContact:
						// The whole list is replaced on each load, so positions in mCheckedInfoMap
						// refer to the new list and are reset right after; the ticks made on the
						// list so far are carried over (by id) like the caller's initial selection.
						if (!mTouristInfoList.isEmpty()) {
							mTransInfosList = setTransTourInfos();
						}
						// data.items is written back to JSON text and parsed as a list of
						// TouristInfos.
						mTouristInfoList = JSON.parseArray(JSON.toJSONString(result.getJSONObject("data").get("items")), TouristInfos.class);
						initCheckedMap();
						if (mTouristInfoList.size()>0) {
							if (mTransInfosList!=null && mTransInfosList.size()>0) {
								setSelectedTourist();
							}
						}
						mTouristAdapter.notifyDataSetChanged();
						// The adapter is set again and a new swipe listener is attached on every
						// load.
						mTouristsLv.setAdapter(mTouristAdapter);
						
						ListViewSwipeGesture touchListener = new ListViewSwipeGesture(mTouristsLv, swipeListener,
								ChooseTouristActivity.this, R.id.tourist_list_item_cover);
						touchListener.setDelBtnTextSize(15);
						// With the Double swipe type, the half swipe handled by HalfSwipeListView
						// triggers the delete.
						touchListener.SwipeType = ListViewSwipeGesture.Double;
						mTouristsLv.setOnTouchListener(touchListener);
						break;
						
					case delContact:
						Toast.makeText(ChooseTouristActivity.this, ResUtils.getStringById(R.string.delete_done), 100).show();
						// After a delete, the reload keeps the current ticks by id, so removing
						// one contact does not clear the others.
						new UserContactsTask().execute(UserOperation.getContact.toString());
						break;
					}

				} else if (result.getString("code").equals("login")) {
					Intent intent = new Intent(ChooseTouristActivity.this,P01_LoginActivity.class);
					ChooseTouristActivity.this.startActivity(intent);
				}
			}
		}
	}
	
	ListViewSwipeGesture.TouchCallbacks swipeListener = new ListViewSwipeGesture.TouchCallbacks() {

		@Override
		public void FullSwipeListView(int position) {
		}

		// The position indexes the list as it was when the gesture fired, and the delete runs on
		// that contact's id.
		@Override
		public void HalfSwipeListView(int position) {
			//设置删除联系人
			new UserContactsTask().execute(UserOperation.delContact.toString(), mTouristInfoList.get(position).id);
		}

		@Override
		public void LoadDataForScroll(int count) {
		}

		@Override
		public void onDismiss(ListView listView, int[] reverseSortedPositions) {
			
		}

		@Override
		public void OnClickListView(int position) {
			
		}
	};
}
