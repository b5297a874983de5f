/*
 * Holds an error number as three mutable ints, component ID, major code and minor code, each read
 * and replaced on its own through a getter and setter.
 */
package com.epson.pulsenseview.constant;

/**
 * エラー番号 (コンポーネントID, メジャーコード, マイナーコード)
 */
public class ErrorCode {
    private int componentId;
    private int majerCode;
    private int minerCode;

    /**
     * Stores all three parts as given, with no range check on any of them.
     */
    public ErrorCode(int componentId, int majerCode, int minerCode) {
        this.componentId = componentId;
        this.majerCode = majerCode;
        this.minerCode = minerCode;
    }

    public int getComponentId() {
        return componentId;
    }

    public void setComponentId(int componentId) {
        this.componentId = componentId;
    }

    public int getMajerCode() {
        return majerCode;
    }

    public void setMajerCode(int majerCode) {
        this.majerCode = majerCode;
    }

    public int getMinerCode() {
        return minerCode;
    }

    public void setMinerCode(int minerCode) {
        this.minerCode = minerCode;
    }
}
