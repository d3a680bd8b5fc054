/* Stand-in for the Bluetooth LE library, which cannot be had here; only the members that the SDK calls. */
package com.lorvalix.bluetooth.library.model;

public class BleGattProfile {
}
