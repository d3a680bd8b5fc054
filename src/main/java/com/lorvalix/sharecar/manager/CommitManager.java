/*
 * Public entry points for car commands. Each call first honours mock mode, answering at once from
 * MockManager, then rejects unit types that have no command helper. It then builds the command
 * with BlueCommitFactory and sends it through the sender that BlueSendFactory picks, turning
 * SendListener results into CommitListener or CommitCarStateListener calls. The confirm variants
 * chain a lock command into a state query, and findCar falls back to a network request when
 * Bluetooth fails.
 */
package com.lorvalix.sharecar.manager;

import com.lorvalix.sharecar.mock.MockManager;
import com.lorvalix.sharecar.service.NetCommitListener;
import com.lorvalix.sharecar.service.NetCommitManager;
import com.lorvalix.sharecar.vo.BlueCommit;
import com.lorvalix.sharecar.vo.Response;
import com.lorvalix.sharecar.vo.ResponseCarState;

/**
 * 车辆蓝牙指令管理类
 */

public class CommitManager {

    /**
     * 链接蓝牙
     */
    public static void connect(final String unitType, final String mac, final CommitListener listener) {

        // Mock mode answers before any type check, so even an unknown unit type succeeds or fails
        // as MockManager says.
        if (mock(listener)) {
            return;
        }

        if (!checkDeviceSupport(unitType)) {
            if (listener != null) {
                listener.fail(CommitListener.COMMIT_CODE_ERR_DEVICE_NO_SUPPORT);
            }
            return;
        }

        // The factory cannot return null here, because checkDeviceSupport passed and both
        // factories match the same names in the same order.
        BlueSendFactory.create(unitType).connect(mac, new SendListener() {

            @Override
            public void success(Response data) {
                if (listener != null) {
                    listener.success();
                }
            }

            // The raw result bytes are dropped, so callers see only the code.
            @Override
            public void fail(int code, byte[] result) {
                if (listener != null) {
                    listener.fail(code);
                }
            }
        });
    }

    /**
     * Has no mock or type check: the shared client is asked to disconnect, and the listener hears
     * success straight after that call, not after any disconnect event.
     */
    public static void disconnect(String mac, CommitListener listener) {
        BlueClientManager.getClient().disconnect(mac);
        if (listener != null) {
            listener.success();
        }
    }

    public static void findCar(final String unitType, final String mac, final byte[] password,
                               final CommitListener listener) {

        if (mock(listener)) {
            return;
        }

        if (!checkDeviceSupport(unitType)) {
            if (listener != null) {
                listener.fail(CommitListener.COMMIT_CODE_ERR_DEVICE_NO_SUPPORT);
            }
            return;
        }

        BlueCommit commit = BlueCommitFactory.create(unitType).getFindCar(password);
        BlueSendFactory.create(unitType).start(mac, commit, new SendListener() {

            @Override
            public void success(Response data) {
                if (listener != null) {
                    listener.success();
                }
            }

            // Any Bluetooth failure triggers a network find-car request with the same mac and
            // password, and the Bluetooth code is discarded.
            @Override
            public void fail(int code, byte[] result) {
                NetCommitManager.request(mac, password, new NetCommitListener() {

                    @Override
                    public void result(int code, String msg) {
                        // A network result of 1 counts as success; any other value becomes
                        // COMMIT_CODE_ERR_FAIL, whatever the message says.
                        if (code == 1) {
                            if (listener != null) {
                                listener.success();
                            }
                        } else {
                            if (listener != null) {
                                listener.fail(CommitListener.COMMIT_CODE_ERR_FAIL);
                            }
                        }
                    }
                });
            }
        });
    }

    public static void getCarState(final String unitType, final String mac, final byte[] password,
                                   final CommitCarStateListener listener) {

        if (mockCarState(listener)) {
            return;
        }

        if (!checkDeviceSupport(unitType)) {
            if (listener != null) {
                listener.fail(CommitListener.COMMIT_CODE_ERR_DEVICE_NO_SUPPORT);
            }
            return;
        }

        BlueCommit commit = BlueCommitFactory.create(unitType).getCarState(password);
        BlueSendFactory.create(unitType).start(mac, commit, new SendListener() {
            @Override
            public void success(Response data) {
                // Whatever getCarState returns, null included, goes to the listener unchanged.
                ResponseCarState responseCarState = data.getCarState();
                if (listener != null) {
                    listener.succeed(responseCarState);
                }
            }

            @Override
            public void fail(int code, byte[] result) {
                if (listener != null) {
                    listener.fail(code);
                }
            }
        });
    }

    /**
     * Shared send path for commands whose success carries no data: it forwards success and passes
     * failure codes straight through.
     */
    private static void executeCommon(final String unitType, final String mac,
                                      final CommitListener listener, BlueCommit commit) {
        BlueSendFactory.create(unitType).start(mac, commit, new SendListener() {
            @Override
            public void success(Response data) {
                if (listener != null) {
                    listener.success();
                }
            }

            @Override
            public void fail(int code, byte[] result) {
                if (listener != null) {
                    listener.fail(code);
                }
            }
        });
    }

    public static void openLock(final String unitType, final String mac, final byte[] password,
                                final CommitListener listener) {

        if (mock(listener)) {
            return;
        }

        if (!checkDeviceSupport(unitType)) {
            if (listener != null) {
                listener.fail(CommitListener.COMMIT_CODE_ERR_DEVICE_NO_SUPPORT);
            }
            return;
        }

        BlueCommit commit = BlueCommitFactory.create(unitType).getOpenDoor(password);
        executeCommon(unitType, mac, listener, commit);
    }

    public static void closeLock(final String unitType, final String mac, final byte[] password,
                                 final CommitListener listener) {

        if (mock(listener)) {
            return;
        }

        if (!checkDeviceSupport(unitType)) {
            if (listener != null) {
                listener.fail(CommitListener.COMMIT_CODE_ERR_DEVICE_NO_SUPPORT);
            }
            return;
        }

        BlueCommit commit = BlueCommitFactory.create(unitType).getCloseDoor(password);

        // A helper that builds no close command returns null here, and this is reported as
        // unsupported rather than sent.
        if (commit == null) {
            if (listener != null) {
                listener.fail(CommitListener.COMMIT_CODE_ERR_DEVICE_NO_SUPPORT);
            }
            return;
        }

        executeCommon(unitType, mac, listener, commit);
    }


    /**
     * Opens the lock, then queries the car state whether the open succeeded or failed, so the
     * caller learns the outcome from the lock and door flags rather than from the open's error
     * code.
     */
    public static void openLockConfirm(final String unitType, final String mac, final byte[] password,
                                       final CommitCarStateListener listener) {

        // In mock mode the state answer comes straight from MockManager and no open is attempted.
        if (mockCarState(listener)) {
            return;
        }

        openLock(unitType, mac, password, new CommitListener() {

            @Override
            public void success() {
                getCarState(unitType, mac, password, listener);
            }

            @Override
            public void fail(int code) {
                // The open's failure code is dropped; the listener gets only the state query's
                // result.
                getCarState(unitType, mac, password, listener);
            }
        });
    }

    /**
     * Same chain as openLockConfirm, but with the close command.
     */
    public static void closeLockConfirm(final String unitType, final String mac, final byte[] password,
                                        final CommitCarStateListener listener) {

        if (mockCarState(listener)) {
            return;
        }

        closeLock(unitType, mac, password, new CommitListener() {

            @Override
            public void success() {
                getCarState(unitType, mac, password, listener);
            }

            @Override
            public void fail(int code) {
                getCarState(unitType, mac, password, listener);
            }
        });
    }

    /**
     * Support is judged by the command factory alone, so an empty or unrecognised type gives
     * false.
     */
    private static boolean checkDeviceSupport(String unitType) {
        CommitHelper commitHelper = BlueCommitFactory.create(unitType);
        return commitHelper != null;
    }

    /**
     * Returns true when mock mode has answered the listener; the listener must be non-null here
     * because it is called without a check.
     */
    private static boolean mock(CommitListener listener) {
        if (MockManager.getInstance().getModel()) {
            if (MockManager.getInstance().getCode() != CommitListener.COMMIT_CODE_SUCCEED) {
                // Any non-zero mock code is reported as a failure; for example, 17 arrives as
                // COMMIT_CODE_ERR_PASSWORD.
                listener.fail(MockManager.getInstance().getCode());
            } else {
                listener.success();
            }

            return true;
        }

        return false;
    }

    private static boolean mockCarState(CommitCarStateListener listener) {
        if (MockManager.getInstance().getModel()) {
            if (MockManager.getInstance().getCode() != CommitListener.COMMIT_CODE_SUCCEED) {
                listener.fail(MockManager.getInstance().getCode());
            } else {
                // The mock state holds only the lock and door flags from MockManager, and any
                // other fields keep their defaults.
                ResponseCarState carState = new ResponseCarState();
                carState.lockClose = MockManager.getInstance().getLockClose();
                carState.doorClose = MockManager.getInstance().getDoorClose();

                listener.succeed(carState);
            }

            return true;
        }

        return false;
    }

}
