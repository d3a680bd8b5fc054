/*
 * Result callback for car commands, plus the shared result codes. Zero means success; the other
 * codes are failures that getCodeMsg turns into messages and that mock mode can replay.
 */
package com.lorvalix.sharecar.manager;

/**
 * 信息提交回调
 */
public interface CommitListener {

    int COMMIT_CODE_SUCCEED = 0;
    int COMMIT_CODE_ERR_TIMED_OUT = 11;
    int COMMIT_CODE_ERR_FAIL = 14;
    int COMMIT_CODE_ERR_CONNECT = 15;
    int COMMIT_CODE_ERR_SECRET_KEY = 16;
    int COMMIT_CODE_ERR_PASSWORD = 17;
    int COMMIT_CODE_ERR_AWAIT = 18;
    int COMMIT_CODE_ERR_ADDRESS = 20;
    int COMMIT_CODE_ERR_SUPPORT = 21;
    int COMMIT_CODE_ERR_OPEN_BLUE = 22;
    int COMMIT_CODE_ERR_DEVICE_NO_SUPPORT = 23;

    void success();
    void fail(int code);
}
