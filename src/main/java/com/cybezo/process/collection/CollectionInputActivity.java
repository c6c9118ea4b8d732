package com.cybezo.process.collection;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.msg.R;
import com.cybezo.process.InputFragment;

public class CollectionInputActivity extends BaseActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_input);
        int max = getIntent().getIntExtra("max", 500);
        String content = getIntent().getStringExtra("content");
        String hint = getIntent().getStringExtra("hint");
        FragmentManager manager = getSupportFragmentManager();
        InputFragment fragment = (InputFragment) manager.findFragmentByTag(InputFragment.class.getSimpleName());
        if (fragment == null) {
            fragment = new InputFragment();
        }
        Bundle data = new Bundle();
        data.putInt("max", max);
        data.putString("content", content);
        data.putString("hint", hint);
        fragment.setArguments(data);

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.container, fragment, fragment.getPageTag());
        transaction.commit();
    }


    @Override
    public boolean initActionBar() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                .title(getString(R.string.collection_description))
                .backVisible(true)
                .backClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        getActionLayoutManager().applyParams(builder.build());
        return true;
    }

    @Override
    public String getPageName() {
        return CollectionInputActivity.class.getSimpleName();
    }
}
