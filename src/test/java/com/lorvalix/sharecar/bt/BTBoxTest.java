/*
 * Tests BT and V50 boxes switched on with one shared password; setUp disconnects both MACs and
 * switches both boxes on again before each test. The tests cover opening and reading the state,
 * the confirm commands, a second findCar getting an await code, a wrong password, the missing V50
 * close, and BTResponse frame rules.
 */
package com.lorvalix.sharecar.bt;

import com.lorvalix.sharecar.Phone;
import com.lorvalix.sharecar.manager.BlueSendFactory;
import com.lorvalix.sharecar.manager.CommitListener;
import com.lorvalix.sharecar.manager.CommitManager;
import com.lorvalix.sharecar.vo.ResponseCarState;
import com.lorvalix.standin.CarBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BTBoxTest {

    private static final String BT = "BT";
    private static final String V50 = "V50";
    private static final String MAC = "00:11:22:AA:BB:02";
    private static final String V50_MAC = "00:11:22:AA:BB:03";
    private static final byte[] PWD = "123456".getBytes();

    @Before
    public void setUp() {
        Phone.start();
        CommitManager.disconnect(MAC, null);
        CommitManager.disconnect(V50_MAC, null);
        CarBox.switchOn(MAC, PWD);
        CarBox.switchOn(V50_MAC, PWD);
    }

    @Test
    public void openLockThenStateShowsOpen() throws Exception {
        Phone open = new Phone();
        CommitManager.openLock(BT, MAC, PWD, open);
        assertEquals(0, open.code());

        Phone state = new Phone();
        CommitManager.getCarState(BT, MAC, PWD, state);
        assertFalse(state.state().lockClose);
        assertTrue(state.state().doorClose);
    }

    @Test
    public void confirmsFollowTheLock() throws Exception {
        Phone open = new Phone();
        CommitManager.openLockConfirm(BT, MAC, PWD, open);
        assertFalse(open.state().lockClose);

        Phone close = new Phone();
        CommitManager.closeLockConfirm(BT, MAC, PWD, close);
        assertTrue(close.state().lockClose);
    }

    @Test
    public void findCarTwiceAtOnceGetsAwait() throws Exception {
        Phone first = new Phone();
        CommitManager.findCar(BT, MAC, PWD, first);
        assertEquals(0, first.code());

        Phone second = new Phone();
        // Sent straight through BlueSendFactory right after the first findCar succeeded; the test
        // expects COMMIT_CODE_ERR_AWAIT rather than a second success.
        BlueSendFactory.create(BT).start(MAC, BTCommitHelper.getInstance().getFindCar(PWD), second);
        assertEquals(CommitListener.COMMIT_CODE_ERR_AWAIT, second.code());
    }

    @Test
    public void wrongPasswordIsReported() throws Exception {
        Phone phone = new Phone();
        // The box holds 123456 but gets 654321, and its result code reaches the listener
        // unchanged.
        CommitManager.openLock(BT, MAC, "654321".getBytes(), phone);
        assertEquals(CommitListener.COMMIT_CODE_ERR_PASSWORD, phone.code());
    }

    @Test
    public void v50HasNoCloseButConfirmStillReadsTheState() throws Exception {
        // Opens first, so the lock is known to be open when the unsupported close runs.
        CommitManager.openLock(V50, V50_MAC, PWD, new Phone());
        Phone close = new Phone();
        CommitManager.closeLock(V50, V50_MAC, PWD, close);
        assertEquals(CommitListener.COMMIT_CODE_ERR_DEVICE_NO_SUPPORT, close.code());

        Phone confirm = new Phone();
        CommitManager.closeLockConfirm(V50, V50_MAC, PWD, confirm);
        // The confirm still reads the state, and the lock stays open because nothing closed it.
        assertFalse(confirm.state().lockClose);
    }

    @Test
    public void frameRules() {
        // State 0x2A is binary 0101010, so bits 1, 3 and 5 are set and read as doors, right front
        // and right rear closed. Bits 0, 2, 4 and 6 are clear and read as lock, left front, left
        // rear and trunk open. The last byte is filled in by checksum over the first 4.
        byte[] frame = {(byte) 0xAA, 0x04, 0, 0x2A, 0};
        frame[4] = BTCommit.checksum(frame, 4);
        BTResponse state = BTResponse.parse(frame);
        assertTrue(state.isSuccess());
        assertEquals("04", state.getSign());
        ResponseCarState car = state.getCarState();
        assertFalse(car.lockClose);
        assertTrue(car.doorClose);
        assertFalse(car.lfDoorClose);
        assertTrue(car.rfDoorClose);
        assertFalse(car.lbDoorClose);
        assertTrue(car.rbDoorClose);
        assertFalse(car.trunkClose);

        // Flipping the checksum's low bit makes the frame fail the check, so it keeps no sign and
        // code 14.
        frame[4] ^= 1;
        BTResponse badChecksum = BTResponse.parse(frame);
        assertFalse(badChecksum.isSuccess());
        assertNull(badChecksum.getSign());
        assertEquals(CommitListener.COMMIT_CODE_ERR_FAIL, badChecksum.getCode());
        // A 3-byte frame is shorter than the 4-byte minimum and also gives 14.
        assertEquals(CommitListener.COMMIT_CODE_ERR_FAIL, BTResponse.parse(new byte[]{(byte) 0xAA, 1, 0}).getCode());
    }
}
