package com.mitano.bida.cliu.wallpaperstore;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.view.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.Server;

/** Runs the app against the stand-in backend, the way a user drives it. */
public final class TestSupport {

    public static final String DEVICE_ID = "866000000000001";
    public static final String PASSWORD = "123456";
    public static Server server;

    private TestSupport() {
    }

    /** Starts the stand-in once per JVM and resets its data; grants what a user grants; sets the device id. */
    public static void start() throws Exception {
        if (server == null) {
            server = Server.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            System.setProperty("http.nonProxyHosts", "");
        }
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
    }

    /** Runs the main looper until the condition holds (10 s at most); returns whether it did. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    /** Runs the main looper for a moment (for answers that change nothing a test can wait on). */
    public static void idle() {
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Waits for the activity to start another and starts it as Android would; returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent[] next = new Intent[1];
        if (!waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null)) {
            throw new AssertionError("nothing started from " + from.getClass().getSimpleName()
                    + "; toast: " + ShadowToast.getTextOfLatestToast());
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(next[0].getComponent().getClassName());
            return Robolectric.buildActivity(cls, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app (SplashActivity) and returns the screen it leads to. */
    public static <T extends Activity> T launch() {
        return follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.performClick();
    }

    /** Starts the app, logs in with the user name and password 123456, and returns the next screen. */
    public static <T extends Activity> T login(String userName) {
        LoginActivity login = launch();
        type(login, com.beeda.beitai.R.id.et_login_username, userName);
        type(login, com.beeda.beitai.R.id.et_login_password, PASSWORD);
        click(login.findViewById(com.beeda.beitai.R.id.btn_login_login));
        return follow(login);
    }

    /** Selects a tab of the main screen, as a tap on it does (Robolectric's TabHost keeps no tab views to tap). */
    public static void openTab(BIDAMainActivity main, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        main.getTabHost().setCurrentTab(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tags of the main screen's tabs, in order. */
    public static java.util.List<String> tabTags(BIDAMainActivity main) {
        java.util.List<String> tags = new java.util.ArrayList<>();
        for (String tag : new String[]{BIDAMainActivity.FRAG_MAIN, BIDAMainActivity.FRAG_FUNCTION,
                BIDAMainActivity.FRAG_SHOPPING_CART, BIDAMainActivity.FRAG_UNION_ACCOUNT,
                BIDAMainActivity.FRAG_INDIVIDUAL_CENTER, BIDAMainActivity.FRAG_CONTACT_US}) {
            if (shadowOf(main.getTabHost()).getSpecByTag(tag) != null) {
                tags.add(tag);
            }
        }
        return tags;
    }
}
