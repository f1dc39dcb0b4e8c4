/*
 * Keeps an ordered list of Uploader instances, copied once from a Builder in the order they were
 * added, so position 0 is the first uploader added.
 */
package com.solvadex.utils.upload;

import java.util.ArrayList;

public class UploadConfig {

    private ArrayList<Uploader> uploaders = new ArrayList<>();

    private UploadConfig(Builder builder) {
        if (uploaders == null) {
            uploaders = new ArrayList<>();
        }
        uploaders.clear();
        uploaders.addAll(builder.uploaders);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * A position at or past the end returns the no-op Uploader.DEFAULT; a negative position passes
     * the check and makes ArrayList.get throw.
     */
    public Uploader getUploader(int position) {
        return position < uploaders.size() ? uploaders.get(position) : Uploader.DEFAULT;
    }

    public static final class Builder {

        private ArrayList<Uploader> uploaders = new ArrayList<>();

        private Builder() {
            if (uploaders == null) {
                uploaders = new ArrayList<>();
            }
            uploaders.clear();
        }

        public Builder addUploader(Uploader... uploaders) {
            for (int i = 0; i < uploaders.length; i++) {
                this.uploaders.add(uploaders[i]);
            }
            return this;
        }

        public UploadConfig build() {
            return new UploadConfig(this);
        }
    }
}
