package com.lorvalix.sharecar.bt;

import com.lorvalix.sharecar.bj.BJResponse;
import com.lorvalix.sharecar.manager.CommitListener;
import com.lorvalix.sharecar.vo.ResponseCarState;

/**
 * BT 应答帧：0xAA、指令、结果、（状态指令才有的）状态字节、校验
 */
public class BTResponse extends BJResponse {

    private int code = CommitListener.COMMIT_CODE_ERR_FAIL;

    public int getCode() {
        return code;
    }

    /**
     * A frame that is too short or fails its checksum keeps code 14 and no sign. Result 0 is
     * success; any other result is the box's CommitListener code.
     */
    public static BTResponse parse(byte[] bytes) {
        BTResponse response = new BTResponse();
        response.setData(bytes);
        if (bytes.length < 4 || bytes[0] != BTCommit.HEAD
                || BTCommit.checksum(bytes, bytes.length - 1) != bytes[bytes.length - 1]) {
            return response;
        }
        response.setSign(BTCommit.sign(bytes[1]));
        response.code = bytes[2] & 0xFF;
        response.setSuccess(response.code == CommitListener.COMMIT_CODE_SUCCEED);

        // State byte, 1 = closed: bit 0 lock, bit 1 all doors, bits 2-5 lf, rf, lb, rb, bit 6 trunk.
        if (bytes[1] == BTCommit.COM_GET_STATE && bytes.length >= 5) {
            int state = bytes[3];
            ResponseCarState carState = new ResponseCarState();
            carState.lockClose = (state & 1) != 0;
            carState.doorClose = (state & 1 << 1) != 0;
            carState.lfDoorClose = (state & 1 << 2) != 0;
            carState.rfDoorClose = (state & 1 << 3) != 0;
            carState.lbDoorClose = (state & 1 << 4) != 0;
            carState.rbDoorClose = (state & 1 << 5) != 0;
            carState.trunkClose = (state & 1 << 6) != 0;
            response.setCarState(carState);
        }
        return response;
    }
}
