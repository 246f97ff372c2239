/*
 * Drives the app end to end under Robolectric against the local Server: first start, login,
 * registration, device binding by SMS code, password reset, an ended token and the tabs each role
 * gets. Each test first calls start() in setUp, so the server data is reset and the proxy,
 * permissions and device id are set before any screen launches. Screens are reached through
 * launch, typeLogin, login and follow, which idle the main looper until the app starts its next
 * activity and then build that activity. Assertions read toasts, started intents, result codes,
 * finishing state or the server's records.
 */
package com.mitano.bida.cliu.wallpaperstore;

import static com.mitano.bida.cliu.wallpaperstore.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.CheckBox;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.view.boss.BossFragmentV2;
import com.mitano.bida.cliu.wallpaperstore.view.login.BindDeviceActivity;
import com.mitano.bida.cliu.wallpaperstore.view.login.FindPasswordActivity;
import com.mitano.bida.cliu.wallpaperstore.view.login.LoginActivity;
import com.mitano.bida.cliu.wallpaperstore.view.login.RegisterActivity;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainFragment;
import com.mitano.bida.cliu.wallpaperstore.view.salesman.SalesManFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test because start() resets the server's data; without it, a user
        // registered, a device bound or a password changed in one test would carry into the next.
        start();
    }

    /**
     * Asks for a code, waits until the server has recorded one for that phone, then types that
     * exact code and submits. If no code is recorded for the given phone, waitFor gives up after
     * 20 s and the assertTrue fails.
     */
    private static void bindByCode(BindDeviceActivity bind, String phone) {
        click(bind.findViewById(R.id.btn_validate_code));
        assertTrue(waitFor(() -> server.smsCode(phone) != null));
        type(bind, R.id.et_validate_code, server.smsCode(phone));
        click(bind.findViewById(R.id.btn_bind_device));
    }

    @Test
    public void rememberedPasswordLogsInByItselfOnTheNextStart() {
        LoginActivity login = launch();
        ((CheckBox) login.findViewById(R.id.cb_login_store_password)).setChecked(true);
        type(login, R.id.et_login_username, "store1");
        type(login, R.id.et_login_password, PASSWORD);
        click(login.findViewById(R.id.btn_login_login));
        // A login typed by hand reaches the main screen here; the next launch is the first start
        // that logs in by itself from the stored password.
        assertTrue(follow(login) instanceof BIDAMainActivity);
        // No device id is saved until a bind, so the first start by itself asks to bind this device.
        BindDeviceActivity bind = launch();
        bindByCode(bind, "13800000001");
        assertTrue(follow(bind) instanceof BIDAMainActivity);
        // This third start types nothing. It reaches the main screen only because the password was
        // remembered and the device was bound at the step before.
        assertTrue(launch() instanceof BIDAMainActivity);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsTheAppsPrompt() {
        LoginActivity login = launch();
        // Both fields are empty, so the app's own user-name prompt shows. The three clicks fill
        // one field at a time, so each local check is met in turn before the server is reached.
        click(login.findViewById(R.id.btn_login_login));
        assertEquals(login.getString(R.string.login_prompt_error_null_username), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_username, "store1");
        click(login.findViewById(R.id.btn_login_login));
        assertEquals(login.getString(R.string.login_prompt_error_null_password), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_password, "654321");
        click(login.findViewById(R.id.btn_login_login));
        // Only this attempt is sent to the server. The expected text is its reply, shown as a
        // toast, and toasted polls for up to 20 s.
        assertTrue(toasted("用户名或密码错误"));
        // No activity was started, so the login screen stays.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerAddsAUserWhoCanLogIn() {
        LoginActivity login = launch();
        click(login.findViewById(R.id.tv_login_register));
        RegisterActivity register = follow(login);
        type(register, R.id.et_register_username, "newstore");
        // A three-character password is refused with the app's invalid-password prompt, not with a
        // message from the server.
        type(register, R.id.et_register_password, "123");
        click(register.findViewById(R.id.btn_register_register));
        assertEquals(register.getString(R.string.register_prompt_error_invalid_password), ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_register_password, PASSWORD);
        click(register.findViewById(R.id.btn_register_register));
        // Success comes back asynchronously: the register screen sets RESULT_OK and finishes,
        // returning to login instead of starting a new screen.
        assertTrue(waitFor(() -> shadowOf(register).getResultCode() == Activity.RESULT_OK));
        assertTrue(register.isFinishing());
        // Logged in on a device the new user has not bound yet: the bind screen follows.
        assertTrue(follow(typeLogin("newstore", PASSWORD)) instanceof BindDeviceActivity);
    }

    @Test
    public void unboundDeviceIsBoundBySmsCodeThenTheMainScreenOpens() {
        // On freshly reset data store2 has no bound device, so login leads to the bind screen.
        Activity next = login("store2");
        assertTrue(next instanceof BindDeviceActivity);
        bindByCode((BindDeviceActivity) next, "13800000006");
        assertTrue(follow(next) instanceof BIDAMainActivity);
        // A second login goes straight to the main screen, so the bind was kept for the device id
        // that start() set.
        assertTrue(login("store2") instanceof BIDAMainActivity);
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() {
        LoginActivity login = launch();
        click(login.findViewById(R.id.tv_login_forget_password));
        FindPasswordActivity find = follow(login);
        type(find, R.id.et_phone_no, "13800000004");
        click(find.findViewById(R.id.btn_validate_code));
        assertTrue(toasted("验证码已发送"));
        // Reads the code the server issued so that a code certain to be wrong can be built from
        // it.
        String code = server.smsCode("13800000004");
        // Picks whichever of 000000 and 000001 differs from the real code. For example, a real
        // 000000 gives 000001, so the first commit always gets the wrong-code toast.
        type(find, R.id.et_validate_code, code.equals("000000") ? "000001" : "000000");
        type(find, R.id.et_password, "abcdef");
        type(find, R.id.et_password_confirm, "abcdef");
        click(find.findViewById(R.id.btn_commit));
        assertTrue(toasted("验证码错误"));
        type(find, R.id.et_validate_code, code);
        click(find.findViewById(R.id.btn_commit));
        // The reply arrives after the click, so the finishing state is polled rather than checked
        // at once.
        assertTrue(waitFor(find::isFinishing));
        // The new password now works for boss1, so the reset was applied to the account the server
        // holds for that phone.
        assertTrue(follow(typeLogin("boss1", "abcdef")) instanceof BIDAMainActivity);
    }

    @Test
    public void codeButtonWaitsAfterLeavingTheAppOnlyWhenACodeWasAskedFor() {
        LoginActivity login = launch();
        click(login.findViewById(R.id.tv_login_forget_password));
        // Built by hand with an ActivityController instead of follow, so the test can take the
        // screen through pause, stop, restart and resume itself.
        ActivityController<FindPasswordActivity> find =
                Robolectric.buildActivity(FindPasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        Button code = find.get().findViewById(R.id.btn_validate_code);
        find.pause().stop();
        find.restart().start().resume();
        // Leaving and returning before any request leaves the button enabled, with its starting
        // label.
        assertTrue(code.isEnabled());
        assertEquals("获取验证码", code.getText().toString());
        type(find.get(), R.id.et_phone_no, "13800000004");
        click(code);
        assertTrue(toasted("验证码已发送"));
        find.pause().stop();
        find.restart().start().resume();
        // Once a code has been requested, the button is still disabled after the screen comes back
        // from the background.
        assertFalse(code.isEnabled());
    }

    @Test
    public void anEndedTokenSendsTheUserBackToLogin() {
        BIDAMainActivity main = login("boss1");
        // Ends the token on the server side only; the app still holds it and uses it on its next
        // request.
        server.endToken(main.getLoginEntity().getAccessToken());
        openTab(main, 1);
        openTab(main, 0); // back on the dashboard, it reloads with the ended token
        // The app answers the refused token by starting the login screen and clearing its login
        // entity.
        assertTrue(follow(main) instanceof LoginActivity);
        assertNull(main.getLoginEntity());
    }

    @Test
    public void eachRoleGetsItsOwnTabs() {
        // Each expected value is the output of List.toString, with the tags in the fixed order
        // that tabTags uses.
        String store = "[frag_main, frag_shopping_cart, frag_union_account, frag_individual_center, frag_contact_us]";
        String clerk = "[frag_main, frag_union_account, frag_individual_center, frag_contact_us]";
        String trader = "[frag_main, frag_function, frag_individual_center, frag_contact_us]";
        // Each row holds the user name, the expected tab tags and the class of the fragment in the
        // frag_main container. clerk1 and clerk2 expect different tab sets.
        Object[][] roles = {{"store1", store, MainFragment.class}, {"clerk1", clerk, MainFragment.class},
                {"clerk2", store, MainFragment.class}, {"boss1", trader, BossFragmentV2.class},
                {"sales1", trader, SalesManFragment.class}};
        // All five logins run in one test with no reset between them; each one launches a fresh
        // SplashActivity.
        for (Object[] role : roles) {
            BIDAMainActivity main = login((String) role[0]);
            // The user name is passed as the assertion message, so a failure names the role that
            // broke.
            assertEquals((String) role[0], role[1], tabTags(main).toString());
            Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.frag_main);
            assertEquals((String) role[0], role[2], home.getClass());
        }
    }
}
