/*
 * Reuses every BT frame for V50 boxes except closing the door, which returns null.
 */
package com.lorvalix.sharecar.bv50;

import com.lorvalix.sharecar.bt.BTCommitHelper;
import com.lorvalix.sharecar.vo.BlueCommit;

/**
 * V50 盒子使用 BT 的指令帧，但没有关门指令
 */
public class V50CommitHelper extends BTCommitHelper {

    private static V50CommitHelper instance = null;

    /**
     * Private, so nothing can extend this class.
     */
    private V50CommitHelper() {

    }

    public static V50CommitHelper getInstance() {
        if (instance == null) {
            synchronized (V50CommitHelper.class) {//并发情况下再次检查
                if (instance == null) {
                    instance = new V50CommitHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public BlueCommit getCloseDoor(byte[] pwd) {
        // BTBoxTest shows that closeLock on a V50 then ends with
        // COMMIT_CODE_ERR_DEVICE_NO_SUPPORT.
        return null;
    }
}
