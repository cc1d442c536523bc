/*
 * Robolectric tests of the settings and about screens. Feedback goes to the publisher stub, which
 * refuses blank text and stores real text; when the stub is stopped, the app must show its network
 * error. The about button and the register screen's attention link each open
 * MagookkindAboutActivity with their own title and text.
 */
package com.raldavan.kind.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldavan.kind.RaldavanTestSupport;
import com.raldavan.kind0_1438.R;
import com.raldavan.stub.RaldavanPublisherServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RaldavanKindSettingActivityTest {

    @Before
    public void setUp() {
        RaldavanTestSupport.setUp();
    }

    /**
     * Waits until the latest toast has exactly this text, so an earlier toast still showing the
     * same text would end the wait at once.
     */
    private static void waitToast(final String text) {
        RaldavanTestSupport.waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The id must name a TextView inside view; if no view is found, getText throws a
     * NullPointerException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void feedbackIsSentOrRefusedAndAboutShowsVersion() {
        RaldavanKindMainActivity main = RaldavanTestSupport.startMain();
        main.findViewById(R.id.settingBtnLayout).performClick();
        RaldavanKindSettingActivity setting = RaldavanTestSupport.follow(main, RaldavanKindSettingActivity.class);
        EditText box = (EditText) setting.findViewById(R.id.setting_et_feedback);

        // 空内容被服务器拒绝
        setting.findViewById(R.id.setting_btn_send).performClick();
        waitToast(setting.getString(R.string.feedback_refused));

        box.setText("希望增加夜间模式");
        setting.findViewById(R.id.setting_btn_send).performClick();
        waitToast(setting.getString(R.string.feedback_success));
        assertTrue(RaldavanPublisherServer.feedbacks().contains("希望增加夜间模式"));
        assertEquals("", box.getText().toString());

        // With the stub stopped the send cannot connect, so the net_error toast is expected.
        RaldavanPublisherServer.stop();
        try {
            box.setText("离线反馈");
            setting.findViewById(R.id.setting_btn_send).performClick();
            waitToast(setting.getString(R.string.net_error));
        } finally {
            // Restarting in finally keeps the stub up even if the wait fails, and start() also
            // clears the stub's stored feedbacks and users.
            RaldavanPublisherServer.start();
        }

        setting.findViewById(R.id.setting_btn_about).performClick();
        MagookkindAboutActivity about = RaldavanTestSupport.follow(setting, MagookkindAboutActivity.class);
        assertEquals("关于", text(about.findViewById(R.id.about_title), R.id.base_tv_title));
        // The text is looked up from the whole window and only has to contain the version.
        assertTrue(text(about.getWindow().getDecorView(), R.id.about_tv_content).contains("版本 1.0"));
    }

    @Test
    public void registerAttentionOpensTheAgreement() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RaldavanKindRegisterActivity.class)
                .putExtra("userbehaviour", 2);
        RaldavanKindRegisterActivity register = Robolectric.buildActivity(RaldavanKindRegisterActivity.class, intent)
                .setup().get();
        register.findViewById(R.id.register_tv_attention).performClick();
        MagookkindAboutActivity about = RaldavanTestSupport.follow(register, MagookkindAboutActivity.class);
        assertEquals("用户协议", text(about.findViewById(R.id.about_title), R.id.base_tv_title));
        // Here the agreement text must match the resource exactly.
        assertEquals(about.getString(R.string.user_agreement_text),
                text(about.getWindow().getDecorView(), R.id.about_tv_content));
    }
}
