package com.alberio.sdwanvpn.api.body;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds a multipart request body (form fields and file parts) for the log and feedback uploads.
 */
public class MultipartRequest {

    /**
     * Parts may be added from several threads at once (FeedbackReport adds images in parallel),
     * so every method is synchronized.
     */
    public static class MultipartRequestBuilder {
        private final MultipartBody.Builder builder = new MultipartBody.Builder();

        public synchronized MultipartRequestBuilder setType(MediaType type) {
            builder.setType(type);
            return this;
        }

        /**
         * As in the plain form of BaseSheetaTask, a null value is left out (e.g. no device id yet).
         */
        public synchronized MultipartRequestBuilder addFormField(String name, String value) {
            if (value != null) {
                builder.addFormDataPart(name, value);
            }
            return this;
        }

        public synchronized MultipartRequestBuilder addFilePart(String name, String fileName, RequestBody body) {
            builder.addFormDataPart(name, fileName, body);
            return this;
        }

        public synchronized RequestBody build() {
            return builder.build();
        }
    }
}
