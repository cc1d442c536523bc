// 友盟推送 SDK 的替身（stand-in）：消息到达处理器；自定义消息交给 dealWithCustomMessage，其余发一条通知。
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.umeng.message.entity.UMessage;

import java.util.concurrent.atomic.AtomicInteger;

public class UmengMessageHandler {

    public static final String CHANNEL_ID = "umeng";

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public UmengMessageHandler() {
    }

    public void handleMessage(Context context, UMessage msg) {
        if (msg == null) {
            return;
        }
        if ("custom".equals(msg.display_type)) {
            dealWithCustomMessage(context, msg);
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        ensureChannel(nm);
        Notification notification = getNotification(context, msg);
        if (notification != null) {
            nm.notify(NEXT_ID.getAndIncrement(), notification);
        }
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    public Notification getNotification(Context context, UMessage msg) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            ensureChannel(nm);
        }
        int icon = getSmallIconId(context, msg);
        if (icon == 0) {
            icon = android.R.drawable.sym_def_app_icon;
        }
        return new Notification.Builder(context, CHANNEL_ID)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setSmallIcon(icon)
                .setAutoCancel(true)
                .build();
    }

    /** 应用图标画成的 Bitmap。 */
    public Bitmap getLargeIcon(Context context, UMessage msg) {
        Drawable d = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
        int w = Math.max(1, d.getIntrinsicWidth());
        int h = Math.max(1, d.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, w, h);
        d.draw(canvas);
        return bitmap;
    }

    /** 应用图标的资源 id。 */
    public int getSmallIconId(Context context, UMessage msg) {
        return context.getApplicationInfo().icon;
    }

    private static void ensureChannel(NotificationManager nm) {
        if (nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "umeng", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
