/*
 * Checks that CommitManager.findCar turns to the platform server when its Bluetooth command fails,
 * so the result depends only on whether PlatformServer answers. Each test gets a fresh server on a
 * free localhost port. NetCommitManager finds that server through a system property, which must be
 * set before findCar runs.
 */
package com.lorvalix.sharecar.service;

import com.lorvalix.sharecar.Phone;
import com.lorvalix.sharecar.UShareCar;
import com.lorvalix.sharecar.manager.CommitListener;
import com.lorvalix.sharecar.manager.CommitManager;
import com.lorvalix.standin.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NetCommitManagerTest {

    // No box is switched on at this MAC, so findCar's Bluetooth command fails.
    private static final String OUT_OF_RANGE = "00:11:22:AA:BB:EE";

    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        Phone.start();
        UShareCar.setEnv(UShareCar.ENV_PRE);
        server = PlatformServer.start();
        // The port is picked when the server starts, so the address is read back from this server
        // instead of being fixed.
        System.setProperty(NetCommitManager.SERVER_PROPERTY, server.getAddress());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void findCarFallsBackToTheServer() throws Exception {
        Phone phone = new Phone();
        CommitManager.findCar("BJ", OUT_OF_RANGE, "key".getBytes(), phone);
        assertEquals(CommitListener.COMMIT_CODE_SUCCEED, phone.code());
    }

    @Test
    public void findCarFailsWhenTheServerIsDown() throws Exception {
        // The property still names this address, but nothing listens there, so the server request
        // fails.
        server.stop();
        Phone phone = new Phone();
        CommitManager.findCar("BJ", OUT_OF_RANGE, "key".getBytes(), phone);
        assertEquals(CommitListener.COMMIT_CODE_ERR_FAIL, phone.code());
    }
}
