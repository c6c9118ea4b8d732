// Stand-in for the HP Mobile Print SDK (com.hp.mss.hpprint), which no registry serves and which
// drives a printer, a device: the members the app calls. A print job: its default item and the
// items added for other paper sizes.
package com.hp.mss.hpprint.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PrintJobData {
    private final Context context;
    private final PrintItem defaultPrintItem;
    private final List<PrintItem> printItems = new ArrayList<>();

    public PrintJobData(Context context, PrintItem defaultPrintItem) {
        this.context = context;
        this.defaultPrintItem = defaultPrintItem;
    }

    public void addPrintItem(PrintItem printItem) {
        printItems.add(printItem);
    }

    public Context getContext() {
        return context;
    }

    public PrintItem getDefaultPrintItem() {
        return defaultPrintItem;
    }

    public List<PrintItem> getPrintItems() {
        return printItems;
    }
}
