/*
 * Sends BT frames through the same Bluetooth service as BJ, reusing BJSendManager's connection and
 * pre-send checks and replacing only how the reply is read. readResponse subscribes to
 * notifications for the MAC and parses each one with BTResponse. It then reports the result to the
 * SendListener as a sign mismatch, a success, or the box's own result code.
 */
package com.lorvalix.sharecar.bt;

import android.text.TextUtils;

import com.lorvalix.bluetooth.library.connect.response.BleNotifyResponse;
import com.lorvalix.bluetooth.library.utils.BluetoothLog;
import com.lorvalix.sharecar.bj.BJSendManager;
import com.lorvalix.sharecar.manager.BlueClientManager;
import com.lorvalix.sharecar.manager.CommitListener;
import com.lorvalix.sharecar.manager.SendListener;
import com.lorvalix.sharecar.vo.BlueCommit;

import java.util.UUID;

/**
 * BT 指令发送管理器（单例）：与 BJ 同一蓝牙服务，连接与发送前检查沿用 BJSendManager，只是应答帧不同
 */
public class BTSendManager extends BJSendManager {

    /**
     * Kept apart from BJSendManager's instance, so BT and BJ boxes each get their own manager.
     */
    private static BTSendManager sInstance;

    protected BTSendManager() {
        super();
    }

    public static BTSendManager getInstance() {
        if (sInstance == null) {
            synchronized (BTSendManager.class) {//并发情况下再次检查
                if (sInstance == null) {
                    sInstance = new BTSendManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The box answers in one notification; its result code reaches the listener as it is.
     */
    @Override
    protected synchronized void readResponse(final String mac, final BlueCommit commit, final SendListener listener) {
        // Drops notify callbacks left on this MAC before subscribing, so the reply goes to this
        // command's listener alone.
        BlueClientManager.getClient().clearNotifyListener(mac);
        BlueClientManager.getClient().notify(mac, bltServerUUID, readDataUUID, new BleNotifyResponse() {
            @Override
            public void onResponse(int code) {
                BluetoothLog.v("响应:code" + code);
            }

            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                // parse always returns a response; a short or bad-checksum frame comes back with a
                // null sign and code 14.
                BTResponse response = BTResponse.parse(value);
                if (listener == null) {
                    return;
                }
                // A null sign from a bad frame also fails this comparison and is reported as 14,
                // together with the raw bytes.
                if (!TextUtils.equals(commit.getSign(), response.getSign())) {
                    listener.fail(CommitListener.COMMIT_CODE_ERR_FAIL, value);
                } else if (response.isSuccess()) {
                    listener.success(response);
                } else {
                    // The box's result byte passes through unchanged; in BTBoxTest a wrong
                    // password arrives as COMMIT_CODE_ERR_PASSWORD.
                    listener.fail(response.getCode(), value);
                }
            }
        });
    }
}
