/*
 * Holds a vehicle's lock, door, window, trunk, ACC, fuel-line, remote and armed flags as public
 * booleans, renders them as a grouped multi-line Chinese summary, and carries a raw byte array
 * alongside that the summary does not use.
 */
package com.lorvalix.sharecar.vo;

public class ResponseCarState {
    /**
     * Until fields are assigned, the defaults describe a locked car with every door, window and
     * the trunk closed, ACC off, the fuel line open, no remote engaged and not armed.
     */
    public boolean lockClose = true;        //车门锁的状态，关锁为true，开锁为false
    public boolean doorClose = true;        //车门门的状态，关门为true，开门为false
    public boolean accOpen = false;         //ACC的状态，打开为true，关闭为false
    public boolean oilClose = false;        //车辆油路的状态，关闭为true，打开为false
    public boolean controlEff = false;      //车辆遥控器介入状态，吸合为true，未接入为false
    public boolean block = false;           //车辆设防状态，设防为true，未设防为false
    public boolean lfDoorClose = true;      //左前门关的状态，关门为true，开门为false
    public boolean rfDoorClose = true;      //右前门合的状态，关门为true，开门为false
    public boolean lbDoorClose = true;      //左后门合的状态，关门为true，开门为false
    public boolean rbDoorClose = true;      //右后门合的状态，关门为true，开门为false
    public boolean lfWindowClose = true;    //左前窗关的状态，关窗为true，开窗为false
    public boolean rfWindowClose = true;    //右前窗合的状态，关窗为true，开窗为false
    public boolean lbWindowClose = true;    //左后窗合的状态，关窗为true，开窗为false
    public boolean rbWindowClose = true;    //右后窗合的状态，关窗为true，开窗为false
    public boolean trunkClose = true;       //后备箱状态，关闭为true，开启为false

    private byte[] result;


    @Override
    public String toString() {
        StringBuilder stringBuffer = new StringBuilder();
        // Prints pairs joined by " | " with two blank-line breaks between the door, window and
        // ACC/fuel/remote/armed groups; the last group joins with a bare "|", and no newline ends
        // the text.
        stringBuffer.append(lockClose ? "车门关锁" : "车门开锁").append(" | ").append(doorClose ? "全部门关" : "有车门开").append("\n")
                .append(lfDoorClose ? "左前门关" : "左前门开").append(" | ").append(rfDoorClose ? "右前门关" : "右前门开").append("\n")
                .append(lbDoorClose ? "左后门关" : "左后门开").append(" | ").append(rbDoorClose ? "右后门关" : "右后门开").append("\n")
                .append(trunkClose ? "后备箱关" : "后备箱开").append("\n\n")
                .append(lfWindowClose ? "左前窗锁" : "左前窗未锁").append(" | ").append(rfWindowClose ? "右前窗锁" : "右前窗未锁").append("\n")
                .append(lbWindowClose ? "左后窗锁" : "左后窗未锁").append(" | ").append(rbWindowClose ? "右后窗锁" : "右后窗未锁").append("\n\n")
                .append(accOpen ? "ACC打开" : "ACC关闭").append("|").append(oilClose ? "油路锁" : "油路正常").append("\n")
                .append(controlEff ? "遥控器接入" : "遥控器未接").append("|").append(block ? "设防" : "未设防");

        return stringBuffer.toString();
    }


    /**
     * Stores the caller's array reference as is, so getResult returns that same array and changes
     * to it are shared.
     */
    public void setResult(byte[] result) {
        this.result = result;
    }

    public byte[] getResult() {
        return result;
    }
}
