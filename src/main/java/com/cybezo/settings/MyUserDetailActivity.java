package com.cybezo.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.cybezo.base.actionbar.ActionBarHelperNew;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.contacts.detail.MyUserInfoFragment;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.user.UserInfo;
import com.cybezo.msg.R;

/**
 * 用户详情界面
 */

public class MyUserDetailActivity extends BaseActionBarActivity {

    //用户fragment
    private MyUserInfoFragment userInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userdetail);
        //获取数据
        UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("user");
        userInfoFragment = new MyUserInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", userInfo);
        //设置
        userInfoFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.page, userInfoFragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i,i1,intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //返回的时候检查是否进行了修改
        if (userInfoFragment != null) {
            UserInfo backUser = userInfoFragment.getUserInfo();
            if (backUser != null) {
                AppDataCache.setUserInfo(backUser);
            }
        }
        super.onBackPressed();
    }


    @Override
    public String getPageName() {
        return MyUserDetailActivity.class.toString();
    }

    @Override
    public boolean initActionBar() {
        ActionBarHelperNew.setupBackActionBar(this, getString(R.string.userdetail), true);
        return true;
    }
}
