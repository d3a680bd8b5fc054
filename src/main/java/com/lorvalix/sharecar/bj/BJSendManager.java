/*
 * Sends encrypted commands to a car's Bluetooth LE device and reports the reply to a SendListener.
 * send checks Bluetooth, and if the device status is not 2 it runs connect and then calls itself
 * again. Once connected, send turns on notifications through readResponse, then writes the command
 * bytes without a response. readResponse joins the notified chunks in cacheResult, waits while
 * they keep arriving full at 20 bytes, then parses the joined bytes with BJResponse and matches
 * the sign to the commit's. The single shared instance keeps one buffer and one main-looper
 * handler, so each new readResponse drops the previous command's timer and buffer.
 */
package com.lorvalix.sharecar.bj;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorvalix.bluetooth.library.connect.options.BleConnectOptions;
import com.lorvalix.bluetooth.library.connect.response.BleConnectResponse;
import com.lorvalix.bluetooth.library.connect.response.BleNotifyResponse;
import com.lorvalix.bluetooth.library.connect.response.BleWriteResponse;
import com.lorvalix.bluetooth.library.model.BleGattProfile;
import com.lorvalix.bluetooth.library.utils.BluetoothLog;
import com.lorvalix.sharecar.manager.BlueClientManager;
import com.lorvalix.sharecar.manager.BlueSendManager;
import com.lorvalix.sharecar.manager.CommitListener;
import com.lorvalix.sharecar.manager.SendListener;
import com.lorvalix.sharecar.vo.BlueCommit;
import com.lorvalix.sharecar.vo.BlueSendOption;
import com.lorvalix.sharecar.vo.Response;

import java.util.Arrays;
import java.util.UUID;

/**
 * 指令发送管理器（单例）
 * 负责与车载蓝牙设备通信
 */
public class BJSendManager extends BlueSendManager {

    //服务ID
    public static final UUID bltServerUUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    //读data操作characteristic的uuid
    public static final UUID readDataUUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    //写data操作characteristic的uuid
    public static final UUID writeDataUUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    // 唯一实例
    private static BJSendManager sInstance;
    // 连接options
    private final BleConnectOptions options = new BleConnectOptions.Builder()
            .setConnectRetry(0)
            .setConnectTimeout(3000)
            .setServiceDiscoverRetry(0)
            .setServiceDiscoverTimeout(5000)
            .build();
    // 蓝牙返回的字节流
    private byte[] cacheResult;
    // 满20个字节后等待下一段的计时
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Protected, so subclasses can still construct one; other callers go through getInstance.
     */
    protected BJSendManager() {
        super();
    }

    /**
     * 获取唯一实例（单例）
     *
     * @return 单例
     */
    public static BJSendManager getInstance() {
        // The second null check inside the lock keeps two racing threads from each creating an
        // instance.
        if (sInstance == null) {
            synchronized (BJSendManager.class) {//并发情况下再次检查
                if (sInstance == null) {
                    sInstance = new BJSendManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * When the device already reports status 2, the listener gets success at once.
     */
    @Override
    public void connect(final String mac, final SendListener listener) {
        //如果当前mac地址的设备蓝牙连接状态不是已连接
        if (BlueClientManager.getClient().getConnectStatus(mac) != 2) {
            //蓝牙连接
            BlueClientManager.getClient().connect(mac, options, new BleConnectResponse() {
                @Override
                public void onResponse(int code, BleGattProfile data) {
                    // Code 0 is reported as success, -7 as the time-out code, and any other code
                    // as a connect error.
                    if (code == 0) {
                        //蓝牙连接成功
                        if (listener != null) {
                            // Success carries no Response; send only needs this call as its signal
                            // to retry.
                            listener.success(null);
                        }
                    } else if (code == -7) {
                        // 连接失败
                        if (listener != null) {
                            listener.fail(CommitListener.COMMIT_CODE_ERR_TIMED_OUT, null);
                        }
                    } else {
                        if (listener != null) {
                            listener.fail(CommitListener.COMMIT_CODE_ERR_CONNECT, null);
                        }
                    }
                }
            });
        } else if (listener != null) {
            listener.success(null);
        }
    }

    @Override
    public void send(final String mac, final BlueSendOption option, final BlueCommit commit, final SendListener listener) {
        // 检测蓝牙开关
        if (!checkBluetooth(mac, listener))
            return;
        // 判断mac对应的蓝牙是否处于连接状态
        if (BlueClientManager.getClient().getConnectStatus(mac) != 2) {
            // 如果不是，重新连接
            connect(mac, new SendListener() {
                // After connecting, send starts again from the top, so Bluetooth and the status
                // are rechecked before the write.
                @Override
                public void success(Response data) {
                    // 蓝牙重新连接成功，发送指令
                    send(mac, option, commit, listener);
                }

                @Override
                public void fail(int code, byte[] data) {
                    if (listener != null)
                        listener.fail(code, null);
                }
            });
            // The write happens only in the re-entered send.
            return;
        }

        // 获取待发送的指令
        byte[] param;
        try {
            // getCommit can throw, for instance when the command text is null; any exception
            // becomes COMMIT_CODE_ERR_FAIL.
            param = commit.getCommit();
        } catch (Exception e) {
            //指令封装失败
            if (listener != null)
                listener.fail(CommitListener.COMMIT_CODE_ERR_FAIL, null);
            return;
        }

        BluetoothLog.v("指令= :" + Arrays.toString(param));

        // 先启用notification，设备在写入确认前的应答也能收到
        readResponse(mac, commit, listener);

        // 通过mac地址的蓝牙设备发送指令
        BlueClientManager.getClient().writeNoRsp(mac, bltServerUUID, writeDataUUID, param, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                // A successful write reports nothing to the listener; success reaches it only
                // through the notification path in readResponse.
                if (code == 0) {
                    //指令发送成功
                    BluetoothLog.v("指令发送成功");
                } else if (code == -7) {
                    //连接失败
                    if (listener != null)
                        listener.fail(CommitListener.COMMIT_CODE_ERR_TIMED_OUT, null);
                } else {
                    //通信失败
                    if (listener != null)
                        listener.fail(CommitListener.COMMIT_CODE_ERR_FAIL, null);
                }
            }
        });
    }

    /**
     * 收取蓝牙返回的字节流数据
     *
     * @param mac      本次连接的mac
     * @param commit   本次指令
     * @param listener 回调
     */
    protected synchronized void readResponse(final String mac, final BlueCommit commit, final SendListener listener) {

        // This cancels a pending end-of-reply timer from an earlier command and removes its notify
        // listener, so old chunks are not added to this command's buffer.
        handler.removeCallbacksAndMessages(null);
        BlueClientManager.getClient().clearNotifyListener(mac);
        // The buffer is reset for each command; the callback below appends to this shared field.
        cacheResult = new byte[0];

        //启用指定的characteristic的notification，一旦读到数据，执行回调
        BlueClientManager.getClient().notify(mac, bltServerUUID, readDataUUID, new BleNotifyResponse() {
            @Override
            public void onResponse(int code) {
                // This only logs the code from enabling notifications; no listener hears about a
                // failure here.
                BluetoothLog.v("响应:code" + code);
            }

            @Override
            public void onNotify(final UUID service, final UUID character, byte[] value) {
                //响应接收到了
                BluetoothLog.v("响应成功");
                // Each new chunk cancels the pending timer, so a reply ends 500 ms after the last
                // full chunk.
                handler.removeCallbacksAndMessages(null);
                // The old buffer is copied aside, then cacheResult is reallocated and the chunk
                // appended. With 20 bytes stored and a 7-byte chunk, cacheResult grows to 27 bytes
                // and the chunk starts at index 20.
                byte[] temp = new byte[cacheResult.length];
                if (cacheResult.length > 0) {
                    System.arraycopy(cacheResult, 0, temp, 0, cacheResult.length);
                }
                //扩展了一个字节数组的长度，等于原始数组 + 新传入的数组的长度
                cacheResult = new byte[value.length + cacheResult.length];
                int index = temp.length;
                //将原始数组的数据 赋给 新扩展的字节数组
                System.arraycopy(temp, 0, cacheResult, 0, temp.length);
                //将新传入的数组的数据 赋给 新扩展的字节数组
                System.arraycopy(value, 0, cacheResult, index, value.length);

                // A chunk of exactly 20 bytes counts as more to come. When none follows within
                // 500 ms, an empty chunk ends the reply, so a multiple of 20 bytes is parsed too.
                if (value.length == 20) {
                    //最大传输单元是20个字节，满20个继续等待
                    final BleNotifyResponse self = this;
                    // The timer runs on the main looper and feeds an empty chunk back into this
                    // same callback.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Length 0 is not 20, so this call falls through to parsing the whole
                            // buffer.
                            self.onNotify(service, character, new byte[0]);
                        }
                    }, 500);
                    return;
                }

                if (cacheResult != null) {
                    // This parses every byte gathered since readResponse reset the buffer.
                    BJResponse response = BJResponse.parse(cacheResult);
                    String resultTag = response.getSign();
                    //如果当前指令跟返回的指令一致
                    if (TextUtils.equals(commit.getSign(), resultTag)) {
                        // Success passes the parsed BJResponse, with any car state; device failure
                        // passes the raw buffer instead.
                        if (response.isSuccess()) {
                            //设备返回成功，通过监听返回给上一层
                            if (listener != null)
                                listener.success(response);
                        } else {
                            //设备返回失败，通过监听返回给上一层
                            if (listener != null)
                                listener.fail(CommitListener.COMMIT_CODE_ERR_FAIL, cacheResult);
                        }

                    } else {
                        if (listener != null)
                            listener.fail(CommitListener.COMMIT_CODE_ERR_FAIL, cacheResult);
                    }

                } else {
                    if (listener != null)
                        listener.fail(CommitListener.COMMIT_CODE_ERR_FAIL, cacheResult);
                }
            }
        });

    }

}
