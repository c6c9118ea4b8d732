package com.cybezo.cv;

import android.content.Context;

import com.cybezo.cv.tools.Debug;
import com.cybezo.opencv.OpenCVHelper;

public class DocumentScan {

    public static ResReplacement resReplacement;

    public static int maxPages = 10;

    public static String workDir;

    /**
     * 初始化功能组件
     *
     * @param context Context
     * @param maxPage 最大照片数
     */
    public static void init(Context context,
                            String workDir,
                            int maxPage,
                            ResReplacement resReplacement) {
        //加载opencv相关内容
        OpenCVHelper.loadNativeLibrary();
        DocumentScan.workDir = workDir;
        DocumentScan.maxPages = maxPage;
        DocumentScan.resReplacement = resReplacement;
    }

    public static void setDebug(boolean enable) {
        Debug.setEnabled(enable);
    }

}
