/*
 * Holds the unit type names that both factories match by substring, and a version tag; getVerson
 * gives "a_BT_BJ_V50_1.0.0".
 */
package com.lorvalix.sharecar.manager;

/**
 * 信息提取
 */

public class SCSDKInfo {

    public static final String UNIT_TYPE_BJ = "BJ";
    public static final String UNIT_TYPE_BT = "BT";
    public static final String UNIT_TYPE_V50 = "V50";

    public static final String ver = "1.0.0";

    public static String getVerson(){
        return "a_" + UNIT_TYPE_BT +  "_" + UNIT_TYPE_BJ +  "_" + UNIT_TYPE_V50 +  "_" + ver;
    }
}
