/*
 * Holds an int message type and an optional what code; the one-argument constructor leaves what at
 * its default of 0.
 */
package cn.melsaza.dalnotra.caiq.evnet;

public class DeatailPlayEvent {
    public int msgType ;
    public int what;


    public DeatailPlayEvent(int msgType) {
        this.msgType = msgType;
    }

    public DeatailPlayEvent(int msgType, int what) {
        this.msgType = msgType;
        this.what = what;
    }
}
