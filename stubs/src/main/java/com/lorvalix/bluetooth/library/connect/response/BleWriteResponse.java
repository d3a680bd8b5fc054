/* Stand-in for the Bluetooth LE library, which cannot be had here; only the members that the SDK calls. */
package com.lorvalix.bluetooth.library.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
