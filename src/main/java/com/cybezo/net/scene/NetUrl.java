package com.cybezo.net.scene;

public class NetUrl {
    private final StringBuilder url;

    public NetUrl(String base) {
        url = new StringBuilder(base == null ? "" : base);
    }

    public NetUrl append(String segment) {
        if (segment == null || segment.isEmpty()) return this;
        boolean endsWithSlash = url.length() > 0 && url.charAt(url.length() - 1) == '/';
        boolean startsWithSlash = segment.charAt(0) == '/';
        if (endsWithSlash && startsWithSlash) {
            url.append(segment, 1, segment.length());
        } else {
            if (!endsWithSlash && !startsWithSlash && url.length() > 0) url.append('/');
            url.append(segment);
        }
        return this;
    }

    public String build() {
        return url.toString();
    }
}
