/*
 * Immutable record of one scanned app, made only through its Builder: newBuilder returns an empty
 * builder, the with methods set fields and chain, and build copies the current values into a new
 * AppList whose fields are final.
 */
package com.app.savg.app.models;

import android.graphics.drawable.Drawable;

/**
 * One installed app as the grid shows it: icon, label, readable APK size and APK path.
 */
public class AppList {

    private final Drawable icon;
    private final String name;
    private final String size;
    private final String path;

    /**
     * Copies whatever the builder holds; a field that was never set stays null, because build
     * checks nothing.
     */
    private AppList(Builder builder) {
        icon = builder.icon;
        name = builder.name;
        size = builder.size;
        path = builder.path;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public static final class Builder {
        private Drawable icon;
        private String name;
        private String size;
        private String path;

        private Builder() {
        }

        public Builder withIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withSize(String size) {
            this.size = size;
            return this;
        }

        public Builder withPath(String path) {
            this.path = path;
            return this;
        }

        /**
         * Each call yields a separate AppList, so changing the builder afterwards leaves earlier
         * results as they were.
         */
        public AppList build() {
            return new AppList(this);
        }
    }
}
