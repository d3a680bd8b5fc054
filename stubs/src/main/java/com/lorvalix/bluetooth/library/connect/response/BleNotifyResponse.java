/* Stand-in for the Bluetooth LE library, which cannot be had here; only the members that the SDK calls. */
package com.lorvalix.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {
    void onResponse(int code);

    void onNotify(UUID service, UUID character, byte[] value);
}
