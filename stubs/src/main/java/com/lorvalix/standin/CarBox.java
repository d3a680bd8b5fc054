/*
 * Stand-in for the car's box, a device that cannot be had here. Switched on at a MAC, it answers
 * what the Bluetooth library stand-in writes to it: a BJ box (switched on with the RSA public key
 * that matches the app's private key) answers BJ commands, a BT or V50 box (switched on with its
 * password) answers BT frames. Its lock changes with the open and close commands.
 */
package com.lorvalix.standin;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public class CarBox {

    private static final Map<String, CarBox> BOXES = new ConcurrentHashMap<>();
    private static final long FIND_CAR_MILLIS = 3000;

    private final PublicKey publicKey;
    private final byte[] password;
    private boolean lockClose = true;
    private long findCarUntil;

    private CarBox(PublicKey publicKey, byte[] password) {
        this.publicKey = publicKey;
        this.password = password;
    }

    /**
     * A BJ box, which decrypts its commands with this public key.
     */
    public static CarBox switchOn(String mac, PublicKey publicKey) {
        CarBox box = new CarBox(publicKey, null);
        BOXES.put(mac, box);
        return box;
    }

    /**
     * A BT or V50 box, which checks this password.
     */
    public static CarBox switchOn(String mac, byte[] password) {
        CarBox box = new CarBox(null, password);
        BOXES.put(mac, box);
        return box;
    }

    public static CarBox at(String mac) {
        return BOXES.get(mac);
    }

    public synchronized byte[] answer(byte[] command) {
        return password == null ? answerBJ(command) : answerBT(command);
    }

    /**
     * Command: Base64 of "<seconds>|013|S|00000000|<cmd>" encrypted with the private key. Answer:
     * "0|013|R|<cmd>|<0 done, 1 not>", and for 61 ",S,<hex>" with bit 19 lock (1 = closed) and
     * bit 18 doors (0 = closed).
     */
    private byte[] answerBJ(byte[] command) {
        String cmd;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            String plain = new String(cipher.doFinal(Base64.getDecoder().decode(command)), StandardCharsets.UTF_8);
            cmd = plain.split("\\|")[4];
        } catch (Exception e) {
            return "0|013|R||1".getBytes(StandardCharsets.UTF_8);
        }
        boolean done = true;
        if ("82".equals(cmd)) {
            lockClose = false;
        } else if ("83".equals(cmd)) {
            lockClose = true;
        } else if (!"67".equals(cmd) && !"61".equals(cmd)) {
            done = false;
        }
        String answer = "0|013|R|" + cmd + "|" + (done ? "0" : "1");
        if ("61".equals(cmd)) {
            answer += ",S," + (lockClose ? "000010" : "000000");
        }
        return answer.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Frame: 0xAA, command, password length, password, XOR checksum. Answer: 0xAA, command,
     * result (0 done, 14 bad frame, 17 wrong password, 18 find car under way), for 0x04 the
     * state byte (1 = closed: bit 0 lock, bits 1-5 doors, bit 6 trunk), XOR checksum.
     */
    private byte[] answerBT(byte[] frame) {
        byte cmd = frame.length > 1 ? frame[1] : 0;
        int result = 0;
        if (frame.length < 4 || frame[0] != (byte) 0xAA || frame[2] != frame.length - 4
                || xor(frame, frame.length - 1) != frame[frame.length - 1]) {
            result = 14;
        } else if (!Arrays.equals(password, Arrays.copyOfRange(frame, 3, frame.length - 1))) {
            result = 17;
        } else if (cmd == 0x01) {
            lockClose = false;
        } else if (cmd == 0x02) {
            lockClose = true;
        } else if (cmd == 0x03) {
            long now = System.currentTimeMillis();
            if (now < findCarUntil) {
                result = 18;
            } else {
                findCarUntil = now + FIND_CAR_MILLIS;
            }
        } else if (cmd != 0x04) {
            result = 14;
        }
        byte[] answer = cmd == 0x04 ? new byte[]{(byte) 0xAA, cmd, (byte) result, (byte) (0x7E | (lockClose ? 1 : 0)), 0}
                : new byte[]{(byte) 0xAA, cmd, (byte) result, 0};
        answer[answer.length - 1] = xor(answer, answer.length - 1);
        return answer;
    }

    private static byte xor(byte[] bytes, int length) {
        byte sum = 0;
        for (int i = 0; i < length; i++) {
            sum ^= bytes[i];
        }
        return sum;
    }
}
