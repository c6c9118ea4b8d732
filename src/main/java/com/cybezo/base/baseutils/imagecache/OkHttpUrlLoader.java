package com.cybezo.base.baseutils.imagecache;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.cybezo.net.CybezoOkHttpClient;
import com.cybezo.net.base.BaseHttpCall;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        return new LoadData<InputStream>(model, new OkHttpStreamFetcher(model));
    }

    @Override
    public boolean handles(GlideUrl url) {
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader();
        }

        @Override
        public void teardown() {
        }
    }

    static class OkHttpStreamFetcher extends BaseHttpCall implements DataFetcher<InputStream> {
        final private static String tag = OkHttpUrlLoader.class.getSimpleName() + "$OkHttpStreamFetcher";
        private final GlideUrl url;
        private InputStream stream;
        private ResponseBody responseBody;
        private DataCallback<? super InputStream> callback;

        OkHttpStreamFetcher(GlideUrl url) {
            this.url = url;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            this.callback = callback;
            String url_str = url.toStringUrl();
            try {
                responseBody = getBody(url_str);
                stream = responseBody.byteStream();
                if (this.callback != null)
                    this.callback.onDataReady(stream);
            } catch (Exception e) {
                e.printStackTrace();
                if (this.callback != null)
                    this.callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            try {
                if (stream != null)
                    stream.close();
            } catch (IOException e) {
                // Ignored
            }
            if (responseBody != null)
                responseBody.close();
            callback = null;
        }

        @Override
        public void cancel() {
            CybezoOkHttpClient.cancelCall(url.toStringUrl());
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }
}
