/*
 * Walks the account screens against the local publisher server: login, register, verify mobile,
 * set password and user info. The helpers chain into one pass: fromMenu opens whatever screen the
 * avatar leads to, verify submits a number and builds the verify screen from the started intent,
 * and setPassword types in the code the server recorded, sets a password and returns the login
 * screen it opens. viaMobile runs that whole pass from the register or find-password link. The
 * tests cover bad numbers and codes, a phone that is already known, password change, saving
 * profile fields and changing the mobile. A last test signs in twice while the home screen is
 * stopped. Signed-in details are checked through PreferenceUtils keys.
 */
package com.raldavan.kind.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.raldavan.kind.RaldavanTestSupport;
import com.raldavan.kind0_1438.R;
import com.raldavan.stub.RaldavanPublisherServer;
import com.raldavan.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RaldavanKindAccountTest {

    @Before
    public void setUp() {
        RaldavanTestSupport.setUp();
    }

    /**
     * Works for plain text views and edit fields alike, since both are TextViews.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // 主界面点头像进入登录或用户信息
    private static <T extends Activity> T fromMenu(Class<T> expected) {
        // Starts a fresh main on each call; the avatar opens login or user info depending on
        // sign-in state, so the caller names the class it expects and follow checks it.
        RaldavanKindMainActivity main = RaldavanTestSupport.startMain();
        click(main, R.id.left_user_logo);
        return RaldavanTestSupport.follow(main, expected);
    }

    // 输入手机号下一步，等验证码发出（或被拒绝）
    private static RaldavanKindVerifyMobileActivity verify(RaldavanKindRegisterActivity reg, String phone) {
        // Clears old toasts so the wait below counts only a toast from this request.
        ShadowToast.reset();
        type(reg, R.id.register_et_mobile, phone);
        click(reg, R.id.register_next_step);
        // The verify screen is built from the intent the register screen started, and setup runs
        // it up to resumed.
        RaldavanKindVerifyMobileActivity v = Robolectric.buildActivity(RaldavanKindVerifyMobileActivity.class,
                shadowOf(reg).getNextStartedActivity()).setup().get();
        // Either outcome ends the wait: a refused number finishes the screen, and a sent code
        // shows a toast.
        RaldavanTestSupport.waitFor("验证码", () -> v.isFinishing() || ShadowToast.shownToastCount() > 0);
        return v;
    }

    // 填入短信里的验证码，设置密码，回到填好的登录界面
    private static RaldavanKindLoginActivity setPassword(RaldavanKindVerifyMobileActivity v, String phone, String pw) {
        // Precondition: the code was sent, so the latest toast is verify_code_sent.
        assertEquals(v.getString(R.string.verify_code_sent), ShadowToast.getTextOfLatestToast());
        // lastCode returns the code the server generated for this phone.
        type(v, R.id.verify_mobile_et_code, RaldavanPublisherServer.lastCode(phone));
        click(v, R.id.verify_mobile_btn_next);
        RaldavanKindSetPasswordActivity set = RaldavanTestSupport.follow(v, RaldavanKindSetPasswordActivity.class);
        type(set, R.id.set_password_et_pwd, pw);
        type(set, R.id.set_password_confirm_et_pwd, pw);
        click(set, R.id.set_password_btn_accomplish);
        // The set password screen is what starts login, so it must finish before the login screen
        // is followed.
        RaldavanTestSupport.waitFor("设置密码", set::isFinishing);
        return RaldavanTestSupport.follow(set, RaldavanKindLoginActivity.class);
    }

    // 从登录界面的注册 / 找回密码入口走完整个流程
    private static RaldavanKindLoginActivity viaMobile(Activity login, int link, String phone, String pw) {
        click(login, link);
        // Returns the login screen that set password opens, already filled with phone and
        // password.
        return setPassword(verify(RaldavanTestSupport.follow(login, RaldavanKindRegisterActivity.class), phone), phone, pw);
    }

    private static void signIn(RaldavanKindLoginActivity login, String pw, boolean ok) {
        type(login, R.id.login_et_password, pw);
        // Hiding the error panel first stops a leftover error from the previous attempt from
        // ending a wait for failure.
        login.findViewById(R.id.login_error_content_linear).setVisibility(View.GONE);
        click(login, R.id.login_btn_login);
        // A good password is judged by the login screen finishing, a bad one by the error panel
        // reappearing.
        RaldavanTestSupport.waitFor("登录", () -> ok ? login.isFinishing()
                : login.findViewById(R.id.login_error_content_linear).getVisibility() == View.VISIBLE);
    }

    @Test
    public void registerFromLoginThenSignIn() {
        RaldavanKindLoginActivity login = fromMenu(RaldavanKindLoginActivity.class);
        RaldavanPublisherServer.stop();
        try {
            // With the server down, the attempt fails and the panel shows net_error.
            signIn(login, "x", false);
            assertEquals(login.getString(R.string.net_error), text(login, R.id.login_error_content));
        } finally {
            RaldavanPublisherServer.start();
        }

        click(login, R.id.login_tv_register);
        RaldavanKindRegisterActivity reg = RaldavanTestSupport.follow(login, RaldavanKindRegisterActivity.class);
        type(reg, R.id.register_et_mobile, "2390006100");
        click(reg, R.id.register_next_step);
        // The error is read right after the click with no wait, so the number is refused on the
        // spot without a request.
        assertEquals(reg.getString(R.string.register_mobile_error), text(reg, R.id.register_error_content));

        String phone = "13900061001";
        RaldavanKindVerifyMobileActivity v = verify(reg, phone);
        // With the code field empty, the screen shows verify_code_wrong and starts nothing.
        click(v, R.id.verify_mobile_btn_next);
        assertEquals(v.getString(R.string.verify_code_wrong), text(v, R.id.verify_mobile_error_content));
        assertNull(shadowOf(v).getNextStartedActivity());

        // 验证码由服务器核对：填错的在设置密码时被拒，返回后重新获取
        type(v, R.id.verify_mobile_et_code, "12345");
        // "12345" gets past the verify screen, since the following screen opens.
        click(v, R.id.verify_mobile_btn_next);
        RaldavanKindSetPasswordActivity set = RaldavanTestSupport.follow(v, RaldavanKindSetPasswordActivity.class);
        type(set, R.id.set_password_et_pwd, "pw1");
        type(set, R.id.set_password_confirm_et_pwd, "pw1");
        click(set, R.id.set_password_btn_accomplish);
        // The server rejects the code here and the set password screen shows its message.
        RaldavanTestSupport.waitFor("验证码错误", () -> "验证码错误".equals(text(set, R.id.set_password_error_content)));
        ShadowToast.reset();
        // Going back opens a new verify screen, which asks for a fresh code; its toast ends the
        // wait.
        set.onBackPressed();
        RaldavanKindVerifyMobileActivity again = RaldavanTestSupport.follow(set, RaldavanKindVerifyMobileActivity.class);
        RaldavanTestSupport.waitFor("重新获取验证码", () -> ShadowToast.shownToastCount() > 0);

        RaldavanKindLoginActivity filled = setPassword(again, phone, "pw1");
        // After registration the login screen shows a success toast and comes filled in.
        assertEquals(filled.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
        assertEquals(phone, text(filled, R.id.login_et_username));
        assertEquals("pw1", text(filled, R.id.login_et_password));
        signIn(filled, "bad", false);
        // A wrong password shows the server's message, not net_error.
        assertEquals("用户名或密码错误", text(filled, R.id.login_error_content));
        signIn(filled, "pw1", true);

        RaldavanKindMainActivity main = RaldavanTestSupport.startMain();
        // A new main shows the phone as user name and hides the VIP badge, since nothing was
        // bought.
        RaldavanTestSupport.waitFor("菜单显示用户、无VIP", () -> phone.equals(text(main, R.id.left_username))
                && main.findViewById(R.id.left_vip).getVisibility() == View.GONE);
    }

    @Test
    public void knownPhoneIsRefusedAndFindPasswordChangesIt() {
        String phone = "13900061002";
        // Registers the phone first so the second registration below meets a known number.
        RaldavanKindLoginActivity login = viaMobile(fromMenu(RaldavanKindLoginActivity.class),
                R.id.login_tv_register, phone, "old1");

        // 已注册的手机号再注册：验证码被拒，注册界面提示
        click(login, R.id.login_tv_register);
        RaldavanKindRegisterActivity reg = RaldavanTestSupport.follow(login, RaldavanKindRegisterActivity.class);
        RaldavanKindVerifyMobileActivity v = verify(reg, phone);
        // The refused verify screen finishes with RESULT_OK.
        assertTrue(v.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
        // Robolectric does not deliver activity results on its own, so the result is handed to the
        // register screen, which then shows verify_code_error.
        shadowOf(reg).receiveResult(v.getIntent(), shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
        assertEquals(reg.getString(R.string.verify_code_error), text(reg, R.id.register_error_content));

        // The find-password link runs the same flow and replaces the password, so only "new2"
        // signs in afterwards.
        RaldavanKindLoginActivity reset = viaMobile(login, R.id.login_tv_find_password, phone, "new2");
        assertEquals(reset.getString(R.string.find_pwd_success), ShadowToast.getTextOfLatestToast());
        signIn(reset, "old1", false);
        signIn(reset, "new2", true);
        // The signed-in phone is kept under the phonenum preference.
        assertEquals(phone, PreferenceUtils.getString("phonenum", ""));
    }

    @Test
    public void userInfoSavesFixesMobileAndSignsOut() {
        String phone = "13900061003", newPhone = "13900061004";
        signIn(viaMobile(fromMenu(RaldavanKindLoginActivity.class), R.id.login_tv_register, phone, "pw3"), "pw3", true);

        // Now signed in, the avatar leads to user info instead of login.
        RaldavanKindUserInfoActivity info = fromMenu(RaldavanKindUserInfoActivity.class);
        assertEquals(info.getString(R.string.user_info_name, phone), text(info, R.id.user_info_tv_name));
        assertEquals(info.getString(R.string.user_info_phone, phone), text(info, R.id.user_info_tv_phone));
        assertEquals(info.getString(R.string.user_info_vip_none), text(info, R.id.user_info_tv_vip));
        type(info, R.id.user_info_et_nick, "小文");
        click(info, R.id.user_info_rb_female);
        ShadowToast.reset();
        click(info, R.id.user_info_btn_save);
        RaldavanTestSupport.waitFor("保存", () -> ShadowToast.shownToastCount() > 0);
        assertEquals(info.getString(R.string.user_info_save_success), ShadowToast.getTextOfLatestToast());
        assertEquals("小文", PreferenceUtils.getString("nick", ""));
        // The female radio button is saved as sex 2, next to the nick.
        assertEquals(2, PreferenceUtils.getInt("sex", 0));

        // 修改手机号：验证新号码后保存
        click(info, R.id.user_info_btn_fix_mobile);
        RaldavanKindRegisterActivity reg = RaldavanTestSupport.follow(info, RaldavanKindRegisterActivity.class);
        RaldavanKindVerifyMobileActivity v = verify(reg, newPhone);
        // On a mobile change the wrong code is rejected on the verify screen itself, after the
        // server replies.
        type(v, R.id.verify_mobile_et_code, "12345");
        click(v, R.id.verify_mobile_btn_next);
        RaldavanTestSupport.waitFor("验证码错误", () -> "验证码错误".equals(text(v, R.id.verify_mobile_error_content)));
        type(v, R.id.verify_mobile_et_code, RaldavanPublisherServer.lastCode(newPhone));
        click(v, R.id.verify_mobile_btn_next);
        RaldavanTestSupport.waitFor("修改手机号", v::isFinishing);
        // The result intent carries verifystatus 1, and the preference now holds the new phone.
        assertEquals(1, shadowOf(v).getResultIntent().getIntExtra("verifystatus", -1));
        assertEquals(newPhone, PreferenceUtils.getString("phonenum", ""));

        click(info, R.id.user_info_btn_logout);
        // Logout finishes the screen at once; a new main then shows the not-logged-in label.
        assertTrue(info.isFinishing());
        RaldavanKindMainActivity main = RaldavanTestSupport.startMain();
        assertEquals(main.getString(R.string.login_no_login), text(main, R.id.left_username));
    }

    @Test
    public void signingInAgainBehindStoppedHomeScreen() {
        String phone = "13900061005";
        // The account is created on the server directly, so each round only signs in.
        RaldavanPublisherServer.addUser(phone, "pw5");
        ActivityController<RaldavanKindMainActivity> home = Robolectric.buildActivity(RaldavanKindMainActivity.class);
        RaldavanKindMainActivity main = RaldavanTestSupport.startMain(home);
        // Two rounds: the first ends with a logout, so the second checks that signing in again
        // still refreshes the menu.
        for (int round = 0; round < 2; round++) {
            // 全屏的登录界面盖住主界面：主界面暂停并停止，角色应答在它停止时到达
            click(main, R.id.left_user_logo);
            RaldavanKindLoginActivity login = RaldavanTestSupport.follow(main, RaldavanKindLoginActivity.class);
            home.pause().stop();
            type(login, R.id.login_et_username, phone);
            signIn(login, "pw5", true);
            // Delivers pending replies, including the role reply, while main is still stopped.
            RaldavanTestSupport.drainHttp();
            // Restarting main must bring the signed-in phone into the menu.
            home.restart().start().resume();
            RaldavanTestSupport.waitFor("菜单显示用户", () -> phone.equals(text(main, R.id.left_username)));
            if (round == 0) {
                click(main, R.id.left_user_logo);
                click(RaldavanTestSupport.follow(main, RaldavanKindUserInfoActivity.class), R.id.user_info_btn_logout);
            }
        }
    }
}
