package com.cybezo.file.upload;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.framework.singleton.SingletonPresenter;
import com.cybezo.cv.DocumentScan;
import com.cybezo.cv.tools.FileUtils;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.io.upload.SimpleUploadListener;
import com.cybezo.io.upload.UploadHelper;
import com.cybezo.io.upload.UploadListener;
import com.cybezo.model.transfer.NewUploadRecord;

public class ScanUploadPresenter extends SingletonPresenter {

    public ScanUploadPresenter(Context context) {
        super(context);
    }

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        UploadHelper.instance.addListener(ScanUploadPresenter.class.getSimpleName(), uploadListener);
    }

    private UploadListener uploadListener = new SimpleUploadListener() {
        @Override
        public void onUploadRemoved(NewUploadRecord record) {
            if (TextUtils.isEmpty(DocumentScan.workDir)) return;
            try {
                if (record.fileSavePath.startsWith(FileUtils.getDirPath(getContext(), new String[]{"pdf"}))) {
                    SystemHelper.deleteFile(record.fileSavePath);
                    if (record.target_file_id != -1L) {
                        AnalysisManager.logEvent(getContext(), EventType.Document_scan_upload_new_version_success);
                    } else {
                        AnalysisManager.logEvent(getContext(), EventType.Document_scan_upload_file_success);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
