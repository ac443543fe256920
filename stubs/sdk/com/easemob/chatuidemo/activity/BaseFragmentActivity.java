// Stand-in for the EaseMob chat demo UI (outside chat screens, not available here): the base of
// the app's fragment screens, a plain support FragmentActivity.
package com.easemob.chatuidemo.activity;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
}
