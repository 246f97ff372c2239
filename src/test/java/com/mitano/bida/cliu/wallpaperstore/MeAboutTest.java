/*
 * Drives the Me and About tabs of the main activity and the update check behind them: personal
 * info and its edits, password change, logout, the contact popup, the update dialogs and the push
 * alias. Changes are checked end to end, by logging in again or asking the server, rather than
 * only on screen. The update tests publish releases into the server data, then run by hand the
 * UpdateVersionService intent the app queued, because Robolectric only records started services,
 * and inspect the dialog it shows. onTopOf confirms those dialogs sit in the activity's own
 * window.
 */
package com.mitano.bida.cliu.wallpaperstore;

import static com.mitano.bida.cliu.wallpaperstore.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.google.gson.JsonObject;
import com.mitano.bida.cliu.wallpaperstore.service.UpdateVersionService;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomCancelDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomOKDialog;
import com.mitano.bida.cliu.wallpaperstore.view.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class MeAboutTest {

    // Store page tabs: main 0, cart 1, union account 2, Me 3, about 4.
    private static final int ME = 3;
    private static final int ABOUT = 4;

    @Before
    public void setUp() throws Exception {
        start();
    }

    private static SharedPreferences prefs(String name) {
        // Reads through the application context, the same store the app writes, keyed by file
        // name.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Starts the service the app last asked for, as Android would. */
    private static void runStartedService() {
        // Queued intents come out one at a time; draining the queue and keeping the last runs the
        // newest request, and the assert fails if that was not the update service.
        Intent last = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            last = i;
        }
        assertEquals(UpdateVersionService.class.getName(), last.getComponent().getClassName());
        // Building the service with the intent and calling startCommand runs onStartCommand with
        // flags 0 and start id 1.
        Robolectric.buildService(UpdateVersionService.class, last).create().startCommand(0, 1);
    }

    private static Dialog shownDialog(Class<? extends Dialog> type) {
        // A one-element array lets the lambda hand the dialog it found back out.
        Dialog[] d = new Dialog[1];
        // Both checks are needed: the latest dialog may be an older one, or one created but not
        // yet shown.
        assertTrue(waitFor(() -> type.isInstance(d[0] = ShadowDialog.getLatestDialog()) && d[0].isShowing()));
        return d[0];
    }

    /**
     * Whether the dialog is a window of the activity: on SDK 26+ a service's system-alert window
     * is refused without the overlay grant, so the update dialogs must sit on the current page.
     */
    private static boolean onTopOf(Activity page, Dialog d) {
        Context c = d.getContext();
        // A dialog's context may be a wrapper around the activity, so the chain is unwrapped until
        // the activity or a non-wrapper is reached.
        while (c != page && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        // Types below FIRST_SYSTEM_WINDOW are application windows; a system alert window fails
        // here even when its context is the activity.
        return c == page && d.getWindow().getAttributes().type < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW;
    }

    private static void publish(String version, boolean forced) {
        JsonObject release = new JsonObject();
        release.addProperty("traderId", "80901");
        release.addProperty("version", version);
        release.addProperty("forced", forced);
        release.addProperty("androidUrl", "http://portal.example/download?traderId=80901&version=" + version);
        // The semicolon-separated items come out in the update dialog one per line, each ending in
        // a newline.
        release.addProperty("androidDesc", "新功能;修复问题");
        synchronized (server) {
            server.data.getAsJsonArray("appVersions").add(release);
        }
    }

    private static String md5(String s) throws Exception {
        // Signum 1 makes BigInteger read the digest as positive, and %032x pads with zeros, so the
        // hash is always 32 lower-case hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void meTabShowsTheRealNameAndMyInfoTheDetails() {
        BIDAMainActivity main = login("store1");
        openTab(main, ME);
        assertEquals("张店长", shown(main, R.id.my_info_name));
        click(main.findViewById(R.id.my_info));
        // Lets the fragment transaction from the click run before the info page's fields are read.
        idle();
        assertEquals("store1", shown(main, R.id.individual_myinfo_user_name));
        assertEquals("张店长", shown(main, R.id.individual_myinfo_name));
        assertEquals("13800000001", shown(main, R.id.individual_myinfo_mobile_phone));
        assertEquals("0571-88000001", shown(main, R.id.individual_myinfo_landline_phone));
        assertEquals("杭州市西湖区文三路001号", shown(main, R.id.individual_myinfo_ads));
    }

    @Test
    public void editedInfoShowsInMyInfoAndComesBackWithTheNextLogin() {
        BIDAMainActivity main = login("store1");
        openTab(main, ME);
        click(main.findViewById(R.id.my_info));
        idle();
        click(main.findViewById(R.id.individual_myinfo_edit));
        idle();
        type(main, R.id.individual_editinfo_name, "张三");
        type(main, R.id.individual_editinfo_mobile_phone, "13911112222");
        type(main, R.id.individual_editinfo_landline_phone, "0571-66667777");
        type(main, R.id.individual_editinfo_ads, "杭州市滨江区江南大道9号");
        click(main.findViewById(R.id.individual_editinfo_save));
        assertTrue(toasted("资料已保存"));
        idle();
        assertEquals("张三", shown(main, R.id.individual_myinfo_name));
        assertEquals("13911112222", shown(main, R.id.individual_myinfo_mobile_phone));
        assertEquals("0571-66667777", shown(main, R.id.individual_myinfo_landline_phone));
        assertEquals("杭州市滨江区江南大道9号", shown(main, R.id.individual_myinfo_ads));

        // A second login fetches the user again, so the new mobile and name prove the edit was
        // stored at the server.
        BIDAMainActivity again = login("store1");
        assertEquals("13911112222", again.getLoginEntity().getUser().getUserMobile());
        openTab(again, ME);
        assertEquals("张三", shown(again, R.id.my_info_name));
    }

    @Test
    public void changedPasswordIsTheOneTheNextLoginNeeds() {
        BIDAMainActivity main = login("store1");
        openTab(main, ME);
        click(main.findViewById(R.id.my_pwd));
        idle();
        type(main, R.id.individual_chpwd_old, "000000");
        type(main, R.id.individual_chpwd_new, "abc123");
        type(main, R.id.individual_chpwd_repeat, "abc123");
        click(main.findViewById(R.id.individual_chpwd_confirm));
        // A wrong old password is refused before any change is made.
        assertTrue(toasted("原密码错误"));
        type(main, R.id.individual_chpwd_old, PASSWORD);
        click(main.findViewById(R.id.individual_chpwd_confirm));
        assertTrue(toasted("密码修改成功"));

        LoginActivity old = typeLogin("store1", PASSWORD);
        assertTrue(toasted("用户名或密码错误"));
        // The old password now gets an error toast and starts no activity.
        assertNull(shadowOf(old).getNextStartedActivity());
        assertTrue(follow(typeLogin("store1", "abc123")) instanceof BIDAMainActivity);
    }

    @Test
    public void logOutEndsTheSessionClearsCredentialsAndPushAlias() throws Exception {
        LoginActivity login = launch();
        ((CheckBox) login.findViewById(R.id.cb_login_store_password)).setChecked(true);
        type(login, R.id.et_login_username, "store1");
        type(login, R.id.et_login_password, PASSWORD);
        click(login.findViewById(R.id.btn_login_login));
        BIDAMainActivity main = follow(login);
        String token = main.getLoginEntity().getAccessToken();
        openTab(main, ME);
        click(main.findViewById(R.id.login_out));
        assertTrue(follow(main) instanceof LoginActivity);
        assertTrue(main.isFinishing());
        assertFalse(prefs("bi_da_user_preference").contains("md5_password"));
        assertFalse(prefs("bi_da_user_preference").getBoolean("is_saved_password", false));
        // The alias is reset to an empty string rather than removed.
        assertEquals("", prefs("jpush_standin").getString("alias", null));
        assertTrue(launch() instanceof LoginActivity);
        // The old token no longer opens anything at the server.
        HttpURLConnection c = (HttpURLConnection) new URL(
                "http://sales.example/SalesPortal/services/rest/user/amendUserInfo").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("tokens=" + URLEncoder.encode("{\"userId\":\"u-store\",\"accessToken\":\"" + token + "\"}",
                    "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("999994"));
        }
    }

    @Test
    public void aboutTabShowsTheBrandAndCallsTheTrader() {
        BIDAMainActivity main = login("store1");
        openTab(main, ABOUT);
        assertEquals(main.getString(R.string.app_name), shown(main, R.id.contact_app_name));
        assertEquals("版本：1.0", shown(main, R.id.tv_contact_us_version));
        ImageView logo = main.findViewById(R.id.imageView);
        // The logo loads asynchronously, so the test waits for its drawable.
        assertTrue(waitFor(() -> logo.getDrawable() != null));
        click(main.findViewById(R.id.rl_contact_us_contact_us));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertEquals("全国服务热线", ((TextView) pop.getContentView().findViewById(R.id.trader_serve_label)).getText().toString());
        TextView call = pop.getContentView().findViewById(R.id.btn_phone_nun);
        assertEquals("拨打电话 400-800-1234", call.getText().toString());
        click(call);
        // The call button starts ACTION_CALL with a tel: URI of the hotline and closes the popup.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
        assertFalse(pop.isShowing());
    }

    @Test
    public void manualUpdateCheckWithNoNewerVersionSaysNewest() {
        LoginActivity login = typeLogin("store1", PASSWORD);
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null));
        // Built by hand so the test can drive this activity's lifecycle around the trip to the
        // addresses page.
        ActivityController<BIDAMainActivity> shown = Robolectric.buildActivity(BIDAMainActivity.class, next[0]).setup();
        BIDAMainActivity main = shown.get();
        // To the shipping addresses and back first: the check's dialogs still go on this screen.
        openTab(main, ME);
        click(main.findViewById(R.id.my_shoping_address));
        // pause, stop, restart, start and resume replay what Android runs when leaving the screen
        // and coming back.
        shown.pause();
        Activity addresses = follow(main);
        shown.stop();
        addresses.onBackPressed();
        shown.restart().start().resume();
        openTab(main, ABOUT);
        click(main.findViewById(R.id.rl_contact_us_update));
        runStartedService();
        // Checked on the latest dialog straight after the service runs, before waiting for it to
        // show.
        assertTrue(onTopOf(main, ShadowDialog.getLatestDialog()));
        Dialog d = shownDialog(CustomOKDialog.class);
        assertEquals(main.getString(R.string.update_prompt_error_null), ((CustomOKDialog) d).getTvMessage().getText().toString());
    }

    @Test
    public void silentCheckOffersANewerVersionAndOkDownloadsIt() {
        publish("1.1", false);
        // The download needs external storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BIDAMainActivity main = login("store1");
        // Login itself queued the silent check, so the service runs with no click.
        runStartedService();
        CustomCancelDialog d = (CustomCancelDialog) shownDialog(CustomCancelDialog.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_label_title) + "1.1",
                d.getTvTitle().getText().toString());
        assertEquals("新功能\n修复问题\n", d.getTvMessage().getText().toString());
        click(d.getPostiveButton());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing() && onTopOf(main, progress));
        // Index 1 is the release published above, after the entry already in the list; its
        // downloads field appears once the file is fetched.
        JsonObject release = server.data.getAsJsonArray("appVersions").get(1).getAsJsonObject();
        assertTrue(waitFor(() -> release.has("downloads")));
        // The stand-in's file is no signed package of this app, so the app refuses to install it.
        assertTrue(toasted("下载失败"));
    }

    @Test
    public void aForcedReleaseBetweenGivesAnUpdateDialogThatCannotBeDismissed() {
        publish("1.1", true);
        publish("1.2", false);
        login("store1");
        runStartedService();
        // The offer names 1.2, the newest release, yet comes as the OK-only dialog because the
        // release between, 1.1, is forced.
        CustomOKDialog d = (CustomOKDialog) shownDialog(CustomOKDialog.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_label_title) + "1.2",
                d.getTvTitle().getText().toString());
        d.onBackPressed();
        // Back leaves the forced dialog showing.
        assertTrue(d.isShowing());
    }

    @Test
    public void pushAliasIsTheMd5OfUserAndDevice() throws Exception {
        login("store1");
        String alias = md5("u-store" + DEVICE_ID);
        // The alias is set asynchronously after login, so the test waits for it in the push
        // preferences.
        assertTrue(waitFor(() -> alias.equals(prefs("jpush_standin").getString("alias", null))));
    }
}
