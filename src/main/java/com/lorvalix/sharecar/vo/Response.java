/*
 * Base of a parsed reply: subclasses give the raw bytes, the sign and success, and the car state
 * stays null unless a parser sets it.
 */
package com.lorvalix.sharecar.vo;

/**
 * 指令响应结果
 */
public abstract class Response {

    private ResponseCarState carState;

    public abstract byte[] getData();

    public abstract String getSign();

    public abstract boolean isSuccess();

    public ResponseCarState getCarState() {
        return carState;
    }

    public void setCarState(ResponseCarState carState) {
        this.carState = carState;
    }
}
