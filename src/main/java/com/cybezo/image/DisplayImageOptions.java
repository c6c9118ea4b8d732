/*
 * Immutable image display settings built through a Builder. The only setting is an ImageView scale
 * type, which stays null when the builder never sets it.
 */
package com.cybezo.image;

import android.widget.ImageView;

public class DisplayImageOptions {
    private final ImageView.ScaleType scaleType;

    private DisplayImageOptions(Builder builder) {
        this.scaleType = builder.scaleType;
    }

    public static Builder builder() {
        return new Builder();
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public static class Builder {
        private ImageView.ScaleType scaleType;

        public Builder scaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        /**
         * Each call creates a new options object holding the builder's current scale type, so one
         * builder can produce several objects.
         */
        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
