package com.lorvalix.sharecar.service;

/**
 * 网络指令回调
 */
public interface NetCommitListener {
    /**
     * Code 1 is success; msg is the server's message, or the error's when the request failed.
     */
    void result(int code, String msg);
}
