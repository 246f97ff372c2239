/*
 * Drives the boss and salesman screens through Robolectric against the test data in server.data,
 * and asserts the figures each list shows. Orders are added to that data before login, so the
 * first load already counts them, or between reloads, to check that the header button, pull-down
 * and tab switches fetch again. Filters are set through small helpers that tap choices and
 * confirm, then the test waits for the list to settle on the expected text. Every expected amount
 * is a sum over the sample orders, traced beside its assertion.
 */
package com.mitano.bida.cliu.wallpaperstore;

import static com.mitano.bida.cliu.wallpaperstore.TestSupport.*;
import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitano.bida.cliu.wallpaperstore.function.CustomerProfileListV5;
import com.mitano.bida.cliu.wallpaperstore.function.VisitListV5;
import com.mitano.bida.cliu.wallpaperstore.view.boss.BossRankFragment;
import com.mitano.bida.cliu.wallpaperstore.view.boss.FilterFragment;
import com.mitano.bida.cliu.wallpaperstore.view.boss.SalesStatisticsFragmentV2;
import com.mitano.bida.cliu.wallpaperstore.view.group.GroupRankFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainInventoryQueryFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainNoticeInfoFragment;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainQueryInfoFragment;
import com.mitano.bida.cliu.wallpaperstore.view.salesman.SalesManStaticsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BossSalesmanTest {

    @Before
    public void setUp() throws Exception {
        start();
    }

    // ---- data ----

    /**
     * Adds an order like SO20250605003 (3 sample books at 20.00 and 4 rolls at 88.00: 412.00, profit
     * 168.00, placed by a clerk) for the customer, placed now.
     */
    private static JsonObject orderToday(String orderId, String customerName, String salesmanId) {
        // Edits happen while holding the server's monitor, the same lock these tests take around
        // server.data.
        synchronized (server) {
            // A deep copy leaves the template order unchanged, so every call starts from the same
            // lines.
            JsonObject order = record("orders", "orderId", "SO20250605003").deepCopy();
            order.addProperty("orderId", orderId);
            // Using the order id as customer id gives each order a customer of its own.
            order.addProperty("customerId", orderId);
            order.addProperty("customerName", customerName);
            order.addProperty("salesmanId", salesmanId);
            // Stamping the current time puts the order on today for the dashboard and inside the
            // default date range.
            order.addProperty("date", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date()));
            // The returned object is the one stored, so a caller's later edit, such as a status
            // change, reaches the server's data.
            server.data.getAsJsonArray("orders").add(order);
            return order;
        }
    }

    // ---- screens ----

    private static View home(BIDAMainActivity main) {
        // Read again on every call rather than cached, so it always gives the view of the fragment
        // now in the main container.
        return main.getSupportFragmentManager().findFragmentById(R.id.frag_main).getView();
    }

    /** Taps the choice that shows the name in the section. */
    private static void choose(View filter, int section, String name) {
        // Each child of the section is one choice; the first whose trimmed text equals the name is
        // clicked, so a second tap on the same name toggles it back off where the section allows
        // that.
        ViewGroup rows = (ViewGroup) filter.findViewById(section);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i)).trim().equals(name)) {
                click(rows.getChildAt(i));
                return;
            }
        }
        // Failing here keeps a renamed choice from leaving the filter silently unchanged.
        throw new AssertionError("no choice " + name);
    }

    /** Confirms the filter; returns whether it closed. */
    private static boolean confirm(BIDAMainActivity main, View filter) {
        click(filter.findViewById(R.id.btn_nav_header_right));
        // The filter is found by its class-name tag; the result is false if the filter is still
        // open when waitFor gives up, as when it refuses the input.
        return waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(FilterFragment.class.getName()) == null);
    }

    // ---- jobs ----

    @Test
    public void theBossDashboardShowsTodaysFiguresAndReloads() {
        // T0 is cancelled and must not count: the day shows one order of 3 x 20.00 + 4 x 88.00 =
        // 412.00, with profit 168.00 and margin 168 / 412 = 40.78%.
        orderToday("T1", "客户一", "u-salesman");
        orderToday("T0", "客户零", "u-salesman").addProperty("status", "CANCELLED");
        BIDAMainActivity main = login("boss1");
        ListView list = list(home(main));
        assertTrue(rows(list).toString(), showsRows(list, "当日销售额 412.00 当日收款额 0.00 当日销售单数 1 当日出货订单 0 远程单率 100.00% "
                + "当日退货单数 0 当日退货金额 0.00 当日销售毛利 168.00 当日销售毛利率 40.78%"));

        // The header's right button reloads: a second 412.00 order makes 824.00 over 2 orders.
        orderToday("T2", "客户二", "u-salesman");
        click(home(main).findViewById(R.id.btn_nav_header_right));
        assertTrue(waitFor(() -> rows(list).get(0).startsWith("当日销售额 824.00 当日收款额 0.00 当日销售单数 2 ")));

        // Pulling down also reloads; the shipped T3 counts as a sale (1236.00, 3 orders) and as
        // the one shipped order.
        orderToday("T3", "客户三", "u-salesman").addProperty("status", "SHIPPED");
        pull(home(main).findViewById(R.id.pull_torefresh_list), true);
        assertTrue(waitFor(() -> rows(list).get(0).contains("1236.00 当日收款额 0.00 当日销售单数 3 当日出货订单 1 ")));

        // Leaving the home tab and coming back fetches again and picks up T4: 4 x 412.00 =
        // 1648.00.
        orderToday("T4", "客户四", "u-salesman");
        openTab(main, 1);
        openTab(main, 0);
        assertTrue(waitFor(() -> rows(list).get(0).startsWith("当日销售额 1648.00 ")));
    }

    @Test
    public void theSalesmanHomeShowsHisOwnCustomersFigures() {
        orderToday("T1", "客户一", "u-salesman");
        // T2 belongs to another salesman, so only T1's 412.00 shows.
        orderToday("T2", "客户二", "u-other");
        // The expected customer count is taken from the data: customers of this salesman under
        // trader 80901.
        int customers = 0;
        for (JsonElement c : server.data.getAsJsonArray("customers")) {
            JsonObject customer = c.getAsJsonObject();
            if ("u-salesman".equals(customer.get("salesmanId").getAsString())
                    && "80901".equals(customer.get("traderId").getAsString())) {
                customers++;
            }
        }
        BIDAMainActivity main = login("sales1");
        assertEquals(main.getString(R.string.main_activity_title_salesmane),
                ((TextView) home(main).findViewById(R.id.tv_nav_header_title)).getText().toString());
        // Sample sales are the 3 books at 20.00 = 60.00; the rolls make up the rest of the 412.00.
        assertTrue(rows(list(home(main))).toString(), showsRows(list(home(main)), "月账户金额 412.00 日销售额 412.00 客户数 "
                + customers + " 样品销售额 60.00 其他销售额 0.00"));
    }

    @Test
    public void eachFunctionIconOpensItsPage() {
        BIDAMainActivity main = login("boss1");
        // Pairs each icon on the boss's function menu with the fragment it must open.
        Object[][] icons = {{R.id.ico_function_sales_statistics, SalesStatisticsFragmentV2.class},
                {R.id.ico_function_cutonmer_sales_order, BossRankFragment.class},
                {R.id.ico_function_version_sales_order, GroupRankFragment.class},
                {R.id.ico_function_operator_sales_statistics, SalesManStaticsFragment.class},
                {R.id.img_main_trader_detail_repotory_check, MainInventoryQueryFragment.class},
                {R.id.img_main_trader_detail_policy, MainNoticeInfoFragment.class},
                {R.id.img_main_trader_detail_brand_info, MainQueryInfoFragment.class},
                {R.id.ico_function_visit_history, VisitListV5.class},
                {R.id.ico_function_customer_profiles, CustomerProfileListV5.class}};
        for (Object[] icon : icons) {
            @SuppressWarnings("unchecked")
            Class<? extends Fragment> cls = (Class<? extends Fragment>) icon[1];
            View opened = openFunction(main, (Integer) icon[0], cls);
            // Each page is closed by its header's back button and must leave the fragment manager
            // before the next icon is tried, so pages never stack.
            idle();
            click(opened.findViewById(R.id.btn_nav_header_left));
            assertTrue(cls.getSimpleName(), waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(cls.getName()) == null));
        }
        // An icon with no page of its own shows the not-available toast instead.
        View menu = main.getSupportFragmentManager().findFragmentById(R.id.frag_function).getView();
        click(menu.findViewById(R.id.img_main_trader_detail_integral_manage));
        assertTrue(toasted(main.getString(R.string.prompt_function_inabled)));

        BIDAMainActivity sales = login("sales1");
        // The salesman's menu is on tab 1 and has no sales statistics icon at all.
        openTab(sales, 1);
        View salesMenu = sales.getSupportFragmentManager().findFragmentById(R.id.frag_function).getView();
        assertNull(salesMenu.findViewById(R.id.ico_function_sales_statistics));
        // Clears the boss's toast, so the next check sees only the salesman's.
        ShadowToast.reset();
        click(salesMenu.findViewById(R.id.ico_function_visist_check));
        assertTrue(toasted(sales.getString(R.string.prompt_function_inabled)));
        // The customer order rank is on both menus and opens the same BossRankFragment.
        click(salesMenu.findViewById(R.id.ico_function_cutonmer_sales_order));
        page(sales, BossRankFragment.class);
    }

    @Test
    public void salesStatisticsFollowTheFilter() {
        BIDAMainActivity main = login("boss1");
        View stats = openFunction(main, R.id.ico_function_sales_statistics, SalesStatisticsFragmentV2.class);
        ListView list = list(stats);
        // Before any filter the range is today alone, and this test adds no order for today, so
        // every figure is zero.
        String today = new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(new Date());
        assertTrue(showsRows(list, today + "-" + today + " 销售额 0.00 销量 0 毛利率 0.00% 利润 0.00"));

        View filter = filter(main, stats, FilterFragment.class);
        // Months are given as on a calendar: 6 is June.
        pickDate(filter, R.id.filter_start_date_container, 2025, 6, 1);
        pickDate(filter, R.id.filter_end_date_container, 2025, 6, 5);
        choose(filter, R.id.ll_filter_product_family_container, "墙纸");
        choose(filter, R.id.ll_filter_warehouse_container, "杭州仓");
        // Figures below: 880 + 480 = 1360.00 sales, 15 x 36.00 = 540.00 profit, and 540 / 1360 =
        // 39.71% margin.
        assertTrue(confirm(main, filter));
        // June 1-5, wallpaper from 杭州仓: 10 rolls at 88.00 and 5 at 96.00, each 36.00 over cost.
        assertTrue(rows(list).toString(), showsRows(list, "2025.06.01-2025.06.05,墙纸,杭州仓 销售额 1360.00 销量 15 毛利率 39.71% 利润 540.00"));

        // Reopening the filter keeps the earlier choices, so the warehouse is dropped while the
        // dates and the family stay.
        filter = filter(main, stats, FilterFragment.class);
        choose(filter, R.id.ll_filter_warehouse_container, "杭州仓"); // unchecks it
        choose(filter, R.id.ll_filter_product_type_container, "纯纸墙纸");
        choose(filter, R.id.ll_filter_sales_type_container, "零售");
        assertTrue(confirm(main, filter));
        // 684 / 1712 gives the 39.95% margin; the header part of the row lists the range and each
        // kept choice, comma separated.
        assertTrue(rows(list).toString(), showsRows(list, "2025.06.01-2025.06.05,墙纸,纯纸墙纸,零售 销售额 1712.00 销量 19 毛利率 39.95% 利润 684.00"));
    }

    @Test
    public void theCustomerRankShowsTenAPageAndPullUpBringsTheNext() {
        for (int i = 1; i <= 12; i++) {
            orderToday(String.format("K%02d", i), String.format("客户%02d", i), "u-salesman")
                    .getAsJsonArray("lines").get(1).getAsJsonObject().addProperty("qty", i);
        }
        BIDAMainActivity main = login("boss1");
        View rank = openFunction(main, R.id.ico_function_cutonmer_sales_order, BossRankFragment.class);
        ListView list = list(rank);
        // Only the first page of ten comes back at first.
        assertTrue(waitFor(() -> rows(list).size() == 10));
        // 3 sample books at 20.00 plus i rolls at 88.00, largest first; ranks 1-3 get a trophy.
        assertEquals("客户12 销量： 15 1116.00", rows(list).get(0));
        // From the fourth row on, the rank leads the row: here 4 for 客户09, at 60 + 9 x 88 =
        // 852.00.
        assertEquals("4 客户09 销量： 12 852.00", rows(list).get(3));
        // Builds the second row's view afresh to read its trophy.
        ImageView trophy = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.iv_trophy);
        assertEquals(View.VISIBLE, trophy.getVisibility());

        // Pulling up (false) asks for the next page: the two left, ending with 客户01 at 60 + 88 =
        // 148.00.
        pull(rank.findViewById(R.id.pull_torefresh_list), false);
        assertTrue(waitFor(() -> rows(list).size() == 12));
        assertEquals("12 客户01 销量： 4 148.00", rows(list).get(11));
        // A further pull finds nothing more: the list keeps its 12 rows and the all-fetched toast
        // shows.
        pull(rank.findViewById(R.id.pull_torefresh_list), false);
        assertTrue(toasted("已获取到所有数据！"));
        assertEquals(12, rows(list).size());
    }

    @Test
    public void theFilterConfirmedBeforeItsChoicesArriveStillCloses() {
        BIDAMainActivity main = login("boss1");
        View rank = openFunction(main, R.id.ico_function_cutonmer_sales_order, BossRankFragment.class);
        // Lets the rank page finish loading before the helper opens the filter and confirms it at
        // once.
        idle();
        assertTrue(closesConfirmedAtOnce(main, rank, FilterFragment.class));
    }

    @Test
    public void theVersionRankFollowsTheFilterAndPagesTheSameWay() {
        BIDAMainActivity main = login("boss1");
        View rank = openFunction(main, R.id.ico_function_version_sales_order, GroupRankFragment.class);
        ListView list = list(rank);
        View filter = filter(main, rank, FilterFragment.class);
        pickDate(filter, R.id.filter_start_date_container, 2025, 6, 1);
        pickDate(filter, R.id.filter_end_date_container, 2025, 6, 5);
        // Orders the rows by units sold.
        choose(filter, R.id.ll_filter_order_container, "按销量");
        assertTrue(confirm(main, filter));
        assertTrue(rows(list).toString(), showsRows(list, "2025春 销量： 22 1772.00", "通用 销量： 2 70.00"));
        // The search line shows only the range when no other choice is made.
        assertEquals("2025.06.01-2025.06.05", ((TextView) rank.findViewById(R.id.tv_search_content)).getText().toString());

        // With two rows the first page is already all there is, so pulling up only toasts.
        pull(rank.findViewById(R.id.pull_torefresh_list), false);
        assertTrue(toasted("已获取到所有数据！"));
        filter = filter(main, rank, FilterFragment.class);
        // Limiting the product type to 辅料 leaves only the 通用 version.
        choose(filter, R.id.ll_filter_product_type_container, "辅料");
        assertTrue(confirm(main, filter));
        assertTrue(showsRows(list, "通用 销量： 2 70.00"));
    }

    @Test
    public void salesmanStatisticsSplitEachSalesmansSales() {
        BIDAMainActivity main = login("boss1");
        View stats = openFunction(main, R.id.ico_function_operator_sales_statistics, SalesManStaticsFragment.class);
        ListView list = list(stats);
        View filter = filter(main, stats, FilterFragment.class);
        pickDate(filter, R.id.filter_start_date_container, 2025, 6, 1);
        pickDate(filter, R.id.filter_end_date_container, 2025, 6, 5);
        choose(filter, R.id.ll_filter_sales_type_container, "零售");
        assertTrue(confirm(main, filter));
        // 1842.00 = 1712.00 wallpaper + 60.00 samples + 70.00 other.
        assertTrue(rows(list).toString(), showsRows(list, "业务员 钱业务 销售总额 1842.00 壁纸销售额 1712.00 样品销售额 60.00 其他销售额 70.00"));
        assertEquals("2025.06.01-2025.06.05,零售", ((TextView) stats.findViewById(R.id.tv_search_content)).getText().toString());

        filter = filter(main, stats, FilterFragment.class);
        // Tapping 零售 again clears it before 批发 is chosen; the salesman's row stays, with zero
        // figures.
        choose(filter, R.id.ll_filter_sales_type_container, "零售");
        choose(filter, R.id.ll_filter_sales_type_container, "批发");
        assertTrue(confirm(main, filter));
        assertTrue(showsRows(list, "业务员 钱业务 销售总额 0.00 壁纸销售额 0.00 样品销售额 0.00 其他销售额 0.00"));
    }

    @Test
    public void theFilterRefusesAStartAfterTheEndAndKeepsARestoredRange() {
        BIDAMainActivity main = login("boss1");
        View stats = openFunction(main, R.id.ico_function_sales_statistics, SalesStatisticsFragmentV2.class);
        ListView list = list(stats);
        View filter = filter(main, stats, FilterFragment.class);
        pickDate(filter, R.id.filter_start_date_container, 2025, 6, 1);
        pickDate(filter, R.id.filter_end_date_container, 2025, 6, 3);
        assertTrue(confirm(main, filter));
        // June 1 to 3 alone comes to 1430.00.
        assertTrue(waitFor(() -> rows(list).get(0).startsWith("2025.06.01-2025.06.03 销售额 1430.00 ")));

        // Reopened on that past range, only the end date changes: still a valid range.
        filter = filter(main, stats, FilterFragment.class);
        // The reopened filter restores the range in its label and in both pickers, whose dates
        // read year-month-day without zero padding.
        assertEquals("2025年-06月-03日", ((TextView) filter.findViewById(R.id.tv_filter_end_date)).getText().toString());
        assertEquals("2025-6-1", pickerDate(filter, R.id.filter_start_date_container));
        assertEquals("2025-6-3", pickerDate(filter, R.id.filter_end_date_container));
        // Only the end moves, to June 5, so the range grows to the full 1842.00.
        pickDate(filter, R.id.filter_end_date_container, 2025, 6, 5);
        assertTrue(confirm(main, filter));
        assertTrue(waitFor(() -> rows(list).get(0).startsWith("2025.06.01-2025.06.05 销售额 1842.00 ")));

        filter = filter(main, stats, FilterFragment.class);
        // A start of June 6 after the restored end of June 5 is refused with an error toast, and
        // the filter stays open.
        pickDate(filter, R.id.filter_start_date_container, 2025, 6, 6);
        click(filter.findViewById(R.id.btn_nav_header_right));
        assertTrue(toasted(main.getString(R.string.prompt_msg_error)));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(FilterFragment.class.getName()));
    }
}
