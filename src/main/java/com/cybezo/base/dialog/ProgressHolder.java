package com.cybezo.base.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.IDialogContentHolder;

public class ProgressHolder extends IDialogContentHolder {
    private ProgressBar progressBar;

    public ProgressHolder(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        View view=    LayoutInflater.from(context).inflate(R.layout.dialog_file_download,null);
        subtitleView= (TextView) view.findViewById(R.id.progressSubtitle);
        progressBar= (ProgressBar) view.findViewById(R.id.download_progress);
        return view;
    }
    private String titleText;
    private String subtitleText;
    private TextView subtitleView;
    @Override
    public void fillContent(ViewGroup contentLayout, DialogBuilder builder) {
        titleText=builder.title;
        subtitleText=builder.subTitle;
        if(!TextUtils.isEmpty(subtitleText)){
            subtitleView.setText(subtitleText);
        }else{
            subtitleView.setVisibility(View.GONE);
        }
    }

    public void updateProgress(long downloaded, long size) {
        if (size>0){
            setProgress((int) (downloaded*100/size));
        }else {
            setProgress(0);
        }
    }

    public void setProgress(int progress) {
        if (progressBar!=null){
            progressBar.setProgress(progress);
        }
    }
    public void setProgressVisible(boolean visible){
        if (progressBar!=null){
            progressBar.setVisibility(visible? View.VISIBLE:View.GONE);
        }
    }

    public int getProgress() {
        return progressBar!=null? progressBar.getProgress():0;
    }
}
