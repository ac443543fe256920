/*
 * Confirms a submitted guide request and links to its detail page. It reads madeId and answerId
 * from the Intent sent by the request screen. Tapping the button opens P20_UserAgreementActivity
 * with a URL built from those values and a title, then closes this screen. The back icon or
 * hardware back just closes it with a right-slide animation.
 */
package com.belvodor.tourist.guider_activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.belvodor.tourist.R;
import com.belvodor.tourist.activity.BaseActivity;
import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.appmanage.AppManager;
import com.belvodor.tourist.httputils.URLs;
import com.belvodor.tourist.person_centered_activity.P20_UserAgreementActivity;
import com.ruking.library.view.animation.AnimationButton;

/**
 * Title： 导游专属定制 - 提交成功
 */
public class G06_GuiderPrivateSuccessActivity extends BaseActivity implements View.OnClickListener {

    private ImageView g06_back;
    private AppContext appContext;
    private AnimationButton g06_nextbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g06_guiderprivatesuccess_activity);
        appContext = (AppContext) getApplication();
        AppManager.getAppManager().addActivity(this);
        findviewid();
    }

    public void findviewid() {
        g06_back = (ImageView) findViewById(R.id.g06_back);
        g06_nextbtn = (AnimationButton) findViewById(R.id.g06_nextbtn);
        g06_back.setOnClickListener(this);
        g06_nextbtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.g06_back:
                AppManager.getAppManager().finishActivity(this);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.g06_nextbtn:
                // 打开定制详情页面
                bundle = new Bundle();
                // Builds the query by plain concatenation, e.g. madeId 12 and answerId 34 give
                // MyCustomDeatail_HTTP + "?madeId=12&answerId=34"; a missing extra appears as the
                // text "null".
                bundle.putString("url", URLs.MyCustomDeatail_HTTP + "?" + "madeId=" +
                        getIntent().getStringExtra("madeId") + "&" +
                        "answerId=" + getIntent().getStringExtra("answerId"));
                bundle.putString("title", "定制详情");
                openActivity(P20_UserAgreementActivity.class, bundle);
                // This screen is finished after the detail page is launched, so pressing back from
                // there does not return here.
                AppManager.getAppManager().finishActivity(this);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Held-key repeats are ignored; a first back press closes the screen the same way the back
        // icon does.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AppManager.getAppManager().finishActivity(this);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        return false;
    }

}
