package com.cybezo.tools;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.SystemHelper;

import java.util.Calendar;

public class JobKeep {
    private static final String TAG = JobKeep.class.getSimpleName();

    public static class JobKeepService extends JobService {
        @Override
        public boolean onStartJob(JobParameters jobParameters) {
            AppDebug.debug(TAG, "JobKeepService----onStartJob--id:" + jobParameters.getJobId() + "--time:" + System.currentTimeMillis());
            try {
                jobFinished(jobParameters, true);
            } catch (Exception e) {
                AppDebug.errorWithThrowable(TAG, "finish job exception", e);
            }
            CybezoPush.register(getApplicationContext(), SystemHelper.getProcessName(this, android.os.Process.myPid()), false);
            return false;
        }

        @Override
        public boolean onStopJob(JobParameters jobParameters) {
            AppDebug.debug(TAG, "JobKeepService----onStopJob");
            return false;
        }
    }


    public static void scheduleKeepAlive(Context contxt) {
        try {
            JobScheduler jobScheduler = (JobScheduler) contxt.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                jobScheduler.cancel(10034);
                JobInfo.Builder builder = new JobInfo.Builder(10034, new ComponentName(contxt.getPackageName(), JobKeepService.class.getName()));
                final boolean isCharging = SystemHelper.isCharging(contxt);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                AppDebug.debug(TAG, "当前时间的小时为：" + hour);
                long delayMillis = 3 * 60 * 1000L;
                if (hour < 7 || hour >= 23) {
                    if (!isCharging) {
                        delayMillis = 60 * 60 * 1000L;
                    }
                } else {
                    if (isCharging) {
                        delayMillis = 10 * 1000L;
                    }
                }
                if (Build.VERSION.SDK_INT >= 24) {
                    builder.setMinimumLatency(delayMillis);
                } else {
                    builder.setPeriodic(delayMillis);
                }
                jobScheduler.schedule(builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void scheduleOneShot(Context context) {
        try {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                jobScheduler.cancel(10035);
                JobInfo.Builder builder = new JobInfo.Builder(10035, new ComponentName(context.getPackageName(), JobKeepService.class.getName()));
                builder.setMinimumLatency(5 * 1000L);
                builder.setPersisted(true);
                jobScheduler.schedule(builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
