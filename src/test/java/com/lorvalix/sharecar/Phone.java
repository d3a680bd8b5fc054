package com.lorvalix.sharecar;

import android.app.Application;
import android.content.pm.PackageManager;

import com.lorvalix.sharecar.manager.CommitCarStateListener;
import com.lorvalix.sharecar.manager.CommitListener;
import com.lorvalix.sharecar.manager.SendListener;
import com.lorvalix.sharecar.vo.Response;
import com.lorvalix.sharecar.service.NetCommitManager;
import com.lorvalix.sharecar.vo.ResponseCarState;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the SDK as an app does on a phone with Bluetooth LE, and records what a listener gets.
 */
public class Phone implements CommitListener, CommitCarStateListener, SendListener {

    private final CountDownLatch done = new CountDownLatch(1);
    private int code = -1;
    private ResponseCarState state;

    public static void start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        UShareCar.init(app);
        // No server listens here: a network fallback fails on this machine instead of calling a real host.
        System.setProperty(NetCommitManager.SERVER_PROPERTY, "http://localhost:1");
    }

    @Override
    public void success() {
        code = COMMIT_CODE_SUCCEED;
        done.countDown();
    }

    @Override
    public void succeed(ResponseCarState state) {
        this.state = state;
        success();
    }

    @Override
    public void fail(int code) {
        this.code = code;
        done.countDown();
    }

    @Override
    public void success(Response data) {
        success();
    }

    @Override
    public void fail(int code, byte[] result) {
        fail(code);
    }

    /**
     * The code that the listener got, 0 for success, -1 when it got nothing within 10 seconds.
     */
    public int code() throws InterruptedException {
        done.await(10, TimeUnit.SECONDS);
        return code;
    }

    public ResponseCarState state() throws InterruptedException {
        return code() == COMMIT_CODE_SUCCEED ? state : null;
    }
}
