/*
 * Wraps one command code as a commit object. The constructor builds the encrypted command text
 * through the BJCommitHelper singleton and keeps the code as its sign. getCommit returns that
 * text's bytes.
 */
package com.lorvalix.sharecar.bj;

import com.lorvalix.sharecar.vo.BlueCommit;

public class BJCommit extends BlueCommit {

    //开门
    public static final String COM_OPEN_DOOR = "82";
    //关门
    public static final String COM_CLOSE_DOOR = "83";
    //找车
    public static final String COM_FIND_CAR = "67";
    //车辆当前状态
    public static final String COM_GET_STATE = "61";
    //获取token
    public static final String COM_GET_TOKEN = "1000";

    public static final String COM_POWER_ON = "";
    public static final String COM_POWER_OFF = "";

    private String command;
    private String sign; // 指令标记

    public BJCommit(byte[] priKey, String sign) {
        if (priKey != null) {
            // The key bytes become a String in the platform default charset before genCmd uses
            // them.
            command = BJCommitHelper.getInstance().genCmd(new String(priKey), sign);
        }
        this.sign = sign;
    }

    @Override
    public byte[] getCommit() {
        // If priKey was null, or genCmd returned null, command is null and this call throws;
        // BJSendManager.send catches that and reports COMMIT_CODE_ERR_FAIL.
        return command.getBytes();
    }

    @Override
    public String getSign() {
        return sign;
    }
}
