package com.mitano.bida.cliu.wallpaperstore;

import static com.mitano.bida.cliu.wallpaperstore.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainInventoryQueryDetailFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainInventoryQueryFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainQueryOrderFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainTraderDetailFragment;
import com.mitano.bida.cliu.wallpaperstore.view.shoppingcart.ShoppingCartExpressDeliveryFragmentNew;
import com.mitano.bida.cliu.wallpaperstore.view.shoppingcart.ShoppingCartFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CartPayTest {

    @Before
    public void setUp() throws Exception {
        start();
    }

    // ---- driving the screens ----

    private static View page(BIDAMainActivity main, Class<? extends Fragment> cls) {
        assertTrue(cls.getSimpleName() + " not shown",
                waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(cls.getName()) != null));
        return main.getSupportFragmentManager().findFragmentByTag(cls.getName()).getView();
    }

    /** The visible texts under the view, separated by spaces. */
    private static String text(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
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

    private static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ViewGroup) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static View row(ListView list, String shown) {
        for (View row : rows(list)) {
            if (text(row).contains(shown)) {
                return row;
            }
        }
        return null;
    }

    private static View tapRow(ListView list, String shown) {
        if (!waitFor(() -> row(list, shown) != null)) {
            StringBuilder all = new StringBuilder();
            for (View r : rows(list)) all.append(text(r)).append(" | ");
            fail("no row shows " + shown + ": " + all);
        }
        View row = row(list, shown);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return row;
    }

    private static String shown(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static boolean toasted(String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Selects a tab of the main screen, as a tap on it does. */
    private static void tab(BIDAMainActivity main, int index) {
        main.getTabHost().setCurrentTab(index);
        idle();
    }

    /** Whether a dialog that shows the text comes up. */
    private static boolean dialogShows(String shown) {
        return waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && text(d.getWindow().getDecorView()).contains(shown);
        });
    }

    /** Opens the trader's stock search from the home list. */
    private static View stock(BIDAMainActivity main) {
        ListView traders = (ListView) page(main, MainFragment.class).findViewById(android.R.id.list);
        tapRow(traders, "华美墙纸");
        click(page(main, MainTraderDetailFragment.class).findViewById(R.id.img_main_trader_detail_repotory_check));
        return page(main, MainInventoryQueryFragment.class);
    }

    /** Searches the stock, opens the line of the batch and puts the quantity into the cart, then goes back. */
    private static void buy(BIDAMainActivity main, View search, String query, String bn, String qty) {
        ((TextView) search.findViewById(R.id.main_trader_inventory_query_search)).setText(query);
        click(search.findViewById(R.id.ibtn_inventory_search));
        tapRow((ListView) search.findViewById(android.R.id.list), bn);
        View detail = page(main, MainInventoryQueryDetailFragment.class);
        ((TextView) detail.findViewById(R.id.inventory_query_pay_num_content)).setText(qty);
        ShadowToast.reset();
        click(detail.findViewById(R.id.inventory_query_shop_car));
        assertTrue(toasted(main.getString(R.string.order_add_shopping_cart_success)));
        main.onBackPressed();
        assertTrue(waitFor(() -> main.getSupportFragmentManager()
                .findFragmentByTag(MainInventoryQueryDetailFragment.class.getName()) == null));
    }

    /** Logs in as store1, puts the lines (query, batch, quantity; three a line) into the cart and opens the cart tab. */
    private static View cart(BIDAMainActivity main, String... lines) {
        View search = stock(main);
        for (int i = 0; i < lines.length; i += 3) {
            buy(main, search, lines[i], lines[i + 1], lines[i + 2]);
        }
        tab(main, 1);
        return page(main, ShoppingCartFragment.class);
    }

    private static ListView cartList(View cart) {
        return (ListView) cart.findViewById(android.R.id.list);
    }

    private static void check(View cart, String bn) {
        assertTrue(waitFor(() -> row(cartList(cart), bn) != null));
        ((CheckBox) row(cartList(cart), bn).findViewById(R.id.cb_shopping_cart_is_checked)).performClick();
    }

    /** Checks the lines and opens the checkout form; waits for its freight quote. */
    private static View checkout(BIDAMainActivity main, View cart, String... bns) {
        for (String bn : bns) {
            check(cart, bn);
        }
        click(cart.findViewById(R.id.btn_shopping_cart_input_address));
        View form = page(main, ShoppingCartExpressDeliveryFragmentNew.class);
        assertTrue(waitFor(() -> form.findViewById(R.id.btn_order_submit).isEnabled()));
        return form;
    }

    private static JsonObject lastOrder() {
        synchronized (server) {
            JsonElement last = null;
            for (JsonElement e : server.data.getAsJsonArray("orders")) {
                last = e;
            }
            return last.getAsJsonObject();
        }
    }

    // ---- jobs ----

    @Test
    public void cartLinesTotalsBadgeQuantitySelectAllAndDelete() {
        BIDAMainActivity main = login("store1");
        View cart = cart(main, "bt1001", "A2501", "2", "蓝色", "A2503", "1");
        ListView list = cartList(cart);
        assertTrue(waitFor(() -> rows(list).size() == 2));
        assertEquals("2", main.getShoppingCartBadge().getText().toString());
        assertEquals("￥0.00", shown(cart, R.id.tv_shopping_cart_sum_value));

        check(cart, "B2501");
        assertEquals("￥176.00", shown(cart, R.id.tv_shopping_cart_sum_value));
        View line = row(list, "B2501");
        click(line.findViewById(R.id.imgbtn_tv_shopping_cart_add));
        assertEquals("3.0", shown(line, R.id.et_shopping_cart_input));
        assertEquals("264.00", shown(line, R.id.tv_shopping_cart_unit_goods_sum));
        assertEquals("￥264.00", shown(cart, R.id.tv_shopping_cart_sum_value));
        click(line.findViewById(R.id.imgbtn_tv_shopping_cart_reduce));
        ((TextView) line.findViewById(R.id.et_shopping_cart_input)).setText("5");
        assertEquals("￥440.00", shown(cart, R.id.tv_shopping_cart_sum_value));

        click(cart.findViewById(R.id.cb_shopping_cart_isall_checked));
        assertEquals("￥536.00", shown(cart, R.id.tv_shopping_cart_sum_value));
        click(cart.findViewById(R.id.cb_shopping_cart_isall_checked));
        assertEquals("￥0.00", shown(cart, R.id.tv_shopping_cart_sum_value));

        check(cart, "B2503");
        click(cart.findViewById(R.id.btn_nav_header_right));
        assertTrue(waitFor(() -> rows(list).size() == 1 && row(list, "B2501") != null));
        assertEquals("1", main.getShoppingCartBadge().getText().toString());
    }

    @Test
    public void checkoutQuotesFreightForTheCarrierAndTheDefaultAddress() {
        BIDAMainActivity main = login("store1");
        View cart = cart(main, "bt1001", "A2501", "4");
        View form = checkout(main, cart, "B2501");
        assertEquals("圆通速递", shown(form, R.id.tv_logistics_way_value));
        assertEquals("浙江省杭州市西湖区文三路001号", shown(form, R.id.tv_shopping_position_address));
        assertEquals("张店长", shown(form, R.id.tv_consignee));
        assertEquals("¥352.00", shown(form, R.id.tv_goods_price));
        // 圆通: 10 + 1 a unit.
        assertEquals("¥14.0", shown(form, R.id.tv_freigh_price));
    }

    @Test
    public void aPlacedOrderShowsTheDialogAndThenIsInTheOrderList() {
        BIDAMainActivity main = login("store1");
        View cart = cart(main, "bt1001", "A2501", "2", "蓝色", "A2503", "1");
        View form = checkout(main, cart, "B2501");
        ((TextView) form.findViewById(R.id.tv_remark)).setText("周末送货");
        click(form.findViewById(R.id.btn_order_submit));
        assertTrue(dialogShows("订单提交成功"));
        JsonObject order = lastOrder();
        assertEquals("OPEN", order.get("status").getAsString());
        assertEquals(188.0, order.get("total").getAsDouble(), 0.001);
        assertEquals("周末送货", order.get("remark").getAsString());
    }
}
