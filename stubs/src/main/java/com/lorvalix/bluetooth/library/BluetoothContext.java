/* Stand-in for the Bluetooth LE library, which cannot be had here; only the members that the SDK calls. */
package com.lorvalix.bluetooth.library;

import android.content.Context;

public class BluetoothContext {

    private static Context context;

    public static void set(Context context) {
        BluetoothContext.context = context;
    }

    public static Context get() {
        return context;
    }
}
