/*
 * Per-unit-type builders that turn a password into the BlueCommit for each car command.
 * BlueCommitFactory picks the subclass, and CommitManager sends the result.
 */
package com.lorvalix.sharecar.manager;

import com.lorvalix.sharecar.vo.BlueCommit;

/**
 * 协议说明
 */
public abstract class CommitHelper {

    public abstract BlueCommit getCarState(final byte[] pwd);

    public abstract BlueCommit getFindCar(final byte[] pwd);

    public abstract BlueCommit getOpenDoor(final byte[] pwd);

    public abstract BlueCommit getCloseDoor(final byte[] pwd);

    public abstract BlueCommit getPowerOn(final byte[] pwd);

    public abstract BlueCommit getPowerOff(final byte[] pwd);

}
