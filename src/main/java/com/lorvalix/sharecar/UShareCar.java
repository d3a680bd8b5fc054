/*
 * Holds process-wide static setup: init passes the Android context to BluetoothContext, and setEnv
 * and getEnv store and read one environment code that starts as ENV_DEV.
 */
package com.lorvalix.sharecar;

import android.content.Context;

import com.lorvalix.bluetooth.library.BluetoothContext;

/**
 * 初始化类
 */

public class UShareCar {
    /**
     * 开发环境
     */
    public static final int ENV_DEV = 0;
    /**
     * 测试环境
     */
    public static final int ENV_PRE = 1;
    /**
     * 生产环境
     */
    public static final int ENV_PRO = 2;
    private static int env = ENV_DEV;

    /**
     * 初始化蓝牙对象
     *
     * @param context
     */
    public static void init(Context context) {
        BluetoothContext.set(context);
    }

    /**
     * 设置当前的环境
     *
     * @param env
     */
    public static void setEnv(int env) {
        // The value is not checked against the three ENV_ constants, so any int is stored as
        // given.
        UShareCar.env = env;
    }

    /**
     * 获取当前的环境
     *
     * @return
     */
    public static int getEnv() {
        return env;
    }
}
