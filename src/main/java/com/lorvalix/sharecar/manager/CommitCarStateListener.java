/*
 * Callback for car-state queries: the parsed state, or a CommitListener error code.
 */
package com.lorvalix.sharecar.manager;

import com.lorvalix.sharecar.vo.ResponseCarState;

/**
 * 信息提交回调
 */
public interface CommitCarStateListener {
    void succeed(ResponseCarState state);
    void fail(int code);
}
