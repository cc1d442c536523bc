/*
 * The feedback payload, which the settings screen fills with device fields and typed content
 * before posting. device is created up front, so it starts non-null.
 */
package com.raldavan.kind.model;

/**
 * 意见反馈内容
 */
public class PostFeedbackModel {

    public DeviceModel device = new DeviceModel();
    public String content;

    /**
     * 设备信息
     */
    public static class DeviceModel {
        public String machinecode;
        public String bundleid;
        public String devicemodel;
        public String resolution;
        public String systemverion;
        public String system;
    }

}
