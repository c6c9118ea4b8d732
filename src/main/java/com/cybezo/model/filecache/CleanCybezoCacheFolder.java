/*
 * Clears the app's cache folders on a background thread. The preview cache is deleted and the
 * download temp folder is cleared. Next, the direct children of the viewer, voice-comment and
 * document-scan folders are gathered into one map keyed by last-modified time. That map is sorted
 * newest first, and the oldest 80% of its entries are deleted.
 */
package com.cybezo.model.filecache;

import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.SystemHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 清除eGeio缓存的文件
 */
public class CleanCybezoCacheFolder extends Thread {


    /**
     * Records each direct child, whether file or subfolder, under its last-modified time. A
     * missing or unreadable folder gives null and adds nothing. Children sharing a timestamp
     * overwrite one another, so only the last path seen for that time is kept, and only that one
     * can be deleted.
     */
    private void getFileList(File file, HashMap<Long, String> pathMap) {
        File tempPaths[] = file.listFiles();
        if (tempPaths == null) {
            return;
        }
        for (File path : tempPaths) {
            String fileAbsolutePath = path.getAbsolutePath();
            pathMap.put(path.lastModified(), fileAbsolutePath);
        }

    }

    @Override
    public void run() {
        AppDebug.debug("CleanCybezoCacheFolder", " ===============================>>>>>>>>>>>>>>>> clean cache File");
        HashMap<Long, String> map = new HashMap<>();
        String previewDir = CybezoFileCache.getPreviewCache();
        SystemHelper.deleteFile(new File(previewDir));
        File down = new File(CybezoFileCache.getCybezoDownloadTemp());
        SystemHelper.deleteFile(down, false);

        getFileList(new File(CybezoFileCache.getViewerCacheDir()), map);
        getFileList(new File(CybezoFileCache.getVoiceCommentDir()), map);
        getFileList(new File(CybezoFileCache.getDocumentScanCache()), map);

        List<Map.Entry<Long, String>> listSort = sortMap(map);
        // The bound rounds up: 10 entries delete 8 (i from 0 to 7), and 3 entries delete all 3
        // because 2.4 lets i reach 2. Indexing from the list's end deletes the oldest entries
        // first.
        for (int i = 0; i < listSort.size() * 0.8; i++) {
            String f = listSort.get(listSort.size() - 1 - i).getValue();
            SystemHelper.deleteFile(f);
        }

    }

    /**
     * 按key(修改时间)降序排序
     *
     * @param map 修改时间到文件路径的map
     * @return 排序后的entry列表
     */
    protected List<Map.Entry<Long, String>> sortMap(HashMap<Long, String> map) {
        List<Map.Entry<Long, String>> list = new ArrayList<Map.Entry<Long, String>>(map.entrySet());
        for (int i = 0; i < list.size(); i++) {
            Map.Entry<Long, String> entry = list.get(i);
            entry.toString();
        }
        Collections.sort(list, new Comparator<Map.Entry<Long, String>>() {
            @Override
            public int compare(Map.Entry<Long, String> o1, Map.Entry<Long, String> o2) {
                Long value1 = o1.getKey();
                Long value2 = o2.getKey();
                // Swapping the arguments sorts larger, newer times first.
                return Long.compare(value2, value1);
            }

        });
        return list;
    }
}
