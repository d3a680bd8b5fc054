/*
 * Lazily builds one BluetoothClient on the first getClient call and shares it with checkBluetooth
 * and disconnect.
 */
package com.lorvalix.sharecar.manager;

import com.lorvalix.bluetooth.library.BluetoothClient;
import com.lorvalix.bluetooth.library.BluetoothContext;

/**
 * 蓝牙信息连接
 */
public class BlueClientManager {

    private static volatile BluetoothClient mClient;

    public static BluetoothClient getClient() {
        if (mClient == null) {
            synchronized (BlueClientManager.class) {
                // The second check under the lock stops two racing threads from both building a
                // client.
                if (mClient == null) {
                    mClient = new BluetoothClient(BluetoothContext.get());
                }
            }
        }

        return mClient;
    }

}
