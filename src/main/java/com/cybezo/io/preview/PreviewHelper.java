package com.cybezo.io.preview;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.ext.log.Witness;
import com.cybezo.io.offline.CybezoOfflineConnection;
import com.cybezo.io.preview.exception.WrappedPreviewException;
import com.cybezo.io.preview.handler.LoadPreviewRequest;
import com.cybezo.io.preview.handler.MediaPreviewHandler;
import com.cybezo.io.preview.handler.NormalPreviewHandler;
import com.cybezo.io.preview.handler.OnlinePreviewHandler;
import com.cybezo.io.preview.handler.PreviewHandler;
import com.cybezo.io.preview.handler.PreviewInternalListener;
import com.cybezo.io.preview.handler.ZipFilePreviewHandler;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.preview.Representation;
import com.bravilia.transfermanager.download.DownloadManager;
import com.bravilia.transfermanager.download.cache.NoCacheHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class PreviewHelper {

    private PreviewHelper() {
    }

    Map<LoadPreviewRequest, PreviewHandler> handlers = new HashMap<>();
    public static PreviewHelper instance = new PreviewHelper();

    public void startPreview(final LoadPreviewRequest request, final PreviewListener listener) {
        synchronized (lock) {
            if (handlers.containsKey(request)) {
                listeners.put(getPreviewKey(request.getFileItem()), listener);
                return;
            }

            PreviewHandler handler;
            listeners.put(getPreviewKey(request.getFileItem()), listener);
            switch (request.getKind()) {
                case image:
                case image_1024:
                case image_2048:
                case image_originalsize:
                case pdf:
                case pdf_enc:
                case excel:
                    handler = new NormalPreviewHandler(request, downloadManager);
                    handler.setListener(internalListener);
                    handlers.put(request, handler);
                    handler.prepare();
                    break;
                case video:
                case audio:
                    handler = new MediaPreviewHandler(request);
                    handler.setListener(internalListener);
                    handlers.put(request, handler);
                    handler.prepare();
                    break;
                case yiqixie:
                case wps:
                    handler = new OnlinePreviewHandler(request);
                    handler.setListener(internalListener);
                    handlers.put(request, handler);
                    handler.prepare();
                    break;
                case compress:
                    handler = new ZipFilePreviewHandler(request);
                    handler.setListener(internalListener);
                    handlers.put(request, handler);
                    handler.prepare();
                    break;
                case coedit:
                    handler = new OnlinePreviewHandler(request);
                    handler.setListener(internalListener);
                    handlers.put(request, handler);
                    handler.prepare();
                    break;
                default:
                    handler = new NormalPreviewHandler(request, downloadManager);
                    handler.setListener(internalListener);
                    handlers.put(request, handler);
                    handler.prepare();
                    break;
            }
        }
    }

    public void cancelPreview(FileItem item) {
        synchronized (lock) {
            for (LoadPreviewRequest request : handlers.keySet()) {
                if (!getPreviewKey(item).equals(getPreviewKey(request.getFileItem())))
                    continue;
                handlers.get(request).cancel();
                handlers.remove(request);
                PreviewListener listener = listeners.get(getPreviewKey(request.getFileItem()));
                if (listener != null)
                    listener.onStop();
                listeners.remove(getPreviewKey(request.getFileItem()));
                break;
            }

        }
    }

    Map<String, PreviewListener> listeners = new HashMap<>();
    final Object lock = new Object();

    // Identifies a file version: version key followed by the file id
    final String getPreviewKey(FileItem item) {
        return item.getFile_version_key() + item.getId();
    }

    private PreviewInternalListener internalListener = new PreviewInternalListener() {

        @Override
        public void onStart( LoadPreviewRequest request) {
            synchronized (lock) {
                PreviewListener listener = listeners.get(getPreviewKey(request.getFileItem()));
                if (listener != null)
                    listener.onStart();
            }
        }

        @Override
        public void onProgress(LoadPreviewRequest request, int done, int total) {
            synchronized (lock) {
                PreviewListener listener = listeners.get(getPreviewKey(request.getFileItem()));
                if (listener != null)
                    listener.onProgress(done,total);
            }
        }

        @Override
        public void onCancel(LoadPreviewRequest request) {
            synchronized (lock) {
                for (LoadPreviewRequest key : handlers.keySet()) {
                    if (key.equals(request)) {
                        handlers.remove(request);
                        break;
                    }
                }
                PreviewListener listener = listeners.get(getPreviewKey(request.getFileItem()));
                if (listener != null)
                    listener.onStop();

                listeners.remove(getPreviewKey(request.getFileItem()));
            }
        }

        @Override
        public void onError(LoadPreviewRequest request, Exception e) {
            synchronized (lock) {
                for (LoadPreviewRequest key : handlers.keySet()) {
                    if (key.equals(request)) {
                        handlers.remove(request);
                        break;
                    }
                }
                PreviewListener listener = listeners.get(getPreviewKey(request.getFileItem()));

                if (listener != null)
                    listener.onError(e);
                listeners.remove(getPreviewKey(request.getFileItem()));
            }
            Witness.report(new WrappedPreviewException("preview failed", e));

        }

        @Override
        public void onSuccess(LoadPreviewRequest request, PreviewParams params) {
            synchronized (lock) {
                for (LoadPreviewRequest key : handlers.keySet()) {
                    if (key.equals(request)) {
                        handlers.remove(request);
                        break;
                    }
                }
                PreviewListener listener = listeners.get(getPreviewKey(request.getFileItem()));
                if (listener != null)
                    listener.onPrepared(params);
                listeners.remove(getPreviewKey(request.getFileItem()));
            }
        }

        @Override
        public void onRepresentation(LoadPreviewRequest request, Representation representation) {
            PreviewListener listener = listeners.get(getPreviewKey(request.getFileItem()));
            if (listener != null)
                listener.onRepresentation(representation);
        }
    };
    private DownloadManager downloadManager = new DownloadManager.Builder()
            .connectionFactory(new CybezoOfflineConnection.Factory())
            .debug(true)
            .executor(Executors.newFixedThreadPool(2))
            .cacheHandler(new NoCacheHandler())
            .build();

}
