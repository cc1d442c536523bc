// 友盟推送 SDK 的替身（stand-in）：消息统计，trackMsgClick 什么也不做。
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {

    private static UTrack instance;

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    /**
     * Umeng's UTrack reports the click to its service, but this stub sends nothing.
     */
    public void trackMsgClick(UMessage msg) {
    }
}
