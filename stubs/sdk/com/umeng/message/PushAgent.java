// 友盟推送 SDK 的替身（stand-in）：每个进程一个，保存注册的消息/点击处理器、标签与别名。
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class PushAgent {

    private static PushAgent instance;

    private final TagManager tagManager = new TagManager();
    private final Map<String, String> aliases = new LinkedHashMap<>();
    private volatile UmengMessageHandler messageHandler = new UmengMessageHandler();
    private volatile UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /**
     * Umeng's PushAgent turns on the SDK's log output here, but this stub ignores the flag.
     */
    public void setDebugMode(boolean debug) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    /** 推送到达：调用它的 handleMessage(Context, UMessage)。 */
    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** 通知被点击：调用它的 handleMessage(Context, UMessage)。 */
    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    public boolean addAlias(String alias, String type) {
        if (alias == null || alias.isEmpty()) {
            return false;
        }
        synchronized (aliases) {
            aliases.put(alias, type);
        }
        return true;
    }

    /** 已添加的别名：alias → type。 */
    public Map<String, String> getAliases() {
        synchronized (aliases) {
            return Collections.unmodifiableMap(new LinkedHashMap<>(aliases));
        }
    }
}
