/*
 * Turns a raw reply from the car's Bluetooth device into a Response. parse reads the bytes as
 * text. If the text holds "|", the fourth field becomes the sign, and the first character of the
 * fifth field decides success, with "0" meaning success. If it holds ",", the third field is read
 * as hex, expanded to bits by hexString2binaryString, and bits 14 to 19 fill a ResponseCarState.
 */
package com.lorvalix.sharecar.bj;

import android.text.TextUtils;
import android.util.Log;

import com.lorvalix.sharecar.vo.Response;
import com.lorvalix.sharecar.vo.ResponseCarState;

/**
 * 指令响应结果
 */

public class BJResponse extends Response {

    private boolean success;
    private String sign;
    private byte[] data;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] getData() {
        return new byte[0];
    }

    @Override
    public String getSign() {
        return sign;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    public static BJResponse parse(byte[] bytes) {
        BJResponse bjResponse = new BJResponse();
        bjResponse.setData(bytes);
        // The bytes are decoded with the platform default charset.
        String result = new String(bytes);
        Log.v("tracy", "result=" + result);
        if (!TextUtils.isEmpty(result)) {
            // |分割的成功标示
            if (result.contains("|")) {
                // split takes a regex, so the pipe is escaped; trailing empty fields are dropped,
                // so a reply ending in "|" can count fewer than five fields.
                String[] split = result.split("\\|");
                if (split != null && split.length >= 5) {
                    bjResponse.setSign(split[3]);
                    String resultCode = split[4];
                    // Only the first character counts: "01" becomes "0" and succeeds, "10" becomes
                    // "1" and fails.
                    if (resultCode.length() > 1) {
                        resultCode = String.valueOf(resultCode.charAt(0));
                    }
                    bjResponse.setSuccess("0".equalsIgnoreCase(resultCode));
                }
            } else {
                // With "|" present but fewer than five fields, success keeps its default false and
                // the sign stays null.
                bjResponse.setSuccess(false);
            }


            // ,分割的获取车辆信息
            if (result.contains(",")) {
                String[] split = result.split(",");
                if (split.length >= 3) {
                    String hex = split[2];
                    // A null result, from an odd-length or null field, is treated as empty below,
                    // so no car state is set.
                    String binaryString = hexString2binaryString(hex);
                    Log.v("tracy", "binaryString=" + binaryString);

                    if (!TextUtils.isEmpty(binaryString)) {
                        char[] bits = binaryString.toCharArray();

                        // Twenty bits means at least five hex digits; the helper rejects odd
                        // lengths, so in practice the field needs six or more digits.
                        if (bits.length >= 20) {
                            ResponseCarState carState = new ResponseCarState();

                            // bits[0] is the high bit of the first hex digit. For hex "000010",
                            // bits 16 to 19 are "0001", so bits[19] is 1 and lockClose is true.
                            char lockBit = bits[19];
                            carState.lockClose = "1".equalsIgnoreCase(String.valueOf(lockBit));

                            char doorStateBit = bits[18];
                            // The lock bit means closed at 1, while this and the door and trunk
                            // bits below mean closed at 0.
                            carState.doorClose = "0".equalsIgnoreCase(String.valueOf(doorStateBit));

                            char doorBit = bits[17];
                            carState.rfDoorClose = "0".equalsIgnoreCase(String.valueOf(doorBit));

                            doorBit = bits[16];
                            // One bit sets both rear doors.
                            carState.lbDoorClose =
                                    carState.rbDoorClose = "0".equalsIgnoreCase(String.valueOf(doorBit));

                            doorBit = bits[15];
                            carState.lfDoorClose = "0".equalsIgnoreCase(String.valueOf(doorBit));

                            doorBit = bits[14];
                            carState.trunkClose = "0".equalsIgnoreCase(String.valueOf(doorBit));
                            bjResponse.setCarState(carState);
                        }
                    }
                }
            }
        }
        return bjResponse;
    }

    /**
     * 十六进制转二进制字符串
     */
    public static String hexString2binaryString(String hexString) {
        // Null or odd-length input gives null.
        if (hexString == null || hexString.length() % 2 != 0)
            return null;
        String bString = "", tmp;
        for (int i = 0; i < hexString.length(); i++) {
            // Each digit is padded to four bits: "A" gives "1010" and "3" gives "0011". A non-hex
            // digit makes parseInt throw NumberFormatException, which parse does not catch.
            tmp = "0000" + Integer.toBinaryString(Integer.parseInt(hexString.substring(i, i + 1), 16));
            bString += tmp.substring(tmp.length() - 4);
        }
        return bString;
    }
}
