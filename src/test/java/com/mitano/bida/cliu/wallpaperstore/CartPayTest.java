/*
 * Drives a store user's buying path on Robolectric: stock search into the cart, the cart's ticks
 * and quantities, the checkout form with its freight quote, placing the order, paying, and the
 * address book. The helpers build on each other: buy fills one line, cart runs buy for each triple
 * and opens the cart tab, checkout ticks lines and waits for the quote, and placeOrder submits.
 * Activities started for a result are driven by hand with request, open and result, since
 * Robolectric records such starts without running them. Assertions read the orders the app stored
 * in server.data.
 */
package com.mitano.bida.cliu.wallpaperstore;

import static com.mitano.bida.cliu.wallpaperstore.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.mitano.bida.cliu.wallpaperstore.view.shoppingcart.address.AddessListActivity;
import com.mitano.bida.cliu.wallpaperstore.view.shoppingcart.address.AddressManageActivity;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainQueryOrderDetailFragment;
import com.mitano.bida.cliu.wallpaperstore.entity.Address;
import com.mitano.bida.cliu.wallpaperstore.wxapi.PayFragment;
import com.mitano.bida.cliu.wallpaperstore.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartPayTest {

    @Before
    public void setUp() throws Exception {
        start();
    }

    // ---- driving the screens ----

    /** Whether a dialog that shows the text comes up. */
    private static boolean dialogShows(String shown) {
        // Polls the most recent dialog only, so a later dialog hides an earlier one that still
        // shows the text.
        return waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && text(d.getWindow().getDecorView()).contains(shown);
        });
    }

    /** Searches the stock, opens the line of the batch and puts the quantity into the cart, then goes back. */
    private static void buy(BIDAMainActivity main, View search, String query, String bn, String qty) {
        // An empty assigned batch clears whatever the detail page held.
        buy(main, search, query, bn, qty, "");
    }

    /** As buy, asking for the assigned batch too. */
    private static void buy(BIDAMainActivity main, View search, String query, String bn, String qty, String assignedBn) {
        ((TextView) search.findViewById(R.id.main_trader_inventory_query_search)).setText(query);
        // Searches, taps the result row matched by bn and waits for its detail page.
        click(search.findViewById(R.id.ibtn_inventory_search));
        tapRow(list(search), bn);
        View detail = page(main, MainInventoryQueryDetailFragment.class);
        ((TextView) detail.findViewById(R.id.inventory_query_pay_num_content)).setText(qty);
        ((TextView) detail.findViewById(R.id.inventory_query_assignedBn)).setText(assignedBn);
        // Clears earlier toasts, so the success toast checked below must come from this add.
        ShadowToast.reset();
        click(detail.findViewById(R.id.inventory_query_shop_car));
        assertTrue(toasted(main.getString(R.string.order_add_shopping_cart_success)));
        // Goes back and waits for the detail page to leave, so the next buy starts on the search
        // page.
        main.onBackPressed();
        assertTrue(waitFor(() -> main.getSupportFragmentManager()
                .findFragmentByTag(MainInventoryQueryDetailFragment.class.getName()) == null));
    }

    /** Logs in as store1, puts the lines (query, batch, quantity; three a line) into the cart and opens the cart tab. */
    private static View cart(BIDAMainActivity main, String... lines) {
        // The caller has already logged in; lines is read in triples of query, batch and quantity,
        // so its length must be a multiple of three.
        View search = stock(main);
        for (int i = 0; i < lines.length; i += 3) {
            buy(main, search, lines[i], lines[i + 1], lines[i + 2]);
        }
        openTab(main, 1);
        return page(main, ShoppingCartFragment.class);
    }

    private static void check(View cart, String bn) {
        // Waits for the line to show, then clicks its box, which toggles it: calling this twice
        // unticks the line.
        assertTrue(waitFor(() -> row(list(cart), bn) != null));
        ((CheckBox) row(list(cart), bn).findViewById(R.id.cb_shopping_cart_is_checked)).performClick();
    }

    /** Checks the lines and opens the checkout form; waits for its freight quote. */
    private static View checkout(BIDAMainActivity main, View cart, String... bns) {
        for (String bn : bns) {
            check(cart, bn);
        }
        click(cart.findViewById(R.id.btn_shopping_cart_input_address));
        View form = page(main, ShoppingCartExpressDeliveryFragmentNew.class);
        // The submit button is enabled only once the form is ready, and this waits for that before
        // handing the form back.
        assertTrue(waitFor(() -> form.findViewById(R.id.btn_order_submit).isEnabled()));
        return form;
    }

    private static JsonObject lastOrder() {
        synchronized (server) {
            JsonElement last = null;
            // Walks the orders array to its end; with no orders, last stays null and
            // getAsJsonObject throws.
            for (JsonElement e : server.data.getAsJsonArray("orders")) {
                last = e;
            }
            return last.getAsJsonObject();
        }
    }

    /** Clicks the dialog's button that shows the label. */
    private static void dialogButton(String label) {
        // find searches the dialog's whole view tree; idle runs what the click posted before the
        // caller continues.
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertNotNull(label, button);
        button.performClick();
        idle();
    }

    /**
     * Depth first: returns the first TextView, buttons included, whose whole text equals label.
     */
    private static View find(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity a screen started for a result, with its request. */
    private static ShadowActivity.IntentForResult request(Activity from) {
        // Polls until the activity records a start for result; the one-slot array carries the
        // value out of the lambda, which may only capture effectively final locals.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null));
        return next[0];
    }

    /** Starts the requested activity as Android would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(ShadowActivity.IntentForResult request) throws Exception {
        // Builds the named activity from the request's own intent and takes it through create,
        // start and resume, as setup does.
        Class<T> cls = (Class<T>) Class.forName(request.intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, request.intent).setup().get();
    }

    /** Hands the result of the finished activity back to the screen that asked for it. */
    private static void result(Activity from, ShadowActivity.IntentForResult request, Activity done) {
        // Waits for the opened activity to finish, then delivers its result code and data to the
        // requester as if it had returned, and lets the requester's handlers run.
        assertTrue(waitFor(done::isFinishing));
        shadowOf(from).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle();
    }

    /** Places an order of the lines from the cart; returns the page shown after the submit answer. */
    private static void placeOrder(BIDAMainActivity main, String qty) {
        // Buys qty of A2501 as the only line, then ticks it as B2501 and submits the checkout.
        View cart = cart(main, "bt1001", "A2501", qty);
        click(checkout(main, cart, "B2501").findViewById(R.id.btn_order_submit));
    }

    /** The orders list opened from the order-placed dialog, queried for the last week. */
    private static ListView ordersFromTheDialog(BIDAMainActivity main) {
        // Leaves through the dialog's 查看订单 button and runs the order query, so the list holds the
        // new order.
        assertTrue(dialogShows("订单提交成功"));
        dialogButton("查看订单");
        View orders = page(main, MainQueryOrderFragment.class);
        click(orders.findViewById(R.id.btn_query_order));
        return list(orders);
    }

    // ---- jobs ----

    @Test
    public void cartLinesTotalsBadgeQuantitySelectAllAndDelete() {
        // Two lines give a badge of 2; nothing is ticked yet, so the sum is zero.
        BIDAMainActivity main = login("store1");
        View cart = cart(main, "bt1001", "A2501", "2", "蓝色", "A2503", "1");
        ListView list = list(cart);
        assertTrue(waitFor(() -> rows(list).size() == 2));
        assertEquals("2", main.getShoppingCartBadge().getText().toString());
        assertEquals("￥0.00", shown(cart, R.id.tv_shopping_cart_sum_value));

        check(cart, "B2501");
        // Ticking B2501 counts 2 x 88.00 = 176.00.
        assertEquals("￥176.00", shown(cart, R.id.tv_shopping_cart_sum_value));
        View line = row(list, "B2501");
        // The plus button adds one unit and updates the line and the cart sum together: 3 x 88.00
        // = 264.00.
        click(line.findViewById(R.id.imgbtn_tv_shopping_cart_add));
        assertEquals("3.0", shown(line, R.id.et_shopping_cart_input));
        assertEquals("264.00", shown(line, R.id.tv_shopping_cart_unit_goods_sum));
        assertEquals("￥264.00", shown(cart, R.id.tv_shopping_cart_sum_value));
        click(line.findViewById(R.id.imgbtn_tv_shopping_cart_reduce));
        ((TextView) line.findViewById(R.id.et_shopping_cart_input)).setText("5");
        // Typing 5 into the field reprices too: 5 x 88.00 = 440.00.
        assertEquals("￥440.00", shown(cart, R.id.tv_shopping_cart_sum_value));

        click(cart.findViewById(R.id.cb_shopping_cart_isall_checked));
        // Select all adds B2503's 96.00 to make 536.00; a second tap unticks every line.
        assertEquals("￥536.00", shown(cart, R.id.tv_shopping_cart_sum_value));
        click(cart.findViewById(R.id.cb_shopping_cart_isall_checked));
        assertEquals("￥0.00", shown(cart, R.id.tv_shopping_cart_sum_value));

        check(cart, "B2503");
        // Delete drops only ticked lines, so B2503 goes, B2501 stays and the badge falls to 1.
        click(cart.findViewById(R.id.btn_nav_header_right));
        assertTrue(waitFor(() -> rows(list).size() == 1 && row(list, "B2501") != null));
        assertEquals("1", main.getShoppingCartBadge().getText().toString());
    }

    @Test
    public void eachQuantityFieldEditsItsOwnLineWhenRowsAreReused() {
        BIDAMainActivity main = login("store1");
        View cart = cart(main, "bt1001", "A2501", "2", "蓝色", "A2503", "1", "bt3001", "G2501", "4");
        ListView list = list(cart);
        check(cart, "B2501");
        // Deleting the first line shifts the other two into reused rows.
        click(cart.findViewById(R.id.btn_nav_header_right));
        assertTrue(waitFor(() -> rows(list).size() == 2 && row(list, "B2501") == null));
        ((TextView) row(list, "G2501").findViewById(R.id.et_shopping_cart_input)).setText("9");
        click(cart.findViewById(R.id.cb_shopping_cart_isall_checked));
        assertEquals("￥411.00", shown(cart, R.id.tv_shopping_cart_sum_value)); // 1 x 96 + 9 x 35
        // After the queued work runs, B2503 must still show its own 1.0, not G2501's 9.
        idle();
        assertEquals("1.0", shown(row(list, "B2503"), R.id.et_shopping_cart_input));
    }

    @Test
    public void reusedCartRowsShowTheirOwnLineAndTheQuantityFieldTakesEdits() {
        BIDAMainActivity main = login("store1");
        View search = stock(main);
        buy(main, search, "bt1001", "A2501", "2");
        buy(main, search, "蓝色", "A2503", "1", "B2503-07");
        openTab(main, 1);
        View cart = page(main, ShoppingCartFragment.class);
        ListView list = list(cart);
        check(cart, "B2501");
        // The list reuses the ticked first line's row for the second line, as on scrolling.
        int first = list.getHeaderViewsCount();
        // getView is handed the first line's view to recycle, with both positions offset by the
        // header rows.
        View reused = list.getAdapter().getView(first + 1, list.getAdapter().getView(first, null, list), list);
        // The reused row shows the second line's unticked box and its assigned batch, while the
        // first line's tick still counts in the sum.
        assertFalse(((CheckBox) reused.findViewById(R.id.cb_shopping_cart_is_checked)).isChecked());
        assertEquals("￥176.00", shown(cart, R.id.tv_shopping_cart_sum_value)); // the first line stays ticked
        assertTrue(text(reused).contains("指定批号： B2503-07"));

        View line = row(list, "B2501");
        EditText qty = (EditText) line.findViewById(R.id.et_shopping_cart_input);
        // From an empty field, minus then plus ends at 1.0.
        qty.setText("");
        click(line.findViewById(R.id.imgbtn_tv_shopping_cart_reduce));
        click(line.findViewById(R.id.imgbtn_tv_shopping_cart_add));
        assertEquals("1.0", qty.getText().toString());
        qty.getText().replace(0, 1, "3"); // the selected 1 typed over
        assertEquals("3.0", qty.getText().toString());
        assertEquals("￥264.00", shown(cart, R.id.tv_shopping_cart_sum_value));
        qty.getText().replace(3, 3, "2.5"); // a pasted second dot is refused
        assertEquals("3.0", qty.getText().toString());
        // Deleting the 3 and then the 0 leaves a lone dot; plus then gives 1.0.
        qty.getText().delete(0, 1);
        qty.getText().delete(1, 2); // a lone dot is left
        click(line.findViewById(R.id.imgbtn_tv_shopping_cart_add));
        assertEquals("1.0", qty.getText().toString());
    }

    @Test
    public void goodsAddedToAnEmptiedCartMakeItTheirTradersCart() {
        BIDAMainActivity main = login("store1");
        View cart = cart(main, "bt1001", "A2501", "2");
        check(cart, "B2501");
        click(cart.findViewById(R.id.btn_nav_header_right));
        // Deleting the only line leaves the cart empty.
        assertTrue(waitFor(() -> rows(list(cart)).isEmpty()));
        openTab(main, 0);
        main.onBackPressed(); // back to the home list, for the other trader
        main.onBackPressed();
        idle();
        // Opens the second trader's page from the home list, then its stock check.
        tapRow(list(page(main, MainFragment.class)), "雅居软装");
        click(page(main, MainTraderDetailFragment.class).findViewById(R.id.img_main_trader_detail_repotory_check));
        View search = page(main, MainInventoryQueryFragment.class);
        ((TextView) search.findViewById(R.id.main_trader_inventory_qty)).setText("3"); // this trader asks for it
        buy(main, search, "mm5001", "M2501", "3");
        openTab(main, 1);
        View form = checkout(main, cart, "M2501");
        // Checkout for this trader's goods offers 德邦物流 as the carrier.
        assertEquals("德邦物流", shown(form, R.id.tv_logistics_way_value));
        click(form.findViewById(R.id.btn_order_submit));
        assertTrue(dialogShows("订单提交成功"));
        // The order carries the second trader's id, 80902.
        assertEquals("80902", lastOrder().get("traderId").getAsString());
    }

    @Test
    public void checkoutQuotesFreightForThePickedCarrierAndAddress() throws Exception {
        BIDAMainActivity main = login("store1");
        View form = checkout(main, cart(main, "bt1001", "A2501", "4"), "B2501");
        assertEquals("圆通速递", shown(form, R.id.tv_logistics_way_value));
        assertEquals("浙江省杭州市西湖区文三路001号", shown(form, R.id.tv_shopping_position_address));
        assertEquals("张店长", shown(form, R.id.tv_consignee));
        // Four units of B2501 make 4 x 88.00 = 352.00; the default carrier and address are already
        // filled in.
        assertEquals("¥352.00", shown(form, R.id.tv_goods_price));
        assertEquals("¥14.0", shown(form, R.id.tv_freigh_price)); // 10 + 1 a unit

        // The carrier list is an activity started for a result: it is opened by hand, a carrier is
        // tapped, and its result is handed back.
        click(form.findViewById(R.id.rl_logistics_way));
        ShadowActivity.IntentForResult toCarriers = request(main);
        Activity carriers = open(toCarriers);
        tapRow((ListView) carriers.findViewById(R.id.lv_logistics_way), "顺丰速运");
        result(main, toCarriers, carriers);
        assertTrue(waitFor(() -> "¥26.0".equals(shown(form, R.id.tv_freigh_price)))); // 18 + 2 a unit
        assertEquals("顺丰速运", shown(form, R.id.tv_logistics_way_value));

        click(form.findViewById(R.id.rl_shopping_position));
        ShadowActivity.IntentForResult toAddresses = request(main);
        Activity addresses = open(toAddresses);
        ListView addressList = (ListView) addresses.findViewById(R.id.lv_address_list);
        assertTrue(showsRows(addressList, 2));
        // The list reuses the chosen address's red row for the other address, as on scrolling: it shows in black.
        int chosen = ((Address) addressList.getAdapter().getItem(0)).isChecked() ? 0 : 1;
        View reused = addressList.getAdapter().getView(1 - chosen, addressList.getAdapter().getView(chosen, null, addressList), addressList);
        // The reused row's name and phone must both be back to black.
        int black = addresses.getResources().getColor(R.color.black);
        assertEquals(black, ((TextView) reused.findViewById(R.id.tv_user_name)).getCurrentTextColor());
        assertEquals(black, ((TextView) reused.findViewById(R.id.tv_mobile)).getCurrentTextColor());
        // Picking the other address fills all three fields from it.
        tapRow(addressList, "王仓管");
        result(main, toAddresses, addresses);
        assertEquals("浙江省宁波市海曙区中山西路88号", shown(form, R.id.tv_shopping_position_address));
        assertEquals("王仓管", shown(form, R.id.tv_consignee));
        assertEquals("13900000002", shown(form, R.id.tv_relation_phone));
    }

    @Test
    public void aPlacedOrderShowsTheDialogAndThenIsInTheOrderList() {
        BIDAMainActivity main = login("store1");
        // Of the two cart lines only B2501 is ticked, so only it is ordered.
        View form = checkout(main, cart(main, "bt1001", "A2501", "2", "蓝色", "A2503", "1"), "B2501");
        ((TextView) form.findViewById(R.id.tv_remark)).setText("周末送货");
        click(form.findViewById(R.id.btn_order_submit));
        ListView orders = ordersFromTheDialog(main);
        JsonObject order = lastOrder();
        assertEquals(188.0, order.get("total").getAsDouble(), 0.001); // 2 x 88 + freight 12
        assertEquals("周末送货", order.get("remark").getAsString());
        String id = order.get("orderId").getAsString();
        // The new order's row in the list shows its 188.00 and the unprocessed status.
        assertTrue(waitFor(() -> text(row(orders, id)).contains("¥188.00")));
        assertTrue(text(row(orders, id)).contains("未处理"));
        // The ordered line left the cart; the other one stays. The stock search on the home tab is still there.
        View cart = page(main, ShoppingCartFragment.class);
        assertTrue(row(list(cart), "B2501") == null && row(list(cart), "B2503") != null);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(MainInventoryQueryFragment.class.getName()));
    }

    @Test
    public void payFromTheCheckoutWithTheChannelsFeeAndTheStandInLeavesItUnpaid() {
        BIDAMainActivity main = login("store1");
        placeOrder(main, "15"); // 1320 + freight 25 is more than the account's 1234.50
        View pay = page(main, PayFragment.class);
        // The pay page adds the channel's fee: 1345.00 + 8.08 = 1353.08.
        assertEquals("支付总金额1353.08元(包含手续费8.08元)", shown(pay, R.id.tv_amount_extra));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.radio_wx_pay).getVisibility());
        // Tapping the second channel moves the radio mark to it.
        click(pay.findViewById(R.id.rl_ali));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.radio_ailpay).getVisibility());
        assertNotEquals(View.VISIBLE, pay.findViewById(R.id.radio_wx_pay).getVisibility());
        click(pay.findViewById(R.id.btn_shopping_cart_express_devilery_submit_order));
        // Channel A's stand-in answers "cancelled": the pay page ends in the order-placed dialog.
        assertTrue(dialogShows("订单提交成功"));
        // The order records the chosen channel but stays unpaid.
        JsonObject order = lastOrder();
        assertEquals("Alipay", order.get("paymentType").getAsString());
        assertEquals("No", order.get("paymentStatus").getAsString());
    }

    @Test
    public void channelWRefusedOrFailedEndsTheWaitAndThePayPage() {
        BIDAMainActivity main = login("store1");
        placeOrder(main, "15");
        View pay = page(main, PayFragment.class);
        // The stored order is changed under the lock, so the next pay attempt meets an
        // already-paid answer.
        synchronized (server) {
            lastOrder().addProperty("paymentStatus", "Yes"); // paid meanwhile, e.g. from another phone
        }
        click(pay.findViewById(R.id.btn_shopping_cart_express_devilery_submit_order));
        assertTrue(toasted("订单已支付"));
        // The wait dialog is gone after that answer.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        synchronized (server) {
            lastOrder().addProperty("paymentStatus", "No");
        }
        click(pay.findViewById(R.id.btn_shopping_cart_express_devilery_submit_order));
        // The started activity's intent is taken and replayed into WXPayEntryActivity with error
        // code -1, and that screen must finish at once.
        Intent[] answer = new Intent[1];
        assertTrue(waitFor(() -> (answer[0] = shadowOf(main).getNextStartedActivity()) != null));
        answer[0].putExtra("_wxapi_baseresp_errcode", -1); // WeChat answers that the payment failed
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer[0]).setup().get().isFinishing());
        // A failed payment still ends on the order-placed dialog.
        assertTrue(dialogShows("订单提交成功"));
    }

    @Test
    public void aPayChannelQueryThatFailsShowsItsErrorAndThePlacedOrder() throws Exception {
        BIDAMainActivity main = login("store1");
        View form = checkout(main, cart(main, "bt1001", "A2501", "15"), "B2501");
        // The size the orders array reaches once this submit is stored.
        int placed = server.data.getAsJsonArray("orders").size() + 1;
        click(form.findViewById(R.id.btn_order_submit));
        // The order is placed; the network drops before the app asks for the pay channels.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            synchronized (server) {
                if (server.data.getAsJsonArray("orders").size() == placed) {
                    break;
                }
            }
            Thread.sleep(20);
        }
        // With the network down, the channel query fails with the network error toast, yet the
        // dialog for the placed order still shows.
        network(false);
        assertTrue(toasted(main.getString(R.string.network_error)));
        assertTrue(dialogShows("订单提交成功"));
        // The network comes back only when the checks above pass.
        network(true);
    }

    @Test
    public void payFromTheOrderListByChannelWThatTheStandInCancels() throws Exception {
        BIDAMainActivity main = login("store1");
        placeOrder(main, "15");
        click(page(main, PayFragment.class).findViewById(R.id.btn_nav_header_right)); // cancel payment
        ListView orders = ordersFromTheDialog(main);
        String id = lastOrder().get("orderId").getAsString();
        // Once the trader has taken the order on and the list is queried again, its row offers
        // 立即支付.
        synchronized (server) {
            lastOrder().addProperty("status", "PROCESSED"); // the trader takes the order on
        }
        click(page(main, MainQueryOrderFragment.class).findViewById(R.id.btn_query_order));
        assertTrue(waitFor(() -> text(row(orders, id)).contains("立即支付")));
        click(row(orders, id).findViewById(R.id.order_pay));
        View pay = page(main, PayFragment.class);
        // Paying from the list gives the same total as paying from the checkout.
        assertTrue(shown(pay, R.id.tv_amount_extra).startsWith("支付总金额1353.08元"));
        click(pay.findViewById(R.id.btn_shopping_cart_express_devilery_submit_order));
        // The channel W stand-in opens the app's pay entry screen with a cancelled answer.
        Activity entry = follow(main);
        // follow opens the started entry screen, which finishes on the cancelled answer.
        assertTrue(entry.isFinishing());
        // The pay page closes, the order records channel W's payment type, and the row reads 未支付
        // again.
        assertTrue(waitFor(() -> !pay.findViewById(R.id.rl_wx).isShown()));
        assertEquals("Wechatpay", lastOrder().get("paymentType").getAsString());
        assertTrue(waitFor(() -> text(row(orders, id)).contains("未支付")));
    }

    @Test
    public void payFromTheOrderDetailHandsTheOrderAmountAndChannels() {
        BIDAMainActivity main = login("store1");
        placeOrder(main, "15");
        click(page(main, PayFragment.class).findViewById(R.id.btn_nav_header_right));
        ListView orders = ordersFromTheDialog(main);
        String id = lastOrder().get("orderId").getAsString();
        synchronized (server) {
            lastOrder().addProperty("status", "PROCESSED");
        }
        tapRow(orders, id);
        View detail = page(main, MainQueryOrderDetailFragment.class);
        click(detail.findViewById(R.id.btn_pay));
        // Waits for the pay fragment, its view and that view being on screen, since the fragment
        // can be found before its view exists.
        assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(PayFragment.class.getName()) != null
                && main.getSupportFragmentManager().findFragmentByTag(PayFragment.class.getName()).getView() != null
                && main.getSupportFragmentManager().findFragmentByTag(PayFragment.class.getName()).getView().isShown()));
        View pay = main.getSupportFragmentManager().findFragmentByTag(PayFragment.class.getName()).getView();
        assertTrue(shown(pay, R.id.tv_amount_extra).startsWith("支付总金额1353.08元"));
        // Switches to the second channel before paying.
        click(pay.findViewById(R.id.rl_ali));
        click(pay.findViewById(R.id.btn_shopping_cart_express_devilery_submit_order));
        // The server takes the order amount (it refuses an amount that is not the order's).
        assertTrue(waitFor(() -> "Alipay".equals(lastOrder().get("paymentType").getAsString())));
        assertEquals("No", lastOrder().get("paymentStatus").getAsString());
    }

    @Test
    public void addressesOfTheMeTabAddAndEditShowInTheListAndTheCheckout() throws Exception {
        BIDAMainActivity main = login("store1");
        // Tab 3 holds the me page, whose address entry starts the address list for a result.
        openTab(main, 3);
        click(main.getSupportFragmentManager().findFragmentById(R.id.frag_individual_center).getView()
                .findViewById(R.id.my_shoping_address));
        ShadowActivity.IntentForResult toList = request(main);
        AddessListActivity addresses = open(toList);
        ListView list = (ListView) addresses.findViewById(R.id.lv_address_list);
        assertTrue(waitFor(() -> rows(list).size() == 2));
        // The default address has 默认 in front of it.
        assertTrue(text(row(list, "张店长")).contains("默认 浙江省杭州市西湖区文三路001号"));

        // Adding opens the manage screen in its new-address mode, known by its title.
        click(addresses.findViewById(R.id.btn_to_submit_address));
        ShadowActivity.IntentForResult toNew = request(addresses);
        AddressManageActivity add = open(toNew);
        assertEquals("新建收货人信息", shown(add, R.id.tv_nav_header_title));
        type(add, R.id.et_address_contact, "刘工");
        type(add, R.id.et_address_mobile, "13700000007");
        type(add, R.id.et_address_province, "浙江省");
        type(add, R.id.et_address_city, "宁波市");
        type(add, R.id.et_address_county, "鄞州区");
        type(add, R.id.et_address_detail, "天童南路5号");
        click(add.findViewById(R.id.btn_address_save));
        // Handing the save result back makes the list reload to three addresses, the new one
        // written as province, city, county and street run together.
        result(addresses, toNew, add);
        assertTrue(waitFor(() -> rows(list).size() == 3 && text(row(list, "刘工")).contains("浙江省宁波市鄞州区天童南路5号")));

        click(row(list, "王仓管").findViewById(R.id.rl_address_edit));
        ShadowActivity.IntentForResult toEdit = request(addresses);
        AddressManageActivity edit = open(toEdit);
        assertEquals("中山西路88号", shown(edit, R.id.et_address_detail));
        type(edit, R.id.et_address_detail, "中山西路99号");
        ((CheckBox) edit.findViewById(R.id.cb_address_default)).setChecked(true);
        click(edit.findViewById(R.id.btn_address_save));
        result(addresses, toEdit, edit);
        assertTrue(waitFor(() -> text(row(list, "王仓管")).contains("默认 浙江省宁波市海曙区中山西路99号")));
        assertFalse(text(row(list, "张店长")).contains("默认"));

        click(row(list, "刘工").findViewById(R.id.rl_address_edit));
        ShadowActivity.IntentForResult toDelete = request(addresses);
        AddressManageActivity delete = open(toDelete);
        // Delete also returns through result, and the list falls back to two.
        click(delete.findViewById(R.id.btn_address_delete));
        result(addresses, toDelete, delete);
        assertTrue(waitFor(() -> rows(list).size() == 2 && row(list, "刘工") == null));

        // The checkout now starts from the new default address.
        openTab(main, 0);
        View form = checkout(main, cart(main, "bt1001", "A2501", "1"), "B2501");
        assertEquals("浙江省宁波市海曙区中山西路99号", shown(form, R.id.tv_shopping_position_address));
        assertEquals("王仓管", shown(form, R.id.tv_consignee));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void checkoutRefusesAZeroQuantityAndLinesOfTwoWarehouses() {
        BIDAMainActivity main = login("store1");
        // Batches A2501 and A2502 end up as lines from different warehouses, as the refusal below
        // shows.
        View cart = cart(main, "bt1001", "A2501", "2", "bt1001", "A2502", "1");
        check(cart, "B2501");
        check(cart, "B2502");
        click(cart.findViewById(R.id.btn_shopping_cart_input_address));
        assertTrue(toasted(main.getString(R.string.shopping_cart_prompt_error_goods_different_warehouse)));
        // Clicking B2502 again unticks it, leaving only B2501.
        check(cart, "B2502");
        // Deleting the leading digit of "2.0" leaves ".0".
        ((EditText) row(list(cart), "B2501").findViewById(R.id.et_shopping_cart_input)).getText().delete(0, 1);
        // A quantity of .0 counts as zero, so the sum is zero too.
        assertEquals("￥0.00", shown(cart, R.id.tv_shopping_cart_sum_value));
        // Checkout with a zero quantity is refused, and the form never opens.
        click(cart.findViewById(R.id.btn_shopping_cart_input_address));
        assertTrue(toasted(main.getString(R.string.shopping_cart_prompt_error_goods_no_error)));
        assertNull(main.getSupportFragmentManager().findFragmentByTag(ShoppingCartExpressDeliveryFragmentNew.class.getName()));
    }

    @Test
    public void backToCartKeepsTheMainScreenOpen() {
        BIDAMainActivity main = login("store1");
        View cart = cart(main, "bt1001", "A2501", "2", "蓝色", "A2503", "1");
        // Back to the home list on the home tab: only the checkout is left on the back stack.
        main.onBackPressed();
        main.onBackPressed();
        idle();
        click(checkout(main, cart, "B2501").findViewById(R.id.btn_order_submit));
        assertTrue(dialogShows("订单提交成功"));
        // Going back to the cart from the dialog must not finish the activity, though the checkout
        // was all that was left on the back stack.
        dialogButton("返回购物车");
        assertFalse(main.isFinishing());
        assertTrue(waitFor(() -> main.getSupportFragmentManager()
                .findFragmentByTag(ShoppingCartExpressDeliveryFragmentNew.class.getName()) == null));
        // The ordered line left the cart and the other one stayed.
        assertTrue(row(list(cart), "B2501") == null && row(list(cart), "B2503") != null);
    }
}
