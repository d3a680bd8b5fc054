/*
 * Runs one scripted session of the SDK on a Robolectric phone against CarBox boxes of three unit
 * types and a PlatformServer, printing what each listener receives. run switches the boxes on
 * first, giving the BJ box the public half of a fresh RSA pair and giving the BT and V50 boxes one
 * shared password. It then starts the server, points NetCommitManager at it through a system
 * property and starts the SDK. Each box then goes through the same command sequence in drive.
 * Every command gets its own Print listener and is awaited before the next call, so commands never
 * overlap. Two single cases follow: a BJ open sent with a lower-case MAC, and a findCar sent to a
 * MAC where no box is switched on.
 */
package com.lorvalix.sharecar.example;

import android.app.Application;
import android.content.pm.PackageManager;

import com.lorvalix.sharecar.UShareCar;
import com.lorvalix.sharecar.manager.BlueSendManager;
import com.lorvalix.sharecar.manager.CommitCarStateListener;
import com.lorvalix.sharecar.manager.CommitListener;
import com.lorvalix.sharecar.manager.CommitManager;
import com.lorvalix.sharecar.manager.SCSDKInfo;
import com.lorvalix.sharecar.service.NetCommitManager;
import com.lorvalix.sharecar.vo.ResponseCarState;
import com.lorvalix.standin.CarBox;
import com.lorvalix.standin.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * What an app does with the SDK, on a phone that Robolectric stands in for, with box and server
 * stand-ins. Run it with: mvn -q test -Dtest=ShareCarExample
 */
@RunWith(RobolectricTestRunner.class)
public class ShareCarExample {

    /**
     * One upper-case MAC per unit type; lowerCaseMac sends the BJ one in lower case on purpose.
     */
    private static final String BJ_MAC = "00:11:22:AA:BB:01";
    private static final String BT_MAC = "00:11:22:AA:BB:02";
    private static final String V50_MAC = "00:11:22:AA:BB:03";
    /**
     * Both the BT and the V50 box are switched on with these bytes, and drive sends the same
     * bytes, so the passwords match.
     */
    private static final byte[] PASSWORD = "123456".getBytes();

    @Test
    public void run() throws Exception {
        byte[] bjKey = switchOnBoxes();
        PlatformServer server = PlatformServer.start();
        // NetCommitManager.getServer reads this property on every request and uses it in place of
        // the environment's base address, so it must be set before any network fallback runs.
        System.setProperty(NetCommitManager.SERVER_PROPERTY, server.getAddress());
        startApp();

        // The password parameter carries the Base64 private key for BJ and the plain password for
        // BT and V50.
        drive("BJ", BJ_MAC, bjKey);
        drive("BT", BT_MAC, PASSWORD);
        drive("V50", V50_MAC, PASSWORD);
        lowerCaseMac(bjKey);
        findCarOutOfRange(bjKey);
        server.stop();
    }

    /** Returns the app's BJ key: the private half of a fresh RSA pair, as Base64 PKCS#8 text. */
    private byte[] switchOnBoxes() throws Exception {
        // The BJ box keeps the public half; the app holds the private half in the Base64 PKCS#8
        // text form that RSAUtils.encryptPriKey decodes.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        CarBox.switchOn(BJ_MAC, keys.getPublic());
        CarBox.switchOn(BT_MAC, PASSWORD);
        CarBox.switchOn(V50_MAC, PASSWORD);
        // The java.util basic encoder writes no line breaks, so the key travels as one line of
        // text.
        return Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()).getBytes();
    }

    private void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        // BLE has to be reported before init; in BJBoxTest.noBluetoothLe the same command fails
        // with code 21 once the feature is off.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        UShareCar.init(app);
        // getServer would index its address table with this environment, but the property set in
        // run takes precedence.
        UShareCar.setEnv(UShareCar.ENV_DEV);
        System.out.println("SDK " + SCSDKInfo.getVerson());
    }

    private void drive(String unitType, String mac, byte[] password) throws Exception {
        System.out.println("\n== " + unitType + " at " + mac);
        Print connect = new Print("connect");
        CommitManager.connect(unitType, mac, connect);
        connect.await();
        Print openLockConfirm = new Print("openLockConfirm");
        CommitManager.openLockConfirm(unitType, mac, password, openLockConfirm);
        openLockConfirm.await();
        // For V50 this still reports the car state, with the lock left open, as BTBoxTest checks.
        Print closeLockConfirm = new Print("closeLockConfirm");
        CommitManager.closeLockConfirm(unitType, mac, password, closeLockConfirm);
        closeLockConfirm.await();
        Print getCarState = new Print("getCarState");
        CommitManager.getCarState(unitType, mac, password, getCarState);
        getCarState.await();
        Print findCar = new Print("findCar");
        CommitManager.findCar(unitType, mac, password, findCar);
        findCar.await();
        Print disconnect = new Print("disconnect");
        CommitManager.disconnect(mac, disconnect);
        disconnect.await();
    }

    private void lowerCaseMac(byte[] bjKey) throws Exception {
        System.out.println("\n== a lower-case MAC");
        Print openLock = new Print("openLock");
        // BJBoxTest expects this call to fail with code 20, so the run prints a failure here.
        CommitManager.openLock("BJ", BJ_MAC.toLowerCase(), bjKey, openLock);
        openLock.await();
    }

    private void findCarOutOfRange(byte[] bjKey) throws Exception {
        System.out.println("\n== a BJ car out of range: findCar asks the platform server");
        Print findCar = new Print("findCar");
        // No box is switched on at this MAC.
        CommitManager.findCar("BJ", "00:11:22:AA:BB:EE", bjKey, findCar);
        findCar.await();
    }

    /** Prints what a listener got. */
    private static class Print implements CommitListener, CommitCarStateListener {
        private final String job;
        /**
         * Counted down once by whichever callback fires, so each Print serves one command.
         */
        private final CountDownLatch done = new CountDownLatch(1);

        Print(String job) {
            this.job = job;
        }

        @Override
        public void success() {
            System.out.println(job + ": success");
            done.countDown();
        }

        @Override
        public void succeed(ResponseCarState state) {
            System.out.println(job + ": success\n" + state);
            done.countDown();
        }

        @Override
        public void fail(int code) {
            System.out.println(job + ": fail " + code + " " + BlueSendManager.getCodeMsg(code));
            done.countDown();
        }

        /**
         * Waits at most 10 seconds and ignores the timeout result, so a listener that never fires
         * only leaves its line unprinted and the run goes on.
         */
        void await() throws InterruptedException {
            done.await(10, TimeUnit.SECONDS);
        }
    }
}
