/*
 * Defines one Bluetooth command: getCommit gives the bytes to write, getSign the key that a
 * reply's sign must equal, and each command gets its own send option.
 */
package com.lorvalix.sharecar.vo;

/**
 * 一条蓝牙指令
 */
public abstract class BlueCommit {

    private final BlueSendOption sendOption = new BlueSendOption();

    public abstract byte[] getCommit();

    public abstract String getSign();

    public BlueSendOption getSendOption() {
        return sendOption;
    }
}
