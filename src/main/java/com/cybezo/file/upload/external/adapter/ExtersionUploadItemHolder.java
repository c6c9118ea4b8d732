package com.cybezo.file.upload.external.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.file.R;
import com.cybezo.file.upload.external.common.OnFileBeenRenameListener;
import com.cybezo.model.FileType;
import com.cybezo.model.UploadFileBeen;

public class ExtersionUploadItemHolder extends BaseItemHolder implements TextWatcher {
    private Context context;
    private TextView dateText;
    private EditText nameEdit;
    private ImageView thumbView;
    private UploadFileBeen file;

    public ExtersionUploadItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        dateText = (TextView) itemView.findViewById(R.id.album_date);
        nameEdit = (EditText) itemView.findViewById(R.id.album_name);
        thumbView = (ImageView) itemView.findViewById(R.id.album_thumb);
    }

    public void bindFile(UploadFileBeen file) {
        this.file = file;
        if (nameEdit != null) {
            nameEdit.setText(file.getName());
            nameEdit.addTextChangedListener(this);
        }
        if (thumbView != null) {
            loadThumb(file.getPath());
        }
    }

    public void loadThumb(String filePath) {
        int defaultResId = ImageLoaderHelper.getFileTypeIconRes(FileIconUtils.getFileTypeByName(filePath));
        if (FileType.isImageDeviceSupport(FileIconUtils.getFileExtension(filePath))) {
            ImageLoaderHelper.getInstance(context).displayCenterCropImage(thumbView, filePath, defaultResId);
        } else {
            ImageLoaderHelper.getInstance(context).cancelDisplay(thumbView);
            thumbView.setImageResource(defaultResId);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        file.setName(s.toString());
        if (renameListener != null) {
            renameListener.onRename(file);
        }
    }

    OnFileBeenRenameListener renameListener;

    public void setRenameListener(OnFileBeenRenameListener renameListener) {
        this.renameListener = renameListener;
    }
}
