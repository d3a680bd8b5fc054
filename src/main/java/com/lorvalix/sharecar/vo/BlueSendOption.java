package com.lorvalix.sharecar.vo;

/**
 * 指令发送选项
 */
public class BlueSendOption {
}
