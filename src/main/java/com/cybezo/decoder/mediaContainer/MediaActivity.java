package com.cybezo.decoder.mediaContainer;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.cybezo.decoder.R;

/**
 * 加载MediaFragment
 */

public class MediaActivity extends AppCompatActivity {

    private FragmentManager fragmentManager;
    private MediaFragment mediaFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.decoder_activity_media);//添加空白布局到Activity
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null)//恢复的activity 复用已有的Fragment
            mediaFragment = (MediaFragment) fragmentManager.findFragmentByTag(MediaFragment.getFragmentTag());

        if (mediaFragment == null) {
            mediaFragment = new MediaFragment();
            mediaFragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.activity_media, mediaFragment, MediaFragment.getFragmentTag());
            transaction.commit();//提交事务
        }
    }
}
