/*
 * Gives V50 units their own singleton, which behaves exactly as BTSendManager does.
 */
package com.lorvalix.sharecar.bv50;

import com.lorvalix.sharecar.bt.BTSendManager;

/**
 * V50 盒子与 BT 盒子通信方式相同
 */
public class V50SendManager extends BTSendManager {

    /**
     * Separate from BTSendManager's instance, so V50 and BT boxes do not share one manager.
     */
    private static V50SendManager sInstance;

    private V50SendManager() {
        super();
    }

    public static V50SendManager getInstance() {
        if (sInstance == null) {
            synchronized (V50SendManager.class) {//并发情况下再次检查
                if (sInstance == null) {
                    sInstance = new V50SendManager();
                }
            }
        }
        return sInstance;
    }
}
