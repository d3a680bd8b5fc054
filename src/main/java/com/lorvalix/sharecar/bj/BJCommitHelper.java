/*
 * Builds the BJCommit objects for each command, and through genCmd the encrypted text they carry.
 * A lazily created singleton maps each CommitHelper factory method to a BJCommit with the matching
 * command code. The BJCommit constructor then calls back into genCmd with the key as a String.
 * genCmd puts a seconds count and fixed fields in front of the code, then encrypts the whole line
 * with RSAUtils.encryptPriKey.
 */
package com.lorvalix.sharecar.bj;

import com.lorvalix.bluetooth.library.utils.BluetoothLog;
import com.lorvalix.sharecar.manager.CommitHelper;
import com.lorvalix.sharecar.utils.RSAUtils;
import com.lorvalix.sharecar.vo.BlueCommit;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BJCommitHelper extends CommitHelper {

    private static BJCommitHelper instance = null;

    private BJCommitHelper() {

    }

    /**
     * Creates the instance on the first call; the second null check inside the lock keeps two
     * racing threads from each making one.
     */
    public static BJCommitHelper getInstance() {
        if (instance == null) {
            synchronized (BJCommitHelper.class) {//并发情况下再次检查
                if (instance == null) {
                    instance = new BJCommitHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public BJCommit getFindCar(byte[] priKey) {
        return new BJCommit(priKey, BJCommit.COM_FIND_CAR);
    }

    @Override
    public BJCommit getCarState(byte[] priKey) {
        return new BJCommit(priKey, BJCommit.COM_GET_STATE);
    }

    @Override
    public BJCommit getOpenDoor(byte[] priKey) {
        return new BJCommit(priKey, BJCommit.COM_OPEN_DOOR);
    }

    @Override
    public BJCommit getCloseDoor(byte[] priKey) {
        return new BJCommit(priKey, BJCommit.COM_CLOSE_DOOR);
    }

    @Override
    public BlueCommit getPowerOn(byte[] priKey) {
        return new BJCommit(priKey, BJCommit.COM_POWER_ON);
    }

    @Override
    public BlueCommit getPowerOff(byte[] priKey) {
        return new BJCommit(priKey, BJCommit.COM_POWER_OFF);
    }


    /**
     * 根据密钥与原始指令，生成对应的指令
     *
     * @param priKey 密钥
     * @param cmd    指令
     * @return 加密后的指令
     */
    public String genCmd(String priKey, String cmd) {
        Calendar rightNow = Calendar.getInstance();
        // The seconds count therefore runs up to one month after the current time, not up to now.
        rightNow.add(Calendar.MONTH, 1);
        String startDate = "2000-01-01 00:00:00";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The start text is parsed in the device's default time zone, so startTime is local
            // midnight.
            long startTime = formatter.parse(startDate).getTime();
            long dis = rightNow.getTimeInMillis() - startTime;
            // Integer division drops the milliseconds, so 1234567 ms gives 1234 s.
            long disLong = dis / 1000;
            // For 1234 seconds and code "82" this gives "1234|013|S|00000000|82" before
            // encryption.
            String comString = disLong + "|013|S|00000000|" + cmd;
            BluetoothLog.d("ComString：" + comString);
            String enComString = RSAUtils.encryptPriKey(comString, priKey);
            BluetoothLog.d("enComString：" + enComString);
            return enComString;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse or encryption exception ends here, so the caller gets null and BJCommit stores a
        // null command.
        return null;
    }


}
