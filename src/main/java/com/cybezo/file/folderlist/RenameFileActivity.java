package com.cybezo.file.folderlist;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.common.ItemOperatorHelper;
import com.cybezo.model.item.BaseItem;

public class RenameFileActivity extends BaseActionBarActivity {

    private BaseItem item;
    EditText fileNameEdit;
    // 扩展名，保存时拼接回文件名
    String fileExtension;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = (BaseItem) getIntent().getExtras().getSerializable("ItemInfo");
        setContentView(R.layout.create_new_folder);
        ((ImageView) findViewById(R.id.folderImage)).setImageResource(ImageLoaderHelper.getFileTypeIconRes(FileIconUtils.getItemFileType(item)));
        fileNameEdit = (EditText) findViewById(R.id.fileNameInput);
        if (item.name == null) {
            item.name = "";
        }
        fileExtension = SystemHelper.getFileExtension(item.name);
        String fileName = SystemHelper.getFileNameWithoutExtension(item.name);
        fileNameEdit.setHint(getString(item.isFolder() ? R.string.create_folder_name : R.string.create_file_name));
        fileNameEdit.setText(fileName);
        //设置默认选择（文件文件夹名称）
        fileNameEdit.setSelection(0, fileName.length());
        fileNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                getActionLayoutManager().setConfirmEnabled(isNameChanged());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        getActionLayoutManager().setConfirmEnabled(isNameChanged());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                SystemHelper.showSoftInput(fileNameEdit);
            }
        }, 200);
    }

    protected boolean isNameChanged() {
        String inputName = null;
        if (fileNameEdit != null) {
            inputName = fileNameEdit.getText().toString();
        }

        if (TextUtils.isEmpty(inputName)) {
            return false;
        }
        String oldName = SystemHelper.getFileNameWithoutExtension(item.name);
        if (oldName.equals(inputName)) {
            return false;
        }
        return true;
    }

    private void renameItem(String name) {
        LoadingBuilder.builder()
                .content(getString(R.string.please_wait_with_ending))
                .type(LoadingBuilder.Type.loading).build().show(getSupportFragmentManager());
        ItemOperatorHelper.getInstance(this).createFolder(item.id, name, item.isFolder(), new ItemOperatorHelper.OnItemOperatorCallback<BaseItem>() {
            @Override
            public void onSuccess(final BaseItem result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("ItemInfo", result);
                        setResult(RESULT_OK, intent);
                        finish();
                        CybezoAnimationUtils.transitionSlideBottomOut(RenameFileActivity.this);
                    }
                });
            }

            @Override
            public void onError(final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.builder()
                                .content(e.getMessage())
                                .type(LoadingBuilder.Type.fail).build().show(getSupportFragmentManager());
                    }
                });
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.transitionSlideBottomOut(this);
    }

    @Override
    public boolean initActionBar() {
        ActionLayoutManager manager = getActionLayoutManager();
        manager.applyParams(ActionLayoutManager.Params.builder().backText(getString(R.string.cancel))
                .backClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        CybezoAnimationUtils.transitionSlideBottomOut(RenameFileActivity.this);
                    }
                })
                .rightConfirmText(getString(R.string.save)).rightConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = fileNameEdit.getText().toString() + fileExtension;
                        SystemHelper.hideSoftInput(fileNameEdit);
                        renameItem(name);
                    }
                }).title(getString(R.string.rename)).build());
        manager.setConfirmEnabled(isNameChanged());
        return true;
    }

    @Override
    public String getPageName() {
        return RenameFileActivity.class.toString();
    }
}
