package com.mitano.bida.cliu.wallpaperstore;

import static com.mitano.bida.cliu.wallpaperstore.TestSupport.*;
import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitano.bida.cliu.wallpaperstore.function.CustomerProfileListV5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Customer profiles (issue 8), from the Function tab of the boss and salesman pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class CustomerProfilesTest {

    @Before
    public void setUp() throws Exception {
        start();
    }

    private static Fragment fragment(BIDAMainActivity main, Class<? extends Fragment> cls) {
        assertTrue(cls.getSimpleName() + " not shown",
                waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(cls.getName()) != null
                        && main.getSupportFragmentManager().findFragmentByTag(cls.getName()).getView() != null));
        return main.getSupportFragmentManager().findFragmentByTag(cls.getName());
    }

    private static View page(BIDAMainActivity main, Class<? extends Fragment> cls) {
        return fragment(main, cls).getView();
    }

    /** Logs in and opens the customer list from the Function tab. */
    private static View customers(BIDAMainActivity main) {
        if (main.getTabWidget().getTabCount() > 0) openTab(main, 1); // TEMP until tabs work
        click(main.findViewById(R.id.ico_function_customer_profiles));
        return page(main, CustomerProfileListV5.class);
    }

    private static ListView list(View page) {
        return (ListView) page.findViewById(android.R.id.list);
    }

    /** What each row of the list shows, one string a row. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ViewGroup) {
                rows.add(text(list.getChildAt(i)).trim());
            }
        }
        return rows;
    }

    /** The visible texts under the view, separated by spaces. */
    private static String text(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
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

    private static boolean showsRows(ListView list, int count) {
        boolean ok = waitFor(() -> rows(list).size() == count);
        if (!ok) System.out.println("DEBUG rows " + rows(list) + " toast " + ShadowToast.getTextOfLatestToast() + " n " + (list.getAdapter() == null ? -1 : list.getAdapter().getCount()) + " h " + list.getHeight() + " root " + list.getRootView().getHeight() + " row " + (list.getChildCount() > 1 ? list.getChildAt(1).getHeight() : -1));
        return ok;
    }

    private static boolean toasted(String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Drags a finger over the list: down from the top (refresh) or up from the bottom (more). */
    private static void drag(View pullList, boolean down) {
        long t = SystemClock.uptimeMillis();
        float[] ys = down ? new float[]{10, 40, 200, 400, 400} : new float[]{400, 370, 210, 10, 10};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            pullList.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0));
        }
    }

    private static JsonObject customer(String id) {
        for (JsonElement e : server.data.getAsJsonArray("customers")) {
            if (id.equals(e.getAsJsonObject().get("customerId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void theListShowsTenCustomersAPageNewestFirstAndPullsReloadOrAddMore() {
        View page = customers(login("boss1"));
        ListView list = list(page);
        View pull = page.findViewById(R.id.pull_torefresh_list);
        assertTrue(showsRows(list, 10));
        assertEquals("张店长店 张店长门店 杭州市西湖区文三路001号 0571-88000001", rows(list).get(0));
        assertTrue(rows(list).get(9).startsWith("丽景装饰"));

        drag(pull, false);
        assertTrue(showsRows(list, 13));
        assertTrue(rows(list).get(12).startsWith("孙店长店"));
        drag(pull, false);
        assertTrue(toasted("已获取到所有数据！"));
        assertEquals(13, rows(list).size());

        synchronized (server) {
            customer("C001").addProperty("shortName", "张店长旗舰店");
        }
        drag(pull, true);
        assertTrue(showsRows(list, 10));
        assertTrue(waitFor(() -> rows(list).get(0).startsWith("张店长旗舰店")));
    }
}
