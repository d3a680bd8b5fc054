/*
 * Turns each door, find and state request into a BTCommit with the matching command code; the
 * power requests return null. Double-checked locking keeps one instance, and the protected
 * constructor lets V50CommitHelper subclass it.
 */
package com.lorvalix.sharecar.bt;

import com.lorvalix.sharecar.manager.CommitHelper;
import com.lorvalix.sharecar.vo.BlueCommit;

public class BTCommitHelper extends CommitHelper {

    /**
     * Holds only this class's instance; V50CommitHelper keeps its own field, so the two
     * getInstance calls never share an object.
     */
    private static BTCommitHelper instance = null;

    protected BTCommitHelper() {

    }

    public static BTCommitHelper getInstance() {
        if (instance == null) {
            synchronized (BTCommitHelper.class) {//并发情况下再次检查
                if (instance == null) {
                    instance = new BTCommitHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public BlueCommit getFindCar(byte[] pwd) {
        return new BTCommit(pwd, BTCommit.COM_FIND_CAR);
    }

    @Override
    public BlueCommit getCarState(byte[] pwd) {
        return new BTCommit(pwd, BTCommit.COM_GET_STATE);
    }

    @Override
    public BlueCommit getOpenDoor(byte[] pwd) {
        return new BTCommit(pwd, BTCommit.COM_OPEN_DOOR);
    }

    @Override
    public BlueCommit getCloseDoor(byte[] pwd) {
        return new BTCommit(pwd, BTCommit.COM_CLOSE_DOOR);
    }

    /**
     * BT has no power command.
     */
    @Override
    public BlueCommit getPowerOn(byte[] pwd) {
        // The power-off request below also returns null, for the same reason.
        return null;
    }

    @Override
    public BlueCommit getPowerOff(byte[] pwd) {
        return null;
    }
}
