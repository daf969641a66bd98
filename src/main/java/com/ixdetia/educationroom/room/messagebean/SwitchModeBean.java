/*
 * Parsed mode-switch request. With no setters or constructor, its private fields can only be
 * filled from outside, for example by reflection.
 */
package com.ixdetia.educationroom.room.messagebean;

/**
 * 模式切换 switch_mode_req
 */
public class SwitchModeBean {
    private String messageType;
    private DataBean data;

    /**
     * Returns null until data has been filled.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String mode;
        private String screenRatio;

        public String getMode() {
            return mode;
        }

        public String getScreenRatio() {
            return screenRatio;
        }
    }
}
