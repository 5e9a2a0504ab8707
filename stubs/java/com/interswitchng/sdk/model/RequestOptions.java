// Plain stand-in of the Interswitch payment SDK: the client credentials of a purchase.
package com.interswitchng.sdk.model;

public class RequestOptions {
    public String clientId, clientSecret;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final RequestOptions options = new RequestOptions();

        public Builder setClientId(String id) {
            options.clientId = id;
            return this;
        }

        public Builder setClientSecret(String secret) {
            options.clientSecret = secret;
            return this;
        }

        public RequestOptions build() {
            return options;
        }
    }
}
