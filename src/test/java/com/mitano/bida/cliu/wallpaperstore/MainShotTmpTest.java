package com.mitano.bida.cliu.wallpaperstore;

import static com.mitano.bida.cliu.wallpaperstore.TestSupport.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.view.main.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MainShotTmpTest {
    static void shot(BIDAMainActivity a, String name) throws Exception {
        android.view.ViewGroup tc = (android.view.ViewGroup) a.findViewById(android.R.id.tabcontent);
        for (int i = 1; i < tc.getChildCount(); i++) tc.getChildAt(i).setVisibility(View.GONE);
        idle();
        View d = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/main/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void shots() throws Exception {
        start();
        BIDAMainActivity main = login("store1");
        waitFor(() -> ((ListView) main.findViewById(android.R.id.list)).getChildCount() > 1);
        Thread.sleep(500); idle();
        shot(main, "home");
        android.view.ViewGroup tc = (android.view.ViewGroup) main.findViewById(android.R.id.tabcontent);
        for (int i = 0; i < tc.getChildCount(); i++) { View c = tc.getChildAt(i); System.out.println("DEBUG child " + i + " " + main.getResources().getResourceEntryName(c.getId() == -1 ? android.R.id.empty : c.getId()) + " vis " + c.getVisibility() + " " + c.getClass().getSimpleName()); }
        ListView l = (ListView) main.findViewById(android.R.id.list);
        l.performItemClick(l.getChildAt(1), 1, 0);
        idle();
        shot(main, "tiles");
        View tiles = main.getSupportFragmentManager().findFragmentByTag(MainTraderDetailFragment.class.getName()).getView();
        click(tiles.findViewById(R.id.img_main_trader_detail_repotory_check));
        idle();
        View s = main.getSupportFragmentManager().findFragmentByTag(MainInventoryQueryFragment.class.getName()).getView();
        ((android.widget.TextView) s.findViewById(R.id.main_trader_inventory_query_search)).setText("bt10");
        click(s.findViewById(R.id.ibtn_inventory_search));
        waitFor(() -> ((ListView) s.findViewById(android.R.id.list)).getChildCount() > 2);
        shot(main, "stock");
        ListView sl = (ListView) s.findViewById(android.R.id.list);
        sl.performItemClick(sl.getChildAt(1), 1, 0);
        idle();
        shot(main, "stockdetail");
        System.out.println("DEBUG stack " + main.getSupportFragmentManager().getBackStackEntryCount());
        main.onBackPressed(); idle();
        System.out.println("DEBUG stack " + main.getSupportFragmentManager().getBackStackEntryCount() + " finishing " + main.isFinishing());
        main.onBackPressed(); idle();
        System.out.println("DEBUG stack " + main.getSupportFragmentManager().getBackStackEntryCount());
        click(tiles.findViewById(R.id.img_main_trader_detail_order_status));
        idle();
        View o = main.getSupportFragmentManager().findFragmentByTag(MainQueryOrderFragment.class.getName()).getView();
        click(o.findViewById(R.id.rl_start_date));
        android.app.DatePickerDialog dlg = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dlg.updateDate(2025, 5, 1);
        dlg.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        click(o.findViewById(R.id.rl_end_date));
        dlg = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dlg.updateDate(2025, 5, 6);
        dlg.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        click(o.findViewById(R.id.btn_query_order));
        waitFor(() -> ((ListView) o.findViewById(android.R.id.list)).getChildCount() > 1);
        android.view.ViewGroup fm = (android.view.ViewGroup) main.findViewById(R.id.frag_main);
        System.out.println("DEBUG fm children " + fm.getChildCount() + " / " + ((android.view.ViewGroup) fm.getChildAt(0)).getChildCount());
        android.view.ViewGroup inner = (android.view.ViewGroup) fm.getChildAt(0);
        for (int i = 0; i < inner.getChildCount(); i++) System.out.println("DEBUG inner " + i + " " + inner.getChildAt(i) + " vis " + inner.getChildAt(i).getVisibility());
        shot(main, "orders");
    }
}
