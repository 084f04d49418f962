// Stand-in for Firebase (com.google.firebase:firebase-common): the options the app builds.
package com.google.firebase;

public final class FirebaseOptions {
    private final String apiKey;
    private final String applicationId;

    private FirebaseOptions(String apiKey, String applicationId) {
        this.apiKey = apiKey;
        this.applicationId = applicationId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public static final class Builder {
        private String apiKey;
        private String applicationId;

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        /**
         * Builds without checking the application id, unlike Firebase, which throws when it is
         * empty.
         */
        public FirebaseOptions build() {
            return new FirebaseOptions(apiKey, applicationId);
        }
    }
}
