/*
 * Robolectric tests that drive the login screen against a new StandInServer. Each test follows
 * GuideActivity to LoginActivity, types a phone number, ticks the agreement, taps send, waits for
 * LoginCodeFragment and types a code read back from the server's state. Results are checked
 * through the next started intent, the toast text, AppConstant's static login fields and the
 * server's member records. The helpers share one pattern: tap idles past the click window before
 * each click, and StandIn.idleUntil polls a condition so that replies handled later on the main
 * looper can land.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.StandIn;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.constant.DalnotraApp;
import cn.melsaza.dalnotra.caiq.mvp.fragment.LoginCodeFragment;
import cn.melsaza.dalnotra.caiq.utils.SPUtil;

import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.State;
import server.StandInServer;

/** Log in with a phone number and an SMS code, and bind a phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The server files codes and members under this number, and lastSmsCode and memberByPhone look
     * them up by it.
     */
    private static final String PHONE = "13912345678";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for each test; every test reads issued codes and members back from it
        // through getState().
        server = StandIn.fresh();
    }

    /** Follows the launcher, with no stored login, to the login screen. */
    private LoginActivity loginFromLauncher() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Intent next = StandIn.nextStarted(guide);
        // With no stored login the launcher must open LoginActivity, and the captured intent is
        // reused so that the screen starts with whatever extras the launcher put on it.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /** A tap, outside the app's double-click window. */
    private static void tap(View v) {
        // Idling 600 ms first puts every tap outside the double-click window, so the two
        // back-to-back taps in askCode are both taken as taps.
        StandIn.idleFor(600);
        v.performClick();
    }

    private static void typePhone(LoginActivity login, String phone) {
        EditText edit = login.findViewById(R.id.edit_phone);
        edit.requestFocus();
        edit.setText(phone);
    }

    /** Types the number, ticks the agreement and asks for a code. */
    private static void askCode(LoginActivity login, String phone) {
        typePhone(login, phone);
        // The agreement is ticked before send is tapped, so the code request is not held back by
        // an unticked box.
        tap(login.findViewById(R.id.btn_check_info));
        tap(login.findViewById(R.id.btn_send_code));
    }

    private static LoginCodeFragment codePage(LoginActivity login) {
        Fragment f = login.getSupportFragmentManager().findFragmentById(R.id.contianer);
        // Returns null both when nothing sits in R.id.contianer and when a fragment there is not
        // visible, so callers can poll with a plain null check. A visible fragment is cast to
        // LoginCodeFragment without a type check.
        return f != null && f.isVisible() ? (LoginCodeFragment) f : null;
    }

    /** Waits for the code page (the code has been sent by then), then types the code into it. */
    private static LoginCodeFragment enterCode(LoginActivity login, Supplier<String> code) {
        assertTrue(StandIn.idleUntil(() -> codePage(login) != null));
        // The Supplier is only called after the page is up, so a lambda reading lastSmsCode gets
        // the code issued for this request.
        LoginCodeFragment page = codePage(login);
        ((EditText) page.getView().findViewById(R.id.et_verify_code)).setText(code.get());
        return page;
    }

    private static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        // Reads toast_tv from the app's custom toast layout rather than a plain toast message, and
        // returns null when no toast has been shown yet.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_tv)).getText().toString();
    }

    @Test
    public void phoneAndCodeLogInAndNextStartGoesHome() {
        LoginActivity login = loginFromLauncher();
        askCode(login, PHONE);
        assertTrue(StandIn.idleUntil(() -> codePage(login) != null));
        TextView send = login.findViewById(R.id.btn_send_code);
        // After sending, the button counts down; seeing "60s" in its text and the button no longer
        // clickable shows that the countdown started.
        assertTrue(StandIn.idleUntil(() -> send.getText().toString().contains("60s")));
        assertFalse(send.isClickable());

        enterCode(login, () -> server.getState().lastSmsCode(PHONE));
        Intent home = StandIn.nextStarted(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("登录成功", lastToast());
        assertTrue(login.isFinishing());
        // AppConstant's member code must equal the code the server gave the member for this phone.
        String member = server.getState().memberByPhone(PHONE).code;
        assertEquals(member, AppConstant.hqhy_memberCode);

        // The next start reads the stored login back and goes straight on to Home.
        AppConstant.hqhy_token = "";
        AppConstant.hqhy_memberCode = "";
        ((DalnotraApp) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(member, AppConstant.hqhy_memberCode);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Intent next = StandIn.nextStarted(guide);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongCodeShowsErrorAndStays() {
        LoginActivity login = loginFromLauncher();
        askCode(login, PHONE);
        // Picks whichever of 0000 and 1111 is not the issued code, so the typed code is always
        // wrong: an issued 0000 gives 1111, and any other issued code gives 0000.
        LoginCodeFragment page = enterCode(login, () -> "0000".equals(server.getState().lastSmsCode(PHONE)) ? "1111" : "0000");
        View error = page.getView().findViewById(R.id.tv_error_code);
        assertTrue(StandIn.idleUntil(() -> error.getVisibility() == View.VISIBLE));
        // A wrong code only shows tv_error_code: no activity starts, the screen is not finishing,
        // and no token is set.
        assertNull(StandIn.nextStarted(login));
        assertFalse(login.isFinishing());
        assertEquals("", AppConstant.hqhy_token);
    }

    @Test
    public void emptyPhoneGetsNoCodePage() {
        LoginActivity login = loginFromLauncher();
        tap(login.findViewById(R.id.btn_check_info));
        tap(login.findViewById(R.id.btn_send_code));
        StandIn.idleFor(500);
        // With no number typed, the send tap must not make the server issue any code, even one
        // under the empty number.
        assertNull(server.getState().lastSmsCode(""));
        assertNull(codePage(login));

        // The number is cleared while its code is on the way.
        typePhone(login, PHONE);
        tap(login.findViewById(R.id.btn_send_code));
        // The number is emptied straight after the tap with no idle between, so the reply is
        // handled with an empty field; the screen must then toast and not open the code page.
        typePhone(login, "");
        assertTrue(StandIn.idleUntil(() -> "请输入手机号".equals(lastToast())));
        assertNull(codePage(login));
    }

    @Test
    public void weChatAccountWithoutPhoneBindsOne() {
        // What the WeChat sign-in leaves for the login screen (WXEntryActivity's "userInfo").
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("responseInfo", "{\"nickname\":\"wx\",\"headimgurl\":\"\",\"unionid\":\"u1\",\"sex\":1}")
                .commit();
        LoginActivity login = loginFromLauncher();
        // Because userInfo holds a response, LoginActivity signs that account in on start and at
        // once starts itself again with isBoundPhone set.
        Intent bind = StandIn.nextStarted(login);
        assertEquals(LoginActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getBooleanExtra("isBoundPhone", false));
        // Way "3", a non-empty token equal to the stored one and a member with an empty phone are
        // what this path must leave behind.
        assertEquals("3", AppConstant.hqhy_way);
        assertEquals(AppConstant.hqhy_token, SPUtil.getString(RuntimeEnvironment.getApplication(), "hqhy_token"));
        assertFalse(AppConstant.hqhy_token.isEmpty());
        State.Member member = server.getState().member(AppConstant.hqhy_memberCode);
        assertEquals("", member.phone);

        // The bind intent runs as a second LoginActivity; the same ask-code and enter-code steps
        // then set the phone on the existing member, so member, fetched earlier, shows PHONE
        // afterwards.
        LoginActivity binding = Robolectric.buildActivity(LoginActivity.class, bind).setup().get();
        askCode(binding, PHONE);
        enterCode(binding, () -> server.getState().lastSmsCode(PHONE));
        Intent home = StandIn.nextStarted(binding);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("绑定成功", lastToast());
        assertEquals(PHONE, member.phone);
    }
}
