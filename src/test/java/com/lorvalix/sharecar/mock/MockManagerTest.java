/*
 * Checks that, with the MockManager singleton in mock mode, CommitManager calls report to the
 * given Phone the code and car state set on that singleton instead of a Bluetooth result. Each
 * test sets values on the singleton, calls CommitManager, then reads code() or state() from the
 * Phone. The singleton is shared by every test, so setUp and tearDown set its mode and code each
 * time.
 */
package com.lorvalix.sharecar.mock;

import com.lorvalix.sharecar.Phone;
import com.lorvalix.sharecar.manager.CommitManager;
import com.lorvalix.sharecar.vo.ResponseCarState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// No box is switched on and no context is given: mock mode never touches Bluetooth.
@RunWith(RobolectricTestRunner.class)
public class MockManagerTest {

    private static final String MAC = "00:11:22:AA:BB:04";

    @Before
    public void setUp() {
        MockManager.getInstance().setModel(true);
    }

    @After
    public void tearDown() {
        // Resetting the code keeps a failing value such as 15 from reaching later tests.
        MockManager.getInstance().setModel(false);
        MockManager.getInstance().setCode(0);
    }

    @Test
    public void commitListenerGetsTheMockCode() throws Exception {
        Phone success = new Phone();
        CommitManager.openLock("BJ", MAC, null, success);
        // No code has been set in this test, so 0 comes from the default or from the last
        // tearDown.
        assertEquals(0, success.code());

        MockManager.getInstance().setCode(15);
        Phone fail = new Phone();
        CommitManager.connect("BJ", MAC, fail);
        assertEquals(15, fail.code());
    }

    @Test
    public void carStateListenerGetsTheMockState() throws Exception {
        MockManager.getInstance().setLockClose(false);
        MockManager.getInstance().setDoorClose(true);
        Phone phone = new Phone();
        CommitManager.openLockConfirm("BT", MAC, null, phone);
        ResponseCarState state = phone.state();
        assertFalse(state.lockClose);
        assertTrue(state.doorClose);
    }
}
