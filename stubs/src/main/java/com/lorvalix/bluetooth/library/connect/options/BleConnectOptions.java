/* Stand-in for the Bluetooth LE library, which cannot be had here; only the members that the SDK calls. The stand-in connects at once, so it reads no option. */
package com.lorvalix.bluetooth.library.connect.options;

public class BleConnectOptions {

    public static class Builder {

        public Builder setConnectRetry(int retry) {
            return this;
        }

        public Builder setConnectTimeout(int timeout) {
            return this;
        }

        public Builder setServiceDiscoverRetry(int retry) {
            return this;
        }

        public Builder setServiceDiscoverTimeout(int timeout) {
            return this;
        }

        public BleConnectOptions build() {
            return new BleConnectOptions();
        }
    }
}
