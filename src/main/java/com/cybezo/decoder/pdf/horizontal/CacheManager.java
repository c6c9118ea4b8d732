package com.cybezo.decoder.pdf.horizontal;

import com.cybezo.decoder.pdf.horizontal.model.DefaultPDFPage;
import com.cybezo.decoder.pdf.horizontal.model.PartialPDFPage;

import java.util.Comparator;
import java.util.PriorityQueue;

class CacheManager {

    private final PriorityQueue<DefaultPDFPage> pages;

    // partLock guards currentPart, queueLock guards the page queue
    private final Object partLock = new Object();
    private final Object queueLock = new Object();
    private PartialPDFPage currentPart = null;
    private final PagePartComparator comparator = new PagePartComparator();
    private static volatile int sequence = 0;

    public CacheManager() {
        this.pages = new PriorityQueue<DefaultPDFPage>(Constants.Cache.capacity, comparator);

    }

    public void addPage(DefaultPDFPage page) {
        synchronized (queueLock) {
            trimCache();
            pages.offer(page);
        }
    }

    private void trimCache() {
        synchronized (queueLock) {
            while (pages.size() > Constants.Cache.capacity && !pages.isEmpty()) {
                DefaultPDFPage page = pages.poll();
                page.getBitmap().recycle();
            }
            // a full cache drops its older half
            if (pages.size() == Constants.Cache.capacity) {
                for (int i=0;i<Constants.Cache.capacity/2;i++) {
                    DefaultPDFPage page = pages.poll();
                    page.getBitmap().recycle();
                }
            }
        }
    }

    public DefaultPDFPage findPage(int index) {
        synchronized (queueLock) {
            DefaultPDFPage result = null;
            for (final DefaultPDFPage defaultPDFPage : pages) {
                if (defaultPDFPage.getPage() == index) {
                    result = defaultPDFPage;
                    break;
                }
            }
            if (result != null) {
                pages.remove(result);
                result.setCacheOrder(nextSequence());
                pages.add(result);
            }
            return result;
        }
    }

    public void setCurrentPart(final PartialPDFPage part) {
        synchronized (partLock) {
            if (currentPart != null && !currentPart.getBitmap().isRecycled()) {
                currentPart.getBitmap().recycle();
            }
            currentPart = part;

        }
    }

    public static int nextSequence() {
        return sequence++;
    }

    public void recycleAll() {
        synchronized (queueLock) {
            for (DefaultPDFPage page : pages) {
                page.getBitmap().recycle();
            }
            pages.clear();
        }
    }

    class PagePartComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return comparePages((DefaultPDFPage) o1, (DefaultPDFPage) o2);
        }

        public int comparePages(DefaultPDFPage page1, DefaultPDFPage page2) {
            if (page1.getCacheOrder() == page2.getCacheOrder()) {
                return 0;
            } else {
                return page1.getCacheOrder() > page2.getCacheOrder() ? 1 : -1;
            }
        }
    }

}
