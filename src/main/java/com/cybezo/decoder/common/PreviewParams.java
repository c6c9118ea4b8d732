package com.cybezo.decoder.common;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PreviewParams implements Parcelable {

    private PreviewParams() {
    }

    private Uri uri;
    private String title;
    private Uri thumbUri;
    private String mimeType;
    private String category;
    private Map<String, String> headers = new HashMap<>();
    private Map<String, Object> extras = new HashMap<>();
    private Serializable serializable;

    public boolean isRemote() {
        return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
    }

    public String getTitle() {
        return title;
    }

    public Uri getUri() {
        return uri;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getCategory() {
        return category;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public Serializable getSerializable() {
        return serializable;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.uri, i);
        parcel.writeString(this.title);
        parcel.writeParcelable(this.thumbUri, i);
        parcel.writeString(this.mimeType);
        parcel.writeString(this.category);
        parcel.writeSerializable(this.serializable);
    }

    public static class Builder {
        private PreviewParams params = new PreviewParams();

        public Builder() {
        }

        public Builder setUri(Uri uri) {
            params.uri = uri;
            return this;
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setThumbUri(Uri thumbUri) {
            params.thumbUri = thumbUri;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            if (params.headers == null) {
                params.headers = new HashMap<>();
            }
            params.headers.putAll(headers);
            return this;
        }

        public Builder putExtra(String key, Object value) {
            params.extras.put(key, value);
            return this;
        }

        public Builder setMimeType(String mimeType) {
            params.mimeType = mimeType;
            return this;
        }

        public Builder setCategory(String category) {
            params.category = category;
            return this;
        }

        public Builder setSerializable(Serializable serializable) {
            params.serializable = serializable;
            return this;
        }

        public PreviewParams build() {
            return params;
        }
    }

    protected PreviewParams(Parcel in) {
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.title = in.readString();
        this.thumbUri = in.readParcelable(Uri.class.getClassLoader());
        this.mimeType = in.readString();
        this.category = in.readString();
        this.serializable = (Serializable) in.readSerializable();
    }

    public static final Creator<PreviewParams> CREATOR = new Creator<PreviewParams>() {
        public PreviewParams createFromParcel(Parcel source) {
            return new PreviewParams(source);
        }

        public PreviewParams[] newArray(int size) {
            return new PreviewParams[size];
        }
    };

    public String getLocalPath() {
        if (!isRemote()) {
            return uri.getPath();
        }
        return null;
    }
}
