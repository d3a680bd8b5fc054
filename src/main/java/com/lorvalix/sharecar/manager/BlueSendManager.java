/*
 * Base for the per-unit-type Bluetooth senders: subclasses supply connect and send, start unpacks
 * a command's own send option, and checkBluetooth runs the shared readiness checks. Failures reach
 * SendListener as a CommitListener code with a null result, and getCodeMsg maps those codes to
 * user-facing messages.
 */
package com.lorvalix.sharecar.manager;

import android.bluetooth.BluetoothAdapter;

import com.lorvalix.sharecar.vo.BlueCommit;
import com.lorvalix.sharecar.vo.BlueSendOption;

/**
 * 蓝牙信息发送
 */
public abstract class BlueSendManager {

    public abstract void connect(String mac, SendListener listener);

    public abstract void send(String mac, BlueSendOption sendOption, BlueCommit commit, SendListener listener);

    /**
     * Sends using the option carried by the commit itself, so the commit must not be null.
     */
    public void start(String mac, final BlueCommit commit, final SendListener listener) {
        send(mac, commit.getSendOption(), commit, listener);
    }

    /**
     * Returns true only when BLE is supported, Bluetooth is on (an open is requested if it is off)
     * and mac is a well-formed address. Each failed step reports its code and returns at once, so
     * at most one failure is sent.
     */
    public boolean checkBluetooth(String mac, SendListener listener) {
        if (!BlueClientManager.getClient().isBleSupported()) {
            if (listener != null) {
                listener.fail(CommitListener.COMMIT_CODE_ERR_SUPPORT, null);
            }
            return false;
        }

        if (!BlueClientManager.getClient().isBluetoothOpened()) {
            boolean isOpendSuccess = BlueClientManager.getClient().openBluetooth();
            try {
                // Gives the adapter half a second after the open request; the wait happens even
                // when the request failed, and an interrupt only prints the stack trace.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (!isOpendSuccess) {
                if (listener != null) {
                    listener.fail(CommitListener.COMMIT_CODE_ERR_OPEN_BLUE, null);
                }
                return false;
            }
        }

        boolean isMacAddressValid = BluetoothAdapter.checkBluetoothAddress(mac);
        if (!isMacAddressValid) {
            if (listener != null) {
                listener.fail(CommitListener.COMMIT_CODE_ERR_ADDRESS, null);
            }
            return false;
        }
        return true;
    }

    public static String getCodeMsg(int code) {
        // Codes without a case, such as COMMIT_CODE_SUCCEED and COMMIT_CODE_ERR_DEVICE_NO_SUPPORT,
        // return this empty string.
        String error = "";
        switch (code) {
            case CommitListener.COMMIT_CODE_ERR_TIMED_OUT:
                error = "命令执行超时";
            break;
            case CommitListener.COMMIT_CODE_ERR_FAIL:
                error = "命令执行失败";
                break;
            case CommitListener.COMMIT_CODE_ERR_CONNECT:
                error = "连接异常";
                break;
            case CommitListener.COMMIT_CODE_ERR_SECRET_KEY:
                error = "密钥错误";
                break;
            case CommitListener.COMMIT_CODE_ERR_PASSWORD:
                error = "密码错误";
                break;
            case CommitListener.COMMIT_CODE_ERR_AWAIT:
                error = "寻车指令已发送 稍后再尝试";
                break;
            case CommitListener.COMMIT_CODE_ERR_ADDRESS:
                error = "mac地址不合法";
                break;
            case CommitListener.COMMIT_CODE_ERR_SUPPORT:
                error = "手机蓝牙不支持";
                break;
            case CommitListener.COMMIT_CODE_ERR_OPEN_BLUE:
                error = "蓝牙打开失败";
                break;
        }

        return error;
    }
}
