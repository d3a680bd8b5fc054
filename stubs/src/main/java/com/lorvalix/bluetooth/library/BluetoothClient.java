/*
 * Stand-in for the Bluetooth LE library, which cannot be had here; only the members that the SDK calls.
 * The phone is asked through Android's BluetoothAdapter and PackageManager at each call; the link
 * reaches a car box stand-in (com.lorvalix.standin.CarBox) switched on at the MAC.
 */
package com.lorvalix.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

import com.lorvalix.bluetooth.library.connect.options.BleConnectOptions;
import com.lorvalix.bluetooth.library.connect.response.BleConnectResponse;
import com.lorvalix.bluetooth.library.connect.response.BleNotifyResponse;
import com.lorvalix.bluetooth.library.connect.response.BleWriteResponse;
import com.lorvalix.bluetooth.library.model.BleGattProfile;
import com.lorvalix.standin.CarBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BluetoothClient {

    private static final int STATUS_CONNECTED = 2;
    private static final int STATUS_DISCONNECTED = 0;
    private static final int REQUEST_SUCCESS = 0;
    private static final int REQUEST_FAILED = -1;
    private static final int REQUEST_TIMEDOUT = -7;
    private static final int MTU = 20;

    private final Map<String, CarBox> links = new HashMap<>();
    private final Map<String, List<BleNotifyResponse>> notifyListeners = new HashMap<>();

    /**
     * The context is not kept: BluetoothContext is asked at each call, as the SDK may outlive it.
     */
    public BluetoothClient(Context context) {
    }

    public boolean isBleSupported() {
        return BluetoothContext.get().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothOpened() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public boolean openBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.enable();
    }

    public synchronized int getConnectStatus(String mac) {
        return links.containsKey(mac) ? STATUS_CONNECTED : STATUS_DISCONNECTED;
    }

    /**
     * Answers -7 (timed out) when no box is switched on at the MAC.
     */
    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        CarBox box = CarBox.at(mac);
        if (box == null) {
            response.onResponse(REQUEST_TIMEDOUT, null);
            return;
        }
        synchronized (this) {
            links.put(mac, box);
        }
        response.onResponse(REQUEST_SUCCESS, new BleGattProfile());
    }

    public synchronized void disconnect(String mac) {
        links.remove(mac);
    }

    /**
     * Hands the bytes to the connected box and passes its answer to the MAC's notify listeners in
     * notifications of at most 20 bytes, then acknowledges: a quick box answers before the write
     * is acknowledged.
     */
    public void writeNoRsp(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        CarBox box;
        synchronized (this) {
            box = links.get(mac);
        }
        if (box == null) {
            response.onResponse(REQUEST_FAILED);
            return;
        }
        byte[] answer = box.answer(value);
        for (int i = 0; i < answer.length; i += MTU) {
            byte[] chunk = Arrays.copyOfRange(answer, i, Math.min(answer.length, i + MTU));
            List<BleNotifyResponse> listeners;
            synchronized (this) {
                // A copy: a listener may start the next command, which changes the list.
                listeners = new ArrayList<>(listeners(mac));
            }
            for (BleNotifyResponse listener : listeners) {
                listener.onNotify(service, character, chunk);
            }
        }
        response.onResponse(REQUEST_SUCCESS);
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        synchronized (this) {
            listeners(mac).add(response);
        }
        response.onResponse(REQUEST_SUCCESS);
    }

    public synchronized void clearNotifyListener(String mac) {
        notifyListeners.remove(mac);
    }

    private List<BleNotifyResponse> listeners(String mac) {
        List<BleNotifyResponse> list = notifyListeners.get(mac);
        if (list == null) {
            list = new ArrayList<>();
            notifyListeners.put(mac, list);
        }
        return list;
    }
}
