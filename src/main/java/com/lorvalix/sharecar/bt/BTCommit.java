/*
 * Builds one BT command frame: head 0xAA, command byte, password length, the password, then the
 * XOR of every byte before it. Example: a 6-byte password gives a 10-byte frame whose last byte is
 * the XOR of the first 9. sign turns the command byte into two hex digits; BTSendManager matches
 * that sign against the reply's. BTResponse reuses checksum and sign to check replies.
 */
package com.lorvalix.sharecar.bt;

import com.lorvalix.sharecar.vo.BlueCommit;

/**
 * BT 指令帧：0xAA、指令、密码长度、密码、校验（之前所有字节的异或）
 */
public class BTCommit extends BlueCommit {

    public static final byte HEAD = (byte) 0xAA;

    //开门
    public static final byte COM_OPEN_DOOR = 0x01;
    //关门
    public static final byte COM_CLOSE_DOOR = 0x02;
    //找车
    public static final byte COM_FIND_CAR = 0x03;
    //车辆当前状态
    public static final byte COM_GET_STATE = 0x04;

    private final byte[] pwd;
    private final byte command;

    /**
     * A null password makes getCommit throw, which send reports as 14.
     */
    public BTCommit(byte[] pwd, byte command) {
        this.pwd = pwd;
        this.command = command;
    }

    @Override
    public byte[] getCommit() {
        // The length byte is a cast, so a password longer than 255 bytes would not fit in it.
        byte[] frame = new byte[pwd.length + 4];
        frame[0] = HEAD;
        frame[1] = command;
        frame[2] = (byte) pwd.length;
        System.arraycopy(pwd, 0, frame, 3, pwd.length);
        frame[frame.length - 1] = checksum(frame, frame.length - 1);
        return frame;
    }

    @Override
    public String getSign() {
        return sign(command);
    }

    /**
     * Example: command 0x04 gives "04", the sign BTResponse gives a state reply.
     */
    public static String sign(byte command) {
        return String.format("%02X", command);
    }

    /**
     * XOR of the first length bytes.
     */
    public static byte checksum(byte[] bytes, int length) {
        // With length 0 the checksum is 0.
        byte sum = 0;
        for (int i = 0; i < length; i++) {
            sum ^= bytes[i];
        }
        return sum;
    }
}
