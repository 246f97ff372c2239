/*
 * Lets the screen tests drive the app as a user would, against one local Server held in a static
 * field. start() must run first, because it creates or resets the server and points the JVM's HTTP
 * proxy at it. Almost every helper waits through waitFor, which idles the main looper and polls a
 * condition for up to 20 s. That is why follow, fragment, toasted, showsRows and tapRow tolerate
 * replies that arrive after a click. Screens are read by walking views with text(), and lists are
 * read through their adapters so that rows off the screen count too.
 */
package com.mitano.bida.cliu.wallpaperstore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;
import com.mitano.bida.cliu.wallpaperstore.view.login.LoginActivity;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainInventoryQueryFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainTraderDetailFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Server;

/** Runs the app against the stand-in backend, the way a user drives it. */
public final class TestSupport {

    /**
     * Set as the device id in start(), so a device bound in one launch is the same device in the
     * next.
     */
    public static final String DEVICE_ID = "866000000000001";
    public static final String PASSWORD = "123456";
    /**
     * Stays null until the first start() and is then kept, so one server serves every test in a
     * sandbox.
     */
    public static Server server;

    private TestSupport() {
    }

    /**
     * Starts the stand-in once per sandbox (each graphics mode has its own) and resets its data; points the
     * JVM's proxy at it; grants what a user grants; sets the device id.
     */
    public static void start() throws Exception {
        if (server == null) {
            // Its real port is read back through server.port() wherever it is needed.
            server = Server.start(0);
        }
        // Sends the JVM's HTTP traffic to the local server as its proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Empty, so that no host is excluded from the proxy.
        System.setProperty("http.nonProxyHosts", "");
        // Runs on every call, even when the server was already running, so each test starts from
        // the same data.
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so no runtime permission request stops a flow partway.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
    }

    /** Cuts the network (the proxy's port then refuses) or brings it back. */
    public static void network(boolean on) {
        // Port 1 refuses connections, so requests fail as if offline; passing true restores the
        // server's port.
        System.setProperty("http.proxyPort", on ? String.valueOf(server.port()) : "1");
    }

    /** Runs the main looper until the condition holds (20 s at most); returns whether it did. */
    public static boolean waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time: 20 s at most, with a 20 ms sleep between rounds.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // The looper is idled before each check, so a condition made true by tasks already
            // queued passes in the first round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked, so callers need not declare InterruptedException.
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    /** Runs the main looper for a moment (for answers that change nothing a test can wait on). */
    public static void idle() {
        // The condition turns true only after 300 ms, so waitFor keeps idling the looper for that
        // long and then returns.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Waits for the activity to start another and starts it as Android would; returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's queue, so it has to be kept at
        // the moment it is read or it is lost.
        if (!waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null)) {
            throw new AssertionError("nothing started from " + from.getClass().getSimpleName()
                    + "; toast: " + ShadowToast.getTextOfLatestToast());
        }
        try {
            // The intent must name its component explicitly; the class is loaded from that name.
            Class<T> cls = (Class<T>) Class.forName(next[0].getComponent().getClassName());
            // setup() takes the new activity through create, start and resume, as Android would
            // when starting it.
            return Robolectric.buildActivity(cls, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app (SplashActivity) and returns the screen it leads to. */
    public static <T extends Activity> T launch() {
        // The result depends on what the app has stored and on the server's data: it may be the
        // login, bind or main screen.
        return follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(View v) {
        // Drains queued work first, so the click acts on the current layout and state.
        shadowOf(Looper.getMainLooper()).idle();
        v.performClick();
    }

    /** Starts the app and submits the login screen with the user name and password; returns that screen. */
    public static LoginActivity typeLogin(String userName, String password) {
        LoginActivity login = launch();
        type(login, R.id.et_login_username, userName);
        type(login, R.id.et_login_password, password);
        click(login.findViewById(R.id.btn_login_login));
        return login;
    }

    /** Starts the app, logs in with the user name and password 123456, and returns the next screen. */
    public static <T extends Activity> T login(String userName) {
        // The password is always PASSWORD; the screen returned is usually the main or bind screen.
        return follow(typeLogin(userName, PASSWORD));
    }

    /** Opens the stock search of the trader 华美墙纸 from the home list. */
    public static View stock(BIDAMainActivity main) {
        // Each step waits for its fragment's view through page, so the home list, the detail page
        // and the stock page are each ready before they are used.
        tapRow(list(page(main, MainFragment.class)), "华美墙纸");
        click(page(main, MainTraderDetailFragment.class).findViewById(R.id.img_main_trader_detail_repotory_check));
        return page(main, MainInventoryQueryFragment.class);
    }

    /** Selects a tab of the main screen, as a tap on it does (Robolectric's TabHost keeps no tab views to tap). */
    public static void openTab(BIDAMainActivity main, int index) {
        // Idling before and after lets fragment changes from the switch finish before the caller
        // looks at the tab.
        shadowOf(Looper.getMainLooper()).idle();
        main.getTabHost().setCurrentTab(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tags of the main screen's tabs, in order. */
    public static List<String> tabTags(BIDAMainActivity main) {
        List<String> tags = new ArrayList<>();
        // The order comes from this array, not from the host. Tags with no spec for the role are
        // skipped, so the indices close up.
        for (String tag : new String[]{BIDAMainActivity.FRAG_MAIN, BIDAMainActivity.FRAG_FUNCTION,
                BIDAMainActivity.FRAG_SHOPPING_CART, BIDAMainActivity.FRAG_UNION_ACCOUNT,
                BIDAMainActivity.FRAG_INDIVIDUAL_CENTER, BIDAMainActivity.FRAG_CONTACT_US}) {
            if (shadowOf(main.getTabHost()).getSpecByTag(tag) != null) {
                tags.add(tag);
            }
        }
        return tags;
    }

    /** The fragment of that class on top of its tab, once it has its view. */
    public static Fragment fragment(BIDAMainActivity main, Class<? extends Fragment> cls) {
        // Fragments are looked up by their class name as tag, so a page is only found if it was
        // added under that tag. The lookup also waits until the fragment has a view.
        assertTrue(cls.getSimpleName() + " not shown",
                waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(cls.getName()) != null
                        && main.getSupportFragmentManager().findFragmentByTag(cls.getName()).getView() != null));
        return main.getSupportFragmentManager().findFragmentByTag(cls.getName());
    }

    /** The view of the page of that class on top of its tab. */
    public static View page(BIDAMainActivity main, Class<? extends Fragment> cls) {
        return fragment(main, cls).getView();
    }

    /** Opens the Function tab, taps the icon and returns the page it opens. */
    public static View openFunction(BIDAMainActivity main, int icon, Class<? extends Fragment> cls) {
        openTab(main, 1);
        // The icon is searched for only inside the view of the frag_function container.
        click(main.getSupportFragmentManager().findFragmentById(R.id.frag_function).getView().findViewById(icon));
        return page(main, cls);
    }

    /** Taps the page's filter button; returns the filter page of that class once its choices show. */
    public static View filter(BIDAMainActivity main, View page, Class<? extends Fragment> cls) {
        click(page.findViewById(R.id.btn_nav_header_right));
        View filter = page(main, cls);
        // The filter's choices are treated as shown once its ll_root_view is visible.
        assertTrue(waitFor(() -> filter.findViewById(R.id.ll_root_view).getVisibility() == View.VISIBLE));
        return filter;
    }

    /** Taps the page's filter button and confirms the filter of that class before the stand-in answers; returns whether it closes. */
    public static boolean closesConfirmedAtOnce(BIDAMainActivity main, View page, Class<? extends Fragment> cls) {
        // Both taps happen inside the block, so the filter page is confirmed before its first
        // request can be answered.
        synchronized (server) { // the stand-in answers nothing while the test holds it
            click(page.findViewById(R.id.btn_nav_header_right));
            click(page(main, cls).findViewById(R.id.btn_nav_header_right));
        }
        // Returns true once no fragment with that tag remains, or false after 20 s.
        return waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(cls.getName()) == null);
    }

    /** The list of the page. */
    public static ListView list(View page) {
        return (ListView) page.findViewById(android.R.id.list);
    }

    /** What each row of the list shows (all rows, drawn by the list's adapter; blank ones left out). */
    public static List<String> rows(ListView list) {
        // Each row is built fresh by the adapter with no view to reuse, so rows off the screen
        // count too. Rows whose visible text is blank are dropped.
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // trim removes the space that text() adds after each TextView; for example, "A" and
            // "B" give "A B " and then "A B".
            String text = text(adapter.getView(i, null, list)).trim();
            if (!text.isEmpty()) {
                rows.add(text);
            }
        }
        return rows;
    }

    /** Whether the list comes to show just these rows. */
    public static boolean showsRows(ListView list, String... rows) {
        // Both the content and the order must match exactly.
        return waitFor(() -> rows(list).equals(Arrays.asList(rows)));
    }

    /** Whether the list comes to show that many rows. */
    public static boolean showsRows(ListView list, int count) {
        return waitFor(() -> rows(list).size() == count);
    }

    /** The row on the screen that shows the text, or null. */
    public static View row(ListView list, String shown) {
        // Only views attached as children, that is, rows on the screen, are searched. Children
        // that are not ViewGroups are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ViewGroup && text(list.getChildAt(i)).contains(shown)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the first row that shows the text, once there is one (drawn by the adapter, so also off the screen). */
    public static void tapRow(ListView list, String shown) {
        // Waits until some row's text contains the string; on failure the message lists every row
        // seen.
        if (!waitFor(() -> rows(list).stream().anyMatch(r -> r.contains(shown)))) {
            throw new AssertionError("no row shows " + shown + " in " + rows(list));
        }
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (text(row).contains(shown)) {
                // The position is the adapter position, so any header views are counted in it.
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
    }

    /** The visible texts under the view, separated by spaces ("" for no view). */
    public static String text(View v) {
        // A view that is not VISIBLE gives "" for itself and everything under it.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Buttons and EditTexts are TextViews too and are returned whole; a TextView's children
        // are never walked.
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return s.toString();
    }

    /** The text of the view with that id under the page. */
    public static String shown(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The text of the view with that id on the screen. */
    public static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether the latest toast comes to show the text. */
    public static boolean toasted(String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Sets a date with the picker the row opens. */
    public static void pickDate(View page, int rowId, int year, int month, int day) {
        click(page.findViewById(rowId));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, while callers pass 1 to 12; for example, month 3 becomes
        // 2.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The date (yyyy-M-d) at which the picker the row opens starts; closes it unchanged. */
    public static String pickerDate(View page, int rowId) {
        click(page.findViewById(rowId));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        // The dialog is closed before the picker is read; the picker still holds its values.
        dialog.dismiss();
        // Converts the month back to 1 to 12 with no zero padding; for example, month index 2 with
        // day 5 gives "-3-5" after the year.
        return picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth();
    }

    /** Drags a finger over the pull-to-refresh list far enough to refresh (down, at its top) or load more (up, at its end). */
    public static void pull(View pullList, boolean down) {
        ListView list = ((PullToRefreshListView) pullList).getRefreshableView();
        // Moves the list to the edge the pull starts from: the first row for down, the last for
        // up.
        list.setSelection(down ? 0 : list.getAdapter().getCount() - 1);
        idle();
        // All events share the down time t and are spaced 20 ms apart.
        long t = SystemClock.uptimeMillis();
        // The finger travels from y 10 to 400, that is, 390 px. For an upward pull each y is
        // mirrored as 410 - y, so the drag runs from 400 to 10.
        float[] ys = {10, 40, 200, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            pullList.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 50, down ? ys[i] : 410 - ys[i], 0));
        }
    }

    /** The stand-in's record under the data key whose field holds the value. */
    public static JsonObject record(String key, String field, String value) {
        // Every record scanned before the match must have the field; the first match is returned,
        // and if none matches the error carries the value.
        for (JsonElement e : server.data.getAsJsonArray(key)) {
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(value);
    }
}
