/*
 * Tests BJ commands against a CarBox that holds the public half of one RSA pair; the commands
 * carry the private half as Base64 text. Before each test setUp starts the SDK, disconnects the
 * MAC and switches the box on again. The tests cover connecting, lock and state commands, the
 * error codes given before and after sending, the read of a 20-byte reply and BJResponse parsing.
 * Phone.code returns -1 when no callback arrives within 10 seconds, so each assertion also shows
 * that the listener was called.
 */
package com.lorvalix.sharecar.bj;

import android.content.pm.PackageManager;
import android.os.Looper;

import com.lorvalix.sharecar.Phone;
import com.lorvalix.sharecar.manager.BlueClientManager;
import com.lorvalix.sharecar.manager.CommitManager;
import com.lorvalix.sharecar.vo.ResponseCarState;
import com.lorvalix.standin.CarBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BJBoxTest {

    private static final String BJ = "BJ";
    private static final String MAC = "00:11:22:AA:BB:01";
    /**
     * Generated once for the class, so every test and every switchOn share one key pair.
     */
    private static final KeyPair KEYS = newKeyPair();
    private static final byte[] KEY = Base64.getEncoder().encodeToString(KEYS.getPrivate().getEncoded()).getBytes();

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            // A static initializer cannot throw checked exceptions, so they are wrapped.
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void setUp() {
        Phone.start();
        // A null listener is passed because the result does not matter; it only drops a connection
        // an earlier test may have left.
        CommitManager.disconnect(MAC, null);
        CarBox.switchOn(MAC, KEYS.getPublic());
    }

    @Test
    public void connectAndDisconnect() throws Exception {
        Phone connect = new Phone();
        CommitManager.connect(BJ, MAC, connect);
        assertEquals(0, connect.code());
        // The test expects status 2 while connected and 0 after disconnect.
        assertEquals(2, BlueClientManager.getClient().getConnectStatus(MAC));

        // Connecting to a MAC that is already connected still reports success.
        Phone again = new Phone();
        CommitManager.connect(BJ, MAC, again);
        assertEquals(0, again.code());

        Phone disconnect = new Phone();
        CommitManager.disconnect(MAC, disconnect);
        assertEquals(0, disconnect.code());
        assertEquals(0, BlueClientManager.getClient().getConnectStatus(MAC));
    }

    @Test
    public void openLockThenStateShowsOpen() throws Exception {
        Phone open = new Phone();
        CommitManager.openLock(BJ, MAC, KEY, open);
        assertEquals(0, open.code());

        Phone state = new Phone();
        CommitManager.getCarState(BJ, MAC, KEY, state);
        assertFalse(state.state().lockClose);
        assertTrue(state.state().doorClose);
    }

    @Test
    public void closeLockConfirmShowsClosed() throws Exception {
        CommitManager.openLock(BJ, MAC, KEY, new Phone());
        Phone close = new Phone();
        CommitManager.closeLock(BJ, MAC, KEY, close);
        assertEquals(0, close.code());

        Phone confirm = new Phone();
        CommitManager.closeLockConfirm(BJ, MAC, KEY, confirm);
        assertTrue(confirm.state().lockClose);
    }

    @Test
    public void openLockConfirmShowsOpen() throws Exception {
        Phone confirm = new Phone();
        CommitManager.openLockConfirm(BJ, MAC, KEY, confirm);
        assertFalse(confirm.state().lockClose);
    }

    @Test
    public void findCarWhenTheBoxAnswers() throws Exception {
        Phone find = new Phone();
        CommitManager.findCar(BJ, MAC, KEY, find);
        assertEquals(0, find.code());
    }

    @Test
    public void errorsBeforeAndAfterSending() throws Exception {
        Phone lowerCase = new Phone();
        CommitManager.openLock(BJ, MAC.toLowerCase(), KEY, lowerCase);
        // The MAC is the same box in lower case, yet the test expects code 20.
        assertEquals(20, lowerCase.code());

        Phone noBox = new Phone();
        CommitManager.openLock(BJ, "00:11:22:AA:BB:FF", KEY, noBox);
        assertEquals(11, noBox.code());

        KeyPair other = newKeyPair();
        Phone wrongKey = new Phone();
        // A private key from another pair does not match the box's public key; the test expects
        // 14.
        CommitManager.openLock(BJ, MAC, Base64.getEncoder().encodeToString(other.getPrivate().getEncoded()).getBytes(), wrongKey);
        assertEquals(14, wrongKey.code());

        Phone noKey = new Phone();
        // A null key also ends as 14.
        CommitManager.openLock(BJ, MAC, null, noKey);
        assertEquals(14, noKey.code());

        Phone unknownUnit = new Phone();
        CommitManager.openLock("XX", MAC, KEY, unknownUnit);
        // A unit type with no manager gives 23.
        assertEquals(23, unknownUnit.code());
    }

    @Test
    public void replyOfExactlyTwentyBytesIsRead() throws Exception {
        // The box echoes the command it does not know: "0|013|R|0123456789|1" is one 20-byte chunk.
        Phone reply = new Phone();
        // Bypasses CommitManager and sends a command the box does not know straight to
        // BJSendManager.
        BJSendManager.getInstance().send(MAC, null, new BJCommit(KEY, "0123456789"), reply);
        // Runs the main looper's tasks for one second of Robolectric time so that callbacks posted
        // there run. The expected 14, rather than -1, shows that a reply of exactly 20 bytes
        // reached the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(14, reply.code());
    }

    @Test
    public void noBluetoothLe() throws Exception {
        // Turns BLE off after setUp turned it on; the command is then expected to fail with 21.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        Phone phone = new Phone();
        CommitManager.openLock(BJ, MAC, KEY, phone);
        assertEquals(21, phone.code());
    }

    @Test
    public void parseReadsLockAndDoorBits() {
        // A status field of 000010 reads as lock and doors closed; 0000A0 reads as lock, doors and
        // both rear doors open, with the right front door closed.
        BJResponse closed = BJResponse.parse("0|013|R|61|0,S,000010".getBytes());
        assertTrue(closed.isSuccess());
        assertEquals("61", closed.getSign());
        assertTrue(closed.getCarState().lockClose);
        assertTrue(closed.getCarState().doorClose);

        ResponseCarState open = BJResponse.parse("0|013|R|61|0,S,0000A0".getBytes()).getCarState();
        assertFalse(open.lockClose);
        assertFalse(open.doorClose);
        assertFalse(open.lbDoorClose);
        assertFalse(open.rbDoorClose);
        assertTrue(open.rfDoorClose);

        // A result field of 1 is not a success.
        assertFalse(BJResponse.parse("0|013|R|82|1".getBytes()).isSuccess());
        // Status fields of the wrong length, 00001 and 0010, give no car state at all.
        assertNull(BJResponse.parse("0|013|R|61|0,S,00001".getBytes()).getCarState());
        assertNull(BJResponse.parse("0|013|R|61|0,S,0010".getBytes()).getCarState());
    }
}
