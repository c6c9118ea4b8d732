/*
 * Maps user actions, uploads and file previews to named analytics events and sends them through
 * QHStatAgent, plus activity lifecycle hooks for that agent. Every log helper ends in logEvent,
 * which reports only in release builds and only for users whose info says they are not
 * "profession". Callers pass an EventType, and CustomsEvent supplies the event name that is sent.
 */
package com.cybezo.base.analysis;

import android.app.Activity;
import android.content.Context;

import com.cybezo.base.R;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.listfilter.FilterList;
import com.cybezo.ext.listfilter.IObjectFilter;
import com.cybezo.ext.log.Witness;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.department.Department;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.qihoo.sdk.report.QHStatAgent;

import java.util.ArrayList;

public class AnalysisManager {
    /**
     * Initialises the agent and sends one event on every call; any exception is printed and
     * swallowed, so reporting failures never reach the caller.
     */
    public static void reportStat(Context context, String event) {
        try {
            QHStatAgent.init(context);
            QHStatAgent.onError(context);
            QHStatAgent.openActivityDurationTrack(context, false);
            QHStatAgent.onEvent(context, event);
            QHStatAgent.survivalFeedback(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initAnalysis(Context context) {
        Witness.init(context);
    }

    public static void onActivityResumed(Activity context) {
        QHStatAgent.onResume(context);
    }

    public static void onActivityPaused(Activity context) {
        QHStatAgent.onPause(context);
    }


    /**
     * The params argument is not used, and nothing is sent in debug builds or for "profession"
     * users.
     */
    public static final void logEvent(Context context, EventType eventType, String... params) {
        if (AppDebug.isRelease() && !AppDataCache.getUserInfo().isProfession()) {
            QHStatAgent.onEvent(context, CustomsEvent.fromType(eventType).name);
        }
    }


    /**
     * Matches the menu title against localized strings, so it only works when the title comes from
     * the same resources; a title that matches none of them logs nothing.
     */
    public static final void logLittlePlus(Context context, String title) {
        if (title.equals(context.getString(R.string.create_folder))) {
            logEvent(context, EventType.LittlePlus_create_newfolder);
        } else if (title.equals(context.getString(R.string.photo))) {
            logEvent(context, EventType.LittlePlus_upload_photo);
        } else if (title.equals(context.getString(R.string.take_photo))) {
            logEvent(context, EventType.LittlePlus_take_photo);
        } else if (title.equals(context.getString(R.string.yiqixie_doc))) {
            logEvent(context, EventType.LittlePlus_create_yiqixie_doc);
        } else if (title.equals(context.getString(R.string.yiqixie_excel))) {
            logEvent(context, EventType.LittlePlus_create_yiqixie_xls);
        } else if (title.equals(context.getString(R.string.uploadfile))) {
            logEvent(context, EventType.LittlePlus_upload_other_file);
        } else if (title.equals(context.getString(R.string.scan))) {
            logEvent(context, EventType.LittlePlus_document_scan);
        }
    }

    /**
     * Uses the filter callback only to report each upload it visits; it returns true, so no
     * element is rejected.
     */
    public static final void logUploads(final Context context, ArrayList<UploadFileBeen> uploads) {
        FilterList.filter(uploads, new IObjectFilter() {
            @Override
            public boolean filter(Object t) {
                return reportUpload((UploadFileBeen) t);
            }

            public boolean reportUpload(UploadFileBeen upload) {
                // A target file id other than -1 means the upload replaces an existing file, so it
                // is logged as a new version.
                if (upload.getTarget_file_id() != -1) {
                    logNewVersion(context, upload.getPath());
                } else {
                    logSendRequest(context, upload.getPath());
                }
                return true;
            }
        });
    }


    /**
     * The path's picture check decides between the photo and document upload events.
     */
    public static final void logSendRequest(Context context, String path) {
        if (CybezoFileCache.isPictureFile(path)) {
            logEvent(context, EventType.SendRequest_upload_photo);
        } else {
            logEvent(context, EventType.SendRequest_upload_document);
        }
    }
    static final void logNewVersion(Context context, String path) {
        if (CybezoFileCache.isPictureFile(path)) {
            logEvent(context, EventType.SendRequest_newVersion_upload_photo);
        } else {
            logEvent(context, EventType.SendRequest_newVersion_upload_document);
        }
    }

    /**
     * Checks picture, video, audio and web kinds in order; any other item is logged as a PDF
     * preview.
     */
    public static final void logFilePreview(Context context, FileItem item) {
        if (CybezoFileCache.isPictureItem(item)) {
            logEvent(context, EventType.Enter_Info_PreviewImage);
        } else if (CybezoFileCache.isVideoItem(item)) {
            logEvent(context, EventType.Enter_Info_PreviewVideo);
        } else if (CybezoFileCache.isAudioItem(item)) {
            logEvent(context, EventType.Enter_Info_PreviewVideo);
        } else if (CybezoFileCache.isWebItem(item)) {
            logEvent(context, EventType.Enter_Info_PreviewYiqixie);
        } else {
            logEvent(context, EventType.Enter_Info_PreviewPdf);
        }
    }

    public static final void logDepartmentClick(Context context, Department department) {
        // A null department reports nothing.
        if (department == null) {
            return;
        }
        if (department.isRoot()) {
            logEvent(context, EventType.Click_FolderMain_Department_Root);
        } else {
            logEvent(context, EventType.Click_FolderMain_Department_Mine);
        }
    }
}
