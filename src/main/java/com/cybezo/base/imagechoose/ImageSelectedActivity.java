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
import com.cybezo.model.UploadFileBeen;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectedActivity extends BaseActionBarActivity implements SelectManageInterface {

    SelectManager selectManager;

    @Override
    public boolean initActionBar() {
        Bundle extras = getIntent().getExtras();
        String confirmText = getString(R.string.done);
        if (extras != null && extras.containsKey("confirmText")) {
            confirmText = extras.getString("confirmText");
        }
        ActionLayoutManager.Params params = ActionLayoutManager.Params.builder()
                .title(getString(R.string.photo))
                .rightConfirmText(confirmText)
                .rightConfirmEnable(!selectManager.getSelectedItems(false).isEmpty())
                .rightConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List selectedItems = selectManager.getSelectedItems(false);
                        if (selectedItems != null && !selectedItems.isEmpty()) {
                            ArrayList<UploadFileBeen> list = new ArrayList<>();
                            for (Serializable selectedItem : (List<Serializable>) selectedItems) {
                                if (selectedItem instanceof String) {
                                    list.add(new UploadFileBeen((String) selectedItem));
                                }
                            }
                            Intent data = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("itemSelectedImage", list);
                            data.putExtras(bundle);
                            setResult(RESULT_OK, data);
                            supportFinishAfterTransition();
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

    public static ArrayList<UploadFileBeen> getSelectedImages(Bundle bundle) {
        if (bundle != null) {
            return (ArrayList<UploadFileBeen>) bundle.getSerializable("itemSelectedImage");
        }
        return null;
    }

    @Override
    public String getPageName() {
        return ImageSelectedActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        selectManager = new SelectManager<String>();
        selectManager.setMaxCount(50);
        selectManager.setChangedListener(new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                initActionBar();
            }
        });
        boolean singleSelected = !getIntent().getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
        FragmentManager m = getSupportFragmentManager();
        Fragment fragment = m.findFragmentById(R.id.container);
        if (fragment == null) {
            fragment = new ImageSelectedFragment();
            fragment.setArguments(ImageSelectedFragment.createArguments(singleSelected));
            m.beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public SelectManager getSelectManager() {
        return selectManager;
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.transitionSlideBottomOut(this);
    }
}
