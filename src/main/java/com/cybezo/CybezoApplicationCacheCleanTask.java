/*
 * Task that empties the file cache directory through cleanCacheDir(true).
 */
package com.cybezo;

import com.cybezo.model.filecache.CybezoFileCache;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

class CybezoApplicationCacheCleanTask extends BaseProcessable {

    final CybezoApplication application;

    CybezoApplicationCacheCleanTask(CybezoApplication application) {
        this.application = application;
    }

    /**
     * Returns null and onResult ignores it, so the task yields nothing to whoever runs it.
     */
    @Override
    protected Object process(ProcessParam processParam) {
        CybezoFileCache.cleanCacheDir(true);
        return null;
    }

    @Override
    protected void onResult(ProcessParam processParam, Object o) {

    }
}
