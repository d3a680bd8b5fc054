/*
 * Picks the command-building helper for a unit type by substring match, testing BJ, then BT, then
 * V50. An empty type, or one matching none of these, logs an error and gives null, which
 * CommitManager treats as an unsupported device.
 */
package com.lorvalix.sharecar.manager;

import android.text.TextUtils;
import android.util.Log;

import com.lorvalix.sharecar.bj.BJCommitHelper;
import com.lorvalix.sharecar.bt.BTCommitHelper;
import com.lorvalix.sharecar.bv50.V50CommitHelper;

/**
 * 蓝牙协议
 */

public class BlueCommitFactory {

    public static CommitHelper create(String unitType) {
        if (!TextUtils.isEmpty(unitType)) {
            // The first match wins, so a type such as "BT-V50" contains both BT and V50 and gets
            // the BT helper.
            if (unitType.contains(SCSDKInfo.UNIT_TYPE_BJ)) {
                return BJCommitHelper.getInstance();
            } else if (unitType.contains(SCSDKInfo.UNIT_TYPE_BT)) {
                return BTCommitHelper.getInstance();
            } else if (unitType.contains(SCSDKInfo.UNIT_TYPE_V50)) {
                return V50CommitHelper.getInstance();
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
