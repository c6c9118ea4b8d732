package com.cybezo.base.framework;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.R;
import com.cybezo.base.actionbar.ActionLayoutManager;

public abstract class BaseActionBarActivity extends BaseActivity {

    private ActionLayoutManager actionLayoutManager;
    private ViewGroup contentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.layout_toolbar_content);
        contentContainer = (ViewGroup) findViewById(R.id.content);
        actionLayoutManager = createActionLayoutManager((ViewGroup) findViewById(R.id.actionbar_area));
        if (contentContainer == null)
            throw new IllegalStateException("root view can not find");
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initActionBar();
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, contentContainer, false));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, view.getLayoutParams() == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) : null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (params == null) {
            contentContainer.addView(view);
        } else {
            contentContainer.addView(view, params);
        }
    }

    @Override
    public ActionLayoutManager getActionLayoutManager() {
        return actionLayoutManager;
    }

    protected ActionLayoutManager createActionLayoutManager(ViewGroup root) {
        return new ActionLayoutManager(this, root);
    }

    public abstract boolean initActionBar();

    @Override
    public boolean isActionBarMode() {
        return true;
    }

}
