/*
 * Drives the home list, a trader's tile page and the query pages behind its tiles (stock, orders,
 * tracking, bills, brand info, notices, album) through the main activity under Robolectric,
 * against the data held by the shared server object. Most tests log in by role, open a trader
 * through traderPage, tap a tile and then assert what the resulting fragment shows, using helpers
 * that wait for the asynchronous loads. Between steps a test may edit the server data under the
 * server's lock and then pull a list, which shows whether the page really fetches again. pullEnds,
 * together with network switching, checks that a refresh label folds away even when the request
 * fails.
 */
package com.mitano.bida.cliu.wallpaperstore;

import static com.mitano.bida.cliu.wallpaperstore.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.view.main.ElectronAlbumDetailFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainInventoryQueryDetailFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainInventoryQueryFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainNoticeInfoFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainQueryBillDetailFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainQueryBillFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainQueryInfoDetailFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainQueryInfoFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainQueryOrderDetailFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainQueryOrderFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainQueryOrderTrackFragment2;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainTraderDetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

// A tall screen, so that every row of these short lists is on it at once.
@Config(qualifiers = "h1600dp")
@RunWith(RobolectricTestRunner.class)
public class MainQueriesTest {

    @Before
    public void setUp() throws Exception {
        // Each test then logs in by itself, so no activity or page is shared between tests.
        start();
    }

    /** Logs in and opens the trader's tile page from the home list. */
    private static View traderPage(BIDAMainActivity main, String trader) {
        // tapRow finds the row by its visible text, so the trader is named as the list shows it;
        // page then returns the root view of the tile fragment that the tap opened.
        tapRow(list(page(main, MainFragment.class)), trader);
        return page(main, MainTraderDetailFragment.class);
    }

    /** Searches the stock for 蓝色 and opens the line BT1002 (45 in stock). */
    private static View blueStockLine(BIDAMainActivity main) {
        // The search text needs at least two characters; the single-letter search below is
        // refused.
        View search = stock(main);
        ((TextView) search.findViewById(R.id.main_trader_inventory_query_search)).setText("蓝色");
        click(search.findViewById(R.id.ibtn_inventory_search));
        tapRow(list(search), "BT1002");
        View detail = page(main, MainInventoryQueryDetailFragment.class);
        // Checked before returning, so callers asserting on price, quantity or the cart button
        // know they hold the line with 45 in stock.
        assertEquals("45", shown(detail, R.id.inventory_query_stock));
        return detail;
    }

    /** Pulls the list down or up; returns whether its refreshing label, once shown, comes to fold away. */
    private static boolean pullEnds(View pullList, boolean down) {
        // The pull layout's children are taken as label, list, label: index 0 is the top label a
        // pull down shows, and index 2 is the bottom label a pull up shows.
        View label = ((ViewGroup) pullList).getChildAt(down ? 0 : 2);
        pull(pullList, down);
        // A height above zero proves the refresh started; without it the wait below could pass at
        // once on a label that was never shown.
        assertTrue(label.getLayoutParams().height > 0);
        // The result is returned, not asserted, so the caller's assertTrue marks the failing step;
        // the tests expect the label to fold back both after a successful load and after a failed
        // one.
        return waitFor(() -> label.getLayoutParams().height == 0);
    }

    @Test
    public void homeListsTheTradersWithTheBannerAndAPullReloadsThem() {
        BIDAMainActivity main = login("store1");
        View home = page(main, MainFragment.class);
        ListView list = list(home);
        assertTrue(showsRows(list, 2));
        assertTrue(rows(list).get(0).startsWith("华美墙纸 华美墙纸有限公司"));
        ImageView banner = (ImageView) home.findViewById(R.id.img_main_ad1);
        // The banner loads asynchronously, so the test waits for a drawable instead of checking
        // once.
        assertTrue(waitFor(() -> banner.getDrawable() != null));

        // Edits to the server data are made while holding the server object's lock, as every test
        // here does.
        synchronized (server) {
            // The new short name can only appear if the pull below fetches the traders again
            // instead of redrawing the old rows.
            record("traders", "traderId", "80902").addProperty("shortName", "雅居家居");
        }
        pull(home.findViewById(R.id.main_trader_list), true);
        assertTrue(waitFor(() -> row(list, "雅居家居") != null));
    }

    @Test
    public void aPullWithoutNetworkEndsOnTheHomeBrandInfoAndNotices() {
        BIDAMainActivity main = login("store1");
        View home = page(main, MainFragment.class);
        assertTrue(showsRows(list(home), 2));
        // With the network off the pull's request fails; the test passes only if the label still
        // folds away and a network error toast appears.
        network(false);
        assertTrue(pullEnds(home.findViewById(R.id.main_trader_list), true));
        assertTrue(toasted(main.getString(R.string.network_error)));

        network(true);
        View tiles = traderPage(main, "华美墙纸");
        click(tiles.findViewById(R.id.img_main_trader_detail_brand_info));
        View infos = page(main, MainQueryInfoFragment.class);
        assertTrue(showsRows(list(infos), 2));
        network(false);
        assertTrue(pullEnds(infos.findViewById(R.id.main_trader_query_info_list), true));

        network(true);
        // Back returns to the tile page held in tiles, whose views are clicked again next.
        main.onBackPressed();
        click(tiles.findViewById(R.id.img_main_trader_detail_policy));
        View notices = page(main, MainNoticeInfoFragment.class);
        assertTrue(showsRows(list(notices), 2));
        network(false);
        // The notices list is pulled up, so this checks the bottom label after a failed load.
        assertTrue(pullEnds(notices.findViewById(R.id.main_trader_query_info_list), false));
    }

    @Test
    public void theTilePageDependsOnTheRole() {
        View store = traderPage(login("store1"), "华美墙纸");
        assertEquals("华美墙纸", shown(store, R.id.tv_nav_header_title));
        // The clerk's page lacks this tile entirely, so findViewById returns null rather than a
        // hidden view.
        assertNotNull(store.findViewById(R.id.img_main_trader_detail_bill_check));

        View clerk = traderPage(login("clerk1"), "华美墙纸");
        assertNull(clerk.findViewById(R.id.img_main_trader_detail_bill_check));
        assertNotNull(clerk.findViewById(R.id.img_main_trader_detail_order_status));
    }

    @Test
    public void theIntegralTileIsNotAvailable() {
        View tiles = traderPage(login("store1"), "华美墙纸");
        click(tiles.findViewById(R.id.img_main_trader_detail_integral_manage));
        // The toast is read straight after the click with no wait, so this tile answers at once,
        // without a request.
        assertEquals(tiles.getContext().getString(R.string.prompt_function_inabled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stockSearchShowsTheLinesOfTheTextQuantityAndBatch() {
        BIDAMainActivity main = login("store1");
        View search = stock(main);
        ((TextView) search.findViewById(R.id.main_trader_inventory_query_search)).setText("B");
        click(search.findViewById(R.id.ibtn_inventory_search));
        assertTrue(toasted(main.getString(R.string.inventory_query_prompt_error_length_short)));

        ((TextView) search.findViewById(R.id.main_trader_inventory_query_search)).setText("bt1001");
        ((TextView) search.findViewById(R.id.main_trader_inventory_qty)).setText("10");
        // Lowercase bt1001 still finds BT1001, and the quantity 10 keeps the line with 120 in
        // stock.
        click(search.findViewById(R.id.ibtn_inventory_search));
        ListView list = list(search);
        assertTrue(showsRows(list, 1));
        assertEquals("型号： BT1001 名称： 米色素纹墙纸 批号： A2501 库存： 120 仓库： 杭州仓", rows(list).get(0));

        ((TextView) search.findViewById(R.id.main_trader_inventory_qty)).setText("");
        ((TextView) search.findViewById(R.id.main_trader_inventory_batchNumber)).setText("2502");
        // With the quantity cleared, batch 2502 leaves only the A2502 line; the same ListView is
        // reused, so the wait checks both the new row and the count.
        click(search.findViewById(R.id.ibtn_inventory_search));
        assertTrue(waitFor(() -> row(list, "A2502") != null && rows(list).size() == 1));
        assertTrue(pullEnds(search.findViewById(R.id.main_trader_inventory_query_list), true));

        // A search that finds nothing leaves no lines of the one before.
        ((TextView) search.findViewById(R.id.main_trader_inventory_query_search)).setText("BT9999");
        click(search.findViewById(R.id.ibtn_inventory_search));
        assertTrue(toasted(main.getString(R.string.inventory_query_prompt_error_no_data)));
        assertTrue(showsRows(list, 0));
    }

    @Test
    public void aStockLineGoesIntoTheCartWithItsQuantity() {
        BIDAMainActivity main = login("store1");
        View detail = blueStockLine(main);
        assertEquals("96.00", shown(detail, R.id.inventory_query_price));
        // The quantity starts at 1.0: two adds make 3.0 and one reduce brings it to 2.0, shown
        // with one decimal.
        click(detail.findViewById(R.id.inventory_query_pay_num_add));
        click(detail.findViewById(R.id.inventory_query_pay_num_add));
        click(detail.findViewById(R.id.inventory_query_pay_num_redu));
        assertEquals("2.0", shown(detail, R.id.inventory_query_pay_num_content));
        click(detail.findViewById(R.id.inventory_query_shop_car));
        assertTrue(toasted(main.getString(R.string.order_add_shopping_cart_success)));
        // The badge shows 1 although 2 pieces were added, so it does not count pieces.
        assertEquals("1", main.getShoppingCartBadge().getText().toString());
    }

    private static View orders(BIDAMainActivity main) {
        click(traderPage(main, "华美墙纸").findViewById(R.id.img_main_trader_detail_order_status));
        View orders = page(main, MainQueryOrderFragment.class);
        // The month argument is the one displayed, and the field shows month and day without
        // leading zeros.
        pickDate(orders, R.id.rl_start_date, 2025, 6, 1);
        pickDate(orders, R.id.rl_end_date, 2025, 6, 3);
        assertEquals("2025-6-1", shown(orders, R.id.start_date));
        click(orders.findViewById(R.id.btn_query_order));
        return orders;
    }

    @Test
    public void ordersOfTheDateRangeAndAnOrdersLines() {
        BIDAMainActivity main = login("store1");
        ListView list = list(orders(main));
        assertTrue(showsRows(list, 2));
        // Rows come newest first, with the amount shown to two decimals.
        assertTrue(rows(list).get(0).startsWith("订单号： SO20250603002 下单日期： 2025-06-03 金额： ¥480.00"));
        assertTrue(rows(list).get(1).contains("SO20250601001"));
        tapRow(list, "SO20250601001");
        View detail = page(main, MainQueryOrderDetailFragment.class);
        ListView lines = (ListView) detail.findViewById(R.id.main_query_order_detail_list);
        assertTrue(showsRows(lines, 2));
        assertEquals("型号： BT1001 批号： B2501 名称： 米色素纹墙纸 数量： 10 金额： ¥880.00", rows(lines).get(0));
    }

    @Test
    public void aPullReloadsTheOrdersAndARangeWithoutOrdersShowsNone() {
        BIDAMainActivity main = login("store1");
        View orders = orders(main);
        ListView list = list(orders);
        assertTrue(showsRows(list, 2));
        synchronized (server) {
            // After the pull only the other order is listed, so cancelled orders are left out of
            // the results.
            record("orders", "orderId", "SO20250603002").addProperty("status", "CANCELLED");
        }
        assertTrue(pullEnds(orders.findViewById(R.id.main_query_order_list), true));
        assertTrue(showsRows(list, 1));

        pickDate(orders, R.id.rl_start_date, 2025, 5, 1);
        pickDate(orders, R.id.rl_end_date, 2025, 5, 2);
        click(orders.findViewById(R.id.btn_query_order));
        // A range without orders gives a no-data toast and empties the list instead of keeping the
        // previous rows.
        assertTrue(toasted(main.getString(R.string.order_prompt_error_no_data)));
        assertTrue(showsRows(list, 0));
    }

    @Test
    public void aCancelledOrderIsGoneFromTheNextQuery() {
        BIDAMainActivity main = login("store1");
        ListView list = list(orders(main));
        assertTrue(showsRows(list, 2));
        View open = row(list, "SO20250603002");
        // The cancel control, order_pay, is used on the order that is still unprocessed.
        assertTrue(text(open).contains("未处理"));
        click(open.findViewById(R.id.order_pay));
        assertTrue(toasted("订单SO20250603002已取消"));
        // The list drops to one row with no second query click, so a cancel reloads the list by
        // itself.
        assertTrue(showsRows(list, 1));
        assertTrue(rows(list).get(0).contains("SO20250601001"));
    }

    @Test
    public void theTrackingPageShowsTheCarriersSteps() {
        BIDAMainActivity main = login("store1");
        ListView list = list(orders(main));
        assertTrue(showsRows(list, 2));
        click(row(list, "SO20250603002").findViewById(R.id.query_oreder_list_item_track));
        // The newer order has no tracking, so its track button only toasts and the page stays put.
        assertTrue(toasted(main.getString(R.string.order_track_prompt_null)));
        click(row(list, "SO20250601001").findViewById(R.id.query_oreder_list_item_track));
        View track = page(main, MainQueryOrderTrackFragment2.class);
        assertEquals("SO20250601001", shown(track, R.id.order_track_id));
        assertEquals("圆通速递", shown(track, R.id.order_track_freight_way));
        WebView web = (WebView) track.findViewById(R.id.wv_track_content);
        // The carrier's steps arrive as HTML through loadDataWithBaseURL after a fetch, so the
        // test waits for that call before reading its data.
        assertTrue(waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("已签收") && html.contains("杭州西湖营业点"));
    }

    @Test
    public void billsOfTheDateRangeWithTheBalanceAndAShipmentsLines() {
        BIDAMainActivity main = login("store1");
        click(traderPage(main, "华美墙纸").findViewById(R.id.img_main_trader_detail_bill_check));
        View bills = page(main, MainQueryBillFragment.class);
        pickDate(bills, R.id.rl_start_date, 2025, 6, 1);
        pickDate(bills, R.id.rl_end_date, 2025, 6, 4);
        click(bills.findViewById(R.id.btn_query_bill));
        ListView list = list(bills);
        assertTrue(showsRows(list, 3));
        // The balance comes with the query and is shown on the bills page itself, outside the
        // list.
        assertEquals("我的余额：1234.50", shown(bills, R.id.query_bill_blance));
        assertTrue(pullEnds(bills.findViewById(R.id.main_query_bill_list), true));
        tapRow(list, "付款");
        // A payment row has no lines, so tapping it only toasts; a shipment row opens its detail.
        assertTrue(toasted(main.getString(R.string.query_bill_prompt_error_no_detail)));
        tapRow(list, "出货");
        View detail = page(main, MainQueryBillDetailFragment.class);
        assertEquals("S250601", shown(detail, R.id.bill_detail_id));
        assertTrue(showsRows(list(detail), 2));
        assertEquals("型号： BT3001 批号： G2501 名称： 墙纸专用胶 数量： 2 金额： ¥70.00", rows(list(detail)).get(1));
        // The detail list is pulled up, checking its bottom label folds away too.
        assertTrue(pullEnds(detail.findViewById(R.id.main_query_bill_detail_list), false));
    }

    @Test
    public void brandInfoAndNoticesListTheirItemsAndOpenEach() {
        BIDAMainActivity main = login("store1");
        View tiles = traderPage(main, "华美墙纸");
        click(tiles.findViewById(R.id.img_main_trader_detail_brand_info));
        ListView infos = list(page(main, MainQueryInfoFragment.class));
        assertTrue(showsRows(infos, 2));
        assertEquals("环保认证 全系列通过环保检测", rows(infos).get(0));
        tapRow(infos, "2025春季新品上市");
        View detail = page(main, MainQueryInfoDetailFragment.class);
        assertTrue(waitFor(() -> shown(detail, R.id.tv_main_trader_query_info_detail_content).startsWith("2025春季系列")));
        assertEquals("发布日期：2025-03-01", shown(detail, R.id.tv_main_trader_query_info_detail_date));

        // One back leaves the info detail and one leaves the info list, returning to the tile
        // page.
        main.onBackPressed();
        main.onBackPressed();
        click(tiles.findViewById(R.id.img_main_trader_detail_policy));
        ListView notices = list(page(main, MainNoticeInfoFragment.class));
        assertTrue(showsRows(notices, 2));
        tapRow(notices, "端午节放假通知");
        // The notice detail uses the same fragment as the info detail; findFragmentByTag is
        // checked first, so page is asked for it only once it has been added.
        assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(
                MainQueryInfoDetailFragment.class.getName()) != null
                && shown(page(main, MainQueryInfoDetailFragment.class), R.id.tv_main_trader_query_info_detail_content)
                        .startsWith("端午节期间")));
    }

    @Test
    public void theAlbumTileOpensTheCompanysAlbumPage() {
        BIDAMainActivity main = login("store1");
        click(traderPage(main, "华美墙纸").findViewById(R.id.electron_album));
        WebView web = (WebView) page(main, ElectronAlbumDetailFragment.class).findViewById(R.id.webview);
        // The album URL ends with the trader's id, 80901 here.
        assertEquals("http://www.portal.example/SalesPortal/album/company/80901", shadowOf(web).getLastLoadedUrl());

        // Each trader's tile page opens that trader's album.
        main.onBackPressed();
        // Two backs leave the album and the tile page, back to the home list where the next trader
        // is tapped.
        main.onBackPressed();
        click(traderPage(main, "雅居软装").findViewById(R.id.electron_album));
        WebView other = (WebView) page(main, ElectronAlbumDetailFragment.class).findViewById(R.id.webview);
        assertEquals("http://www.portal.example/SalesPortal/album/company/80902", shadowOf(other).getLastLoadedUrl());
    }

    @Test
    public void aClerkWithoutACartIsOfferedNoAddToCart() {
        BIDAMainActivity main = login("clerk1");
        View detail = blueStockLine(main);
        // The clerk sees the same line, but the cart button is GONE, not merely disabled.
        assertEquals(View.GONE, detail.findViewById(R.id.inventory_query_shop_car).getVisibility());
    }

    @Test
    public void withoutBrandDataTheHomeStillListsTheTraders() {
        synchronized (server) {
            // With the brands removed, the home must still load the traders and report the missing
            // brand by toast.
            server.data.remove("brands");
        }
        BIDAMainActivity main = login("store1");
        assertTrue(showsRows(list(page(main, MainFragment.class)), 2));
        assertTrue(toasted("没有该品牌的信息"));
    }

    @Test
    public void aStartAfterTheEndIsRefusedWithoutAQuery() {
        BIDAMainActivity main = login("store1");
        click(traderPage(main, "华美墙纸").findViewById(R.id.img_main_trader_detail_order_status));
        View orders = page(main, MainQueryOrderFragment.class);
        pickDate(orders, R.id.rl_start_date, 2025, 6, 5);
        pickDate(orders, R.id.rl_end_date, 2025, 6, 1);
        click(orders.findViewById(R.id.btn_query_order));
        assertTrue(toasted(main.getString(R.string.prompt_msg_error)));
        // Lets queued work run, so a query sent by mistake would have filled the list before the
        // count is read.
        idle();
        // The adapter counts one item besides the orders, so a count minus one of zero means no
        // order is listed.
        assertEquals(0, list(orders).getAdapter().getCount() - 1);
    }

    @Test
    public void theFunctionTabOfBossAndSalesmanReachesStockAndNotices() {
        BIDAMainActivity boss = login("boss1");
        // The boss reaches stock through the function tab instead of a trader's tile page.
        View search = openFunction(boss, R.id.img_main_trader_detail_repotory_check, MainInventoryQueryFragment.class);
        ((TextView) search.findViewById(R.id.main_trader_inventory_query_search)).setText("BT10");
        click(search.findViewById(R.id.ibtn_inventory_search));
        // BT10 matches four lines, one of them the gold pattern line with 12 in stock.
        assertTrue(showsRows(list(search), 4));
        tapRow(list(search), "金箔花纹墙纸");
        View detail = page(boss, MainInventoryQueryDetailFragment.class);
        assertEquals("12", shown(detail, R.id.inventory_query_stock));
        assertEquals(View.GONE, detail.findViewById(R.id.inventory_query_shop_car).getVisibility());

        BIDAMainActivity salesman = login("sales1");
        // A salesman reaches the notices the same way and sees the two a store login sees.
        assertTrue(showsRows(list(openFunction(salesman, R.id.img_main_trader_detail_policy, MainNoticeInfoFragment.class)), 2));
    }
}
