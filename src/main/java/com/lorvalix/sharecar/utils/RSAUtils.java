package com.lorvalix.sharecar.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加密
 */
public class RSAUtils {

    /**
     * Encrypts data with an RSA private key given as Base64 PKCS#8 text; returns Base64 without
     * line breaks.
     */
    public static String encryptPriKey(String data, String priKey) throws Exception {
        byte[] keyBytes = Base64.decode(priKey, Base64.DEFAULT);
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
