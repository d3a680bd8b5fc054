/* Stand-in for the Bluetooth LE library, which cannot be had here; only the members that the SDK calls. */
package com.lorvalix.bluetooth.library.connect.response;

import com.lorvalix.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile data);
}
