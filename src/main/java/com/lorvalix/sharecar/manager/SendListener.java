/*
 * Send result: a parsed Response, or an error code with raw bytes (null from checkBluetooth).
 */
package com.lorvalix.sharecar.manager;

import com.lorvalix.sharecar.vo.Response;

/**
 * 发送监听
 */
public interface SendListener {
    void success(Response data);
    void fail(int code, byte[] result);
}
