// Stand-in for the HP Mobile Print SDK (com.hp.mss.hpprint), which no registry serves and which
// drives a printer, a device: the members the app calls. No printer answers here: a job handed
// to print() is kept, with the activity that sent it, so that a test can see what was printed.
package com.hp.mss.hpprint.util;

import android.app.Activity;

import com.hp.mss.hpprint.model.PrintJobData;

public class PrintUtil {

    public static volatile PrintJobData lastPrintJob;
    public static volatile Activity lastPrintActivity;

    public static void print(Activity activity, PrintJobData printJobData) {
        lastPrintActivity = activity;
        lastPrintJob = printJobData;
    }
}
