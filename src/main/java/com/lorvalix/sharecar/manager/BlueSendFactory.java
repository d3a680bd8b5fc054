/*
 * Picks the Bluetooth sender for a unit type, using the same substring tests in the same order as
 * BlueCommitFactory. A type that yields a command helper there therefore also yields a sender
 * here, and an empty or unknown type logs an error and gives null.
 */
package com.lorvalix.sharecar.manager;

import android.text.TextUtils;
import android.util.Log;

import com.lorvalix.sharecar.bj.BJSendManager;
import com.lorvalix.sharecar.bt.BTSendManager;
import com.lorvalix.sharecar.bv50.V50SendManager;

/**
 * 蓝牙信息发送
 */
public class BlueSendFactory {

    /**
     * A type containing several names gets the sender for the first one matched in the order BJ,
     * BT, V50.
     */
    public static BlueSendManager create(String unitType) {
        if (!TextUtils.isEmpty(unitType)) {
            if (unitType.contains(SCSDKInfo.UNIT_TYPE_BJ)) {
                return BJSendManager.getInstance();
            } else if (unitType.contains(SCSDKInfo.UNIT_TYPE_BT)) {
                return BTSendManager.getInstance();
            } else if (unitType.contains(SCSDKInfo.UNIT_TYPE_V50)) {
                return V50SendManager.getInstance();
            } else {
                Log.e("BlueSendFactory", "unitType no exist");
                return null;
            }

        } else {
            Log.e("BlueSendFactory", "unitType is null");
            return null;
        }
    }

}
