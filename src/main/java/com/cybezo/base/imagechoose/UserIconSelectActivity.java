/*
 * Lets the user pick one image and returns its path to the caller. The activity hosts
 * ImageSelectedFragment and shares a SelectManager limited to one item through
 * SelectManageInterface; each selection change rebuilds the action bar, so the done button is
 * enabled only while something is selected. Done returns the selected paths under "SelectedImages"
 * with RESULT_OK, back returns RESULT_CANCELED, and every finish plays a slide-down transition.
 */
package com.cybezo.base.imagechoose;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.cybezo.base.R;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.select.SelectChangedListener;
import com.cybezo.base.framework.select.SelectManageInterface;
import com.cybezo.base.framework.select.SelectManager;

import java.util.ArrayList;

public class UserIconSelectActivity extends BaseActionBarActivity implements SelectManageInterface {

    SelectManager<String> selectManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        selectManager = new SelectManager<String>();
        // Caps the selection at one item.
        selectManager.setMaxCount(1);
        selectManager.setChangedListener(new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                // Rebuilds the whole action bar so the done button's enabled state follows the
                // selection.
                initActionBar();
            }
        });
        FragmentManager m = getSupportFragmentManager();
        // After recreation the fragment manager restores the old fragment, so a new one is added
        // only when none exists; otherwise two would stack in the container.
        Fragment fragment = m.findFragmentById(R.id.container);
        if (fragment == null) {
            fragment = new ImageSelectedFragment();
            fragment.setArguments(ImageSelectedFragment.createArguments(true));
            m.beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean initActionBar() {
        ActionLayoutManager.Params params = ActionLayoutManager.Params.builder()
                .title(getString(R.string.photo))
                .rightConfirmText(getString(R.string.done))
                .rightConfirmEnable(!selectManager.getSelectedItems(false).isEmpty())
                .rightConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> paths = selectManager.getSelectedItems(false);
                        // Checked again at click time; with nothing selected the tap does nothing
                        // and the activity stays open.
                        if (paths != null && !paths.isEmpty()) {
                            Intent data = new Intent();
                            // Result key the caller reads the paths from.
                            data.putExtra("SelectedImages", paths);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }
                })
                .backText(getString(R.string.cancel))
                .backClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                })
                .build();
        getActionLayoutManager().applyParams(params);
        return true;
    }

    @Override
    public SelectManager getSelectManager() {
        return selectManager;
    }

    @Override
    public String getPageName() {
        return UserIconSelectActivity.class.getSimpleName();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the slide-out replaces the default exit animation, for both
        // done and back.
        CybezoAnimationUtils.transitionSlideBottomOut(this);
    }
}
