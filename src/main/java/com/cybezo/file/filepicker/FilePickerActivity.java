package com.cybezo.file.filepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.select.SelectChangedListener;
import com.cybezo.base.framework.select.SelectManageInterface;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.file.R;
import com.cybezo.model.UploadFileBeen;

import java.util.ArrayList;

public class FilePickerActivity extends BaseActionBarActivity implements SelectManageInterface{
    public static Intent createIntent(Context context, boolean mutiplle, int maxCount, FilePicker.Mode mode, Integer confirmTextRes) {
        Intent intent = new Intent(context, FilePickerActivity.class);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mutiplle);
        intent.putExtra("file.picker.mode", mode);
        intent.putExtra("MaxSize", maxCount);
        if(confirmTextRes != null) {
            intent.putExtra("file.picker.confirm.text.res", confirmTextRes);
        }
        return intent;
    }

    private boolean allowMultiple;
    private FilePicker.Mode mode;
    private int confirmTextRes;
    private SelectManager<String> selectManager = new SelectManager<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        allowMultiple = intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        mode = (FilePicker.Mode) intent.getSerializableExtra("file.picker.mode");
        if(mode == null) mode = FilePicker.Mode.all;
        confirmTextRes = intent.getIntExtra("file.picker.confirm.text.res", R.string.done);
        int maxCount = intent.getIntExtra("MaxSize", Integer.MAX_VALUE);
        selectManager.setMaxCount(allowMultiple ? maxCount : 0);
        selectManager.setChangedListener(new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                initActionBar();
            }
        });
        if(savedInstanceState == null){
            FilePickerStackFragment stackFragment = new FilePickerStackFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content, stackFragment).commit();
        }
    }
    private View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            confirmSelection();
        }
    };
    @Override
    public boolean initActionBar() {
        int count = selectManager.getSelectedCount();
        getActionLayoutManager().applyParams(ActionLayoutManager.Params.builder()
                .title(getString(R.string.select_file))
                .backVisible(true)
                .backClick(finishClickListener)
                .rightConfirmText(getString(confirmTextRes))
                .rightConfirmEnable(count > 0)
                .rightConfirmGray(count <= 0)
                .rightConfirmClick(confirmClickListener).build());
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.transitionSlideBottomOut(this);
    }

    @Override
    public String getPageName() {
        return FilePickerActivity.class.toString();
    }

    private Intent attachSelectedFiles(ArrayList<UploadFileBeen> files, Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemSelectedFile", files);
        intent.putExtras(bundle);
        return intent;
    }
    public static ArrayList<UploadFileBeen> getSelectedFiles(Bundle extra) {
        return extra == null ? null : (ArrayList<UploadFileBeen>) extra.getSerializable("ItemSelectedFile");
    }
    public void confirmSelection(){
        ArrayList<String> files = selectManager.getSelectedItems(true);
        if(!CollectionUtils.isEmpty(files)){
            ArrayList<UploadFileBeen> selectedFiles = new ArrayList<>();
            for (String path : files) {
                selectedFiles.add(new UploadFileBeen(path));
            }
            setResult(Activity.RESULT_OK, attachSelectedFiles(selectedFiles, new Intent()));
        }
        supportFinishAfterTransition();
    }

    @Override
    public SelectManager getSelectManager() {
        return selectManager;
    }
}
