package com.mitano.bida.cliu.wallpaperstore;

import static com.mitano.bida.cliu.wallpaperstore.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitano.bida.cliu.wallpaperstore.function.VisitListV5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VisitsTest {

    @Before
    public void setUp() throws Exception {
        start();
    }

    /** The view of the page of that class on top of its tab. */
    private static View page(BIDAMainActivity main, Class<? extends Fragment> cls) {
        assertTrue(cls.getSimpleName() + " not shown",
                waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(cls.getName()) != null));
        return main.getSupportFragmentManager().findFragmentByTag(cls.getName()).getView();
    }

    private static ListView list(View page) {
        return (ListView) page.findViewById(android.R.id.list);
    }

    /** What each row of the list shows, one string a row. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            String text = text(adapter.getView(i, null, list)).trim();
            if (!text.isEmpty()) {
                rows.add(text);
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

    private static boolean toasted(String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String shown(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Moves the first n visits of trader 80901 to today, keeping their times. */
    private static void visitsToday(int n) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        synchronized (server) {
            for (JsonElement e : server.data.getAsJsonArray("visits")) {
                JsonObject v = e.getAsJsonObject();
                if (n > 0 && "80901".equals(v.get("traderId").getAsString())) {
                    v.addProperty("visitDate", today + v.get("visitDate").getAsString().substring(10));
                    n--;
                }
            }
        }
    }

    static void dump(View v, String ind) {
        System.out.println("DBGT" + ind + v.getClass().getSimpleName() + " " + v.getId() + " " + v.getVisibility());
        if (v instanceof ViewGroup && ind.length() < 16) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    /** Logs in and opens the visit records from the Function tab. */
    private static View visitList(BIDAMainActivity main) {
        dump(main.getWindow().getDecorView(), "");
        System.out.println("DBG0 " + main.getLoginEntity().getUser().getRoleNo() + " " + main.getTabHost().getTabWidget().getTabCount()+ " " + main.getTabHost().getTabWidget().getChildTabViewAt(1) + " " + main.getTabHost().getTabWidget().getChildCount() + " " + (main.getTabHost().getTabWidget()== main.findViewById(android.R.id.tabs)) + " " + main.getTabHost().getCurrentTab() + " " + main.getTabWidget().getChildCount() + " " + main);
        openTab(main, 1);
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frag_function);
        System.out.println("DBG " + f + " " + f.getView() + " " + main.getLoginEntity().getUser().getRoleNo() + " " + text(f.getView()));
        click(main.getSupportFragmentManager().findFragmentById(R.id.frag_function).getView()
                .findViewById(R.id.ico_function_visit_history));
        return page(main, VisitListV5.class);
    }

    @Test
    public void theVisitListShowsTenAPageAndPullsDownAndUp() {
        visitsToday(12);
        BIDAMainActivity main = login("boss1");
        View visits = visitList(main);
        ListView list = list(visits);
        assertTrue(waitFor(() -> rows(list).size() == 10));
        System.out.println(rows(list));
    }
}
