// Stand-in for the EaseMob chat demo UI (outside chat screens, not available here): the chat
// entry screen only says that the chat service is not available.
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class HxMainActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(16);
		text.setText("聊天服务在此不可用");
		setContentView(text);
	}
}
