package com.cybezo;

import android.content.Intent;

import com.cybezo.ext.AppDebug;
import com.cybezo.model.filecache.CybezoFileCache;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static CrashHandler instance = new CrashHandler();

    private CybezoApplication application;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(CybezoApplication application) {
        this.application = application;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        AppDebug.debug("CrashHandler", " =============================>>>>>> throwable " + e);
        e.printStackTrace();

        String report = buildCrashReport(e);
        writeCrashLog(report);

        if (!AppDebug.isRelease()) {
            restartApp();
        } else {
            defaultHandler.uncaughtException(t, e);
        }
    }

    private void restartApp() {
        if (application != null) {
            application.exitApp();
        }
        Intent intent = new Intent(application, SplashPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);

        System.exit(0);
    }

    private CrashHandler() {
    }

    private String buildCrashReport(Throwable exception) {
        StringBuilder crashReport = new StringBuilder();
        crashReport.append("\r\n\r\n");
        crashReport.append("Exception occured at ");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        crashReport.append(sdf.format(new Date()));
        crashReport.append("\r\n");
        if (exception != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            try {
                exception.printStackTrace(pw);
                Throwable cause = exception.getCause();
                while (cause != null) {
                    cause.printStackTrace(pw);
                    cause = cause.getCause();
                }
                crashReport.append(sw.toString());
            } finally {
                try {
                    sw.close();
                    pw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return crashReport.toString();
    }

    private void writeCrashLog(String content) {
        FileWriter fileWriter = null;
        BufferedWriter bw = null;
        try {
            final String rootPath = CybezoFileCache.getCybezoLogPath();
            String fileName = "crash-" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log";
            String fullPath = rootPath + File.separator + fileName;
            File file = new File(fullPath);
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    AppDebug.error("CrashHandler", "文件创建失败，可能是没有存储卡");
                    return;
                }
            }

            fileWriter = new FileWriter(file, true);
            bw = new BufferedWriter(fileWriter);
            bw.write(content, 0, content.length() - 1);
            bw.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != fileWriter) {
                    fileWriter.close();
                }
                if (null != bw) {
                    bw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
