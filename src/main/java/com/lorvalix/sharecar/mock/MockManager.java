/*
 * Holds mock-mode settings in one shared instance: an on/off flag, the result code to answer with,
 * and the lock and door states. Each value can be changed at any time through plain getters and
 * setters, without locking.
 */
package com.lorvalix.sharecar.mock;

/**
 * 模拟模式（单例）：开启后 CommitManager 不走蓝牙，直接按这里的设置回复
 */
public class MockManager {

    /**
     * volatile makes the double-checked locking below publish a fully built instance to other
     * threads.
     */
    private static volatile MockManager instance = null;

    /**
     * Off by default.
     */
    private boolean model = false;
    /**
     * 0 is the success code elsewhere in this SDK, so a mock reply succeeds unless this is
     * changed.
     */
    private int code = 0;
    /**
     * Lock and doors default to closed.
     */
    private boolean lockClose = true;
    private boolean doorClose = true;

    private MockManager() {

    }

    public static MockManager getInstance() {
        if (instance == null) {
            synchronized (MockManager.class) {//并发情况下再次检查
                if (instance == null) {
                    instance = new MockManager();
                }
            }
        }
        return instance;
    }

    public boolean getModel() {
        return model;
    }

    public void setModel(boolean model) {
        this.model = model;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean getLockClose() {
        return lockClose;
    }

    public void setLockClose(boolean lockClose) {
        this.lockClose = lockClose;
    }

    public boolean getDoorClose() {
        return doorClose;
    }

    public void setDoorClose(boolean doorClose) {
        this.doorClose = doorClose;
    }
}
