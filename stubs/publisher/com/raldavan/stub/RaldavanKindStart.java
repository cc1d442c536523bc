// 宿主（Robolectric）的启动代码：启动出版方替身，按清单的启动入口打开应用，等主界面显示年份和期刊后打印屏幕上的文字。只用于 README 的启动命令，不做断言。
package com.raldavan.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RaldavanKindStart {

    @Test
    public void launch() throws Exception {
        RaldavanPublisherServer.start();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
        // 等期刊列表出现（最多 30 秒）
        AdapterView<?> issues = (AdapterView<?>) activity.findViewById(
                activity.getResources().getIdentifier("main_issue_list", "id", activity.getPackageName()));
        for (int i = 0; i < 1500 && (issues.getAdapter() == null || issues.getAdapter().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("==== " + activity.getTitle() + " ====");
        print(activity.getWindow().getDecorView());
        RaldavanPublisherServer.stop();
    }

    // 打印可见的文字与列表项
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            for (int i = 0; i < ((AdapterView<?>) view).getAdapter().getCount(); i++) {
                System.out.println("  - " + ((AdapterView<?>) view).getAdapter().getItem(i));
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
