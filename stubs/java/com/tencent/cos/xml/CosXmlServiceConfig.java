/*
 * Stand-in for the Tencent COS Android SDK, which Maven Central does
 * not serve and whose service (Tencent Cloud Object Storage) can't be reached here. It holds only
 * the members mh.awesome.cos calls. Requests are never sent: each reports a client error, as the SDK
 * does when the service is out of reach.
 */
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    private final String region;

    CosXmlServiceConfig(Builder builder) {
        this.region = builder.region;
    }

    public String getRegion() {
        return region;
    }

    public static class Builder {
        private String region;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
