/*
 * Robolectric tests that drive the customer profile screens through their real views: the paged
 * list with pull-to-refresh, the filter page, the add and edit pages with cascading region
 * pickers, the three detail tabs, and the customer pick list of the add-visit page. Each test logs
 * in as a user, opens pages with the helpers here and in TestSupport, acts by clicks, set text and
 * pickers, and then asserts on row text, toasts or the records held in the shared server data.
 * Tests that change that data do it inside a synchronized block on server. The local helpers build
 * on each other: choose reopens a picker until its values have loaded, detail opens a customer
 * from the list, and tab finds the pager page that belongs to a tab title.
 */
package com.mitano.bida.cliu.wallpaperstore;

import static com.mitano.bida.cliu.wallpaperstore.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mitano.bida.cliu.wallpaperstore.function.CustomerProfileAddFragment;
import com.mitano.bida.cliu.wallpaperstore.function.CustomerProfileBasicInfoEditFragment;
import com.mitano.bida.cliu.wallpaperstore.function.CustomerProfileDetailFragment;
import com.mitano.bida.cliu.wallpaperstore.function.CustomerProfileFilterFragment;
import com.mitano.bida.cliu.wallpaperstore.function.CustomerProfileListV5;
import com.mitano.bida.cliu.wallpaperstore.function.CustomerProfileSelectList;
import com.mitano.bida.cliu.wallpaperstore.function.VisitAddFragment;
import com.mitano.bida.cliu.wallpaperstore.function.VisitListV5;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomNumberPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Customer profiles (issue 8), from the Function tab of the boss and salesman pages. The screen is
 * tall, so all rows of two list pages show at once. Pickers are drawn as a device draws them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerProfilesTest {

    @Before
    public void setUp() throws Exception {
        start();
    }

    /** Opens the customer list from the Function tab. */
    private static View customers(BIDAMainActivity main) {
        // Returns the list page's root view, which list(), pull and filter take as their page in
        // the tests below.
        return openFunction(main, R.id.ico_function_customer_profiles, CustomerProfileListV5.class);
    }

    /**
     * Sets the text directly instead of sending key events; an empty string clears the field, as
     * the pick-list search relies on.
     */
    private static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    /** Taps the row that opens a picker, once its list holds the name, and picks that name. */
    private static void choose(View page, int rowId, String name) {
        // A one-element array, because the lambda below can only capture effectively final locals;
        // the lambda stores the matching dialog here.
        CustomNumberPickerDialog[] picker = new CustomNumberPickerDialog[1];
        // waitFor repeats the lambda, and each try taps the row again, because the picker's values
        // may still be loading; if the name never appears, the test fails with the "no … to pick"
        // message.
        assertTrue("no " + name + " to pick", waitFor(() -> {
            click(page.findViewById(rowId));
            Dialog d = ShadowDialog.getLatestDialog();
            // isShowing rules out a dialog dismissed by an earlier try or an earlier choose, which
            // getLatestDialog could still return.
            if (d instanceof CustomNumberPickerDialog && d.isShowing()) {
                if (Arrays.asList(((CustomNumberPickerDialog) d).getPicker().getDisplayedValues()).contains(name)) {
                    picker[0] = (CustomNumberPickerDialog) d;
                    return true;
                }
                // A showing picker without the name is closed so that the next tap opens a fresh
                // one with whatever values have arrived since.
                d.dismiss();
            }
            return false;
        }));
        // The index of the name among the displayed values becomes the picker value, for example 1
        // for 江苏省 when the list reads 浙江省, 江苏省; indexOf cannot be -1 here because the wait above
        // saw the name.
        picker[0].getPicker().setValue(Arrays.asList(picker[0].getPicker().getDisplayedValues()).indexOf(name));
        // The choice reaches the page only through the dialog's positive button; setValue alone
        // leaves the page's row unchanged.
        click(picker[0].getPostiveButton());
    }

    /** Opens the detail page of the customer the list shows under that short name. */
    private static CustomerProfileDetailFragment detail(BIDAMainActivity main, String shortName) {
        // The customer list is opened afresh and the row whose text holds the short name is
        // tapped.
        tapRow(list(customers(main)), shortName);
        return (CustomerProfileDetailFragment) fragment(main, CustomerProfileDetailFragment.class);
    }

    /** Taps the tab of the detail page and returns the view of its page. */
    private static View tab(CustomerProfileDetailFragment detail, String title) {
        // The first child of the indicator holds one TextView per tab, in page order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) detail.getView().findViewById(R.id.indicator)).getChildAt(0);
        int index = -1;
        // The last tab whose title matches wins; no title is repeated on this page.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                index = i;
            }
        }
        click(tabs.getChildAt(index));
        // The tag a FragmentPagerAdapter gives a page, built from the pager id and position; this
        // assumes each tab's index equals its page position.
        String tag = "android:switcher:" + R.id.pager + ":" + index;
        // Both checks are needed, because the pager adds the page fragment after the tap and
        // creates its view later still.
        assertTrue(waitFor(() -> detail.getChildFragmentManager().findFragmentByTag(tag) != null
                && detail.getChildFragmentManager().findFragmentByTag(tag).getView() != null));
        return detail.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void theListShowsTenCustomersAPageNewestFirstAndPullsReloadOrAddMore() {
        // boss1 sees all 13 customers; the first page holds 10, with the newest first.
        View page = customers(login("boss1"));
        ListView list = list(page);
        View pullList = page.findViewById(R.id.pull_torefresh_list);
        assertTrue(showsRows(list, 10));
        // A row reads short name, full name, address and phone, separated by spaces.
        assertEquals("张店长店 张店长门店 杭州市西湖区文三路001号 0571-88000001", rows(list).get(0));
        assertTrue(rows(list).get(9).startsWith("丽景装饰"));

        // pull(…, false) pulls up for the next page: the second page brings the last 3 rows, and a
        // third pull-up finds none, so it only toasts and the count stays 13.
        pull(pullList, false);
        assertTrue(showsRows(list, 13));
        assertTrue(rows(list).get(12).startsWith("孙店长店"));
        pull(pullList, false);
        assertTrue(toasted("已获取到所有数据！"));
        assertEquals(13, rows(list).size());

        // Renaming C001 on the server and then pulling down shows that a reload fetches page one
        // again, 10 rows, rather than keeping the cached text.
        synchronized (server) {
            record("customers", "customerId", "C001").addProperty("shortName", "张店长旗舰店");
        }
        pull(pullList, true);
        assertTrue(showsRows(list, 10));
        // This waits separately, because the row count can match before the renamed row is drawn.
        assertTrue(waitFor(() -> rows(list).get(0).startsWith("张店长旗舰店")));
    }

    @Test
    public void theFilterNarrowsTheListByDateRegionSalesTypeAndContactFields() {
        BIDAMainActivity main = login("boss1");
        View page = customers(main);
        ListView list = list(page);
        assertTrue(showsRows(list, 10));
        View filter = filter(main, page, CustomerProfileFilterFragment.class);
        // The date picked here appears as 2024.12.01 in the search summary below.
        pickDate(filter, R.id.filter_create_date_container, 2024, 12, 1);
        choose(filter, R.id.ll_filter_area_province_container, "浙江省");
        choose(filter, R.id.ll_filter_area_city_container, "杭州市");
        choose(filter, R.id.ll_filter_area_county_container, "西湖区");
        ViewGroup types = (ViewGroup) filter.findViewById(R.id.ll_filter_sales_type_container);
        // The first sales type entry is 零售; the tap selects it.
        click(types.getChildAt(0));
        assertEquals("零售", shown(types.getChildAt(0), R.id.tv_filter__name));
        // Confirming the filter returns to the list, which reloads with only the matching
        // customers, here 2.
        click(filter.findViewById(R.id.btn_nav_header_right));
        assertTrue(showsRows(list, 2));
        assertTrue(rows(list).get(0).startsWith("张店长店") && rows(list).get(1).startsWith("尚品家居"));
        // The summary joins the chosen values with commas: date, province, city, county, sales
        // type.
        assertEquals("2024.12.01,浙江省,杭州市,西湖区,零售", shown(page, R.id.tv_search_content));

        click(page.findViewById(R.id.btn_nav_header_right));
        View again = page(main, CustomerProfileFilterFragment.class);
        // The reopened filter keeps the earlier choices; the county is awaited because it is
        // filled in after the page opens.
        assertTrue(waitFor(() -> "西湖区".equals(shown(again, R.id.tv_filter_county))));
        type(again, R.id.tv_filter_shortname, "华美");
        type(again, R.id.tv_contact_phone, "88000006");
        type(again, R.id.tv_contact, "王强");
        type(again, R.id.tv_qq, "80000006");
        click(again.findViewById(R.id.btn_nav_header_right));
        assertTrue(waitFor(() -> rows(list).size() == 1 && rows(list).get(0).startsWith("西湖华美")));
        // The text fields follow the region and sales type in the summary, and the date no longer
        // appears.
        assertEquals("浙江省,杭州市,西湖区,零售,华美,88000006,王强,80000006", shown(page, R.id.tv_search_content));
    }

    @Test
    public void aSalesmanAddsACustomerWithTheRegionAndSalesTypePickers() {
        BIDAMainActivity main = login("sales1");
        View page = customers(main);
        assertTrue(showsRows(list(page), 10));
        // The second header button on the list opens the add page.
        click(page.findViewById(R.id.btn_nav_header_right2));
        View add = page(main, CustomerProfileAddFragment.class);
        View submit = add.findViewById(R.id.btn_nav_header_right);
        // Required fields are checked in order: the number first, then the short name once the
        // number and name are set.
        click(submit);
        assertTrue(toasted("客户编号不能为空"));
        type(add, R.id.et_no, "KH020");
        type(add, R.id.et_name, "宁波鄞州新风尚装饰有限公司");
        click(submit);
        assertTrue(toasted("客户简称不能为空"));
        type(add, R.id.et_short_name, "新风尚");
        type(add, R.id.et_contact, "钱经理");
        type(add, R.id.et_phone, "13700000020");
        choose(add, R.id.ll_filter_sales_type_container, "批发");
        // Province, city and county are picked in that order, because each level's values follow
        // the level above; choose waits for them to load.
        choose(add, R.id.ll_filter_area_province_container, "浙江省");
        choose(add, R.id.ll_filter_area_city_container, "宁波市");
        choose(add, R.id.ll_filter_area_county_container, "鄞州区");
        click(submit);
        assertTrue(toasted("新增客户成功"));
        // After a successful add, the add page's fragment, tagged with its class name, is removed
        // from the activity.
        assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(CustomerProfileAddFragment.class.getName()) == null));

        ListView list = list(page);
        pull(page.findViewById(R.id.pull_torefresh_list), true);
        assertTrue(waitFor(() -> rows(list).get(0).startsWith("新风尚 宁波鄞州新风尚装饰有限公司")));
        // The new customer is C102, and the server holds codes rather than the picked labels: a
        // sales type code, region ids, the logged-in salesman's id and the phone as mobile.
        JsonObject added = record("customers", "customerId", "C102");
        assertEquals("wholesale 330000 330200 330212 u-salesman 13700000020",
                String.join(" ", str(added, "salesType"), str(added, "provinceId"), str(added, "cityId"),
                        str(added, "townId"), str(added, "salesmanId"), str(added, "mobile")));
    }

    private static String str(JsonObject o, String key) {
        // A missing key fails the test with an exception rather than an assertion message.
        return o.get(key).getAsString();
    }

    /** Opens the add page from the list with the fields it requires and the region 浙江省 杭州市 西湖区. */
    private static View addInXihu(BIDAMainActivity main, View page, String no) {
        // Fills only the fields the add page requires plus a full region, and returns without
        // submitting so that the caller can change the region first.
        click(page.findViewById(R.id.btn_nav_header_right2));
        View add = page(main, CustomerProfileAddFragment.class);
        type(add, R.id.et_no, no);
        type(add, R.id.et_name, no + "装饰有限公司");
        type(add, R.id.et_short_name, no);
        choose(add, R.id.ll_filter_sales_type_container, "批发");
        choose(add, R.id.ll_filter_area_province_container, "浙江省");
        choose(add, R.id.ll_filter_area_city_container, "杭州市");
        choose(add, R.id.ll_filter_area_county_container, "西湖区");
        return add;
    }

    @Test
    public void aProvinceOrCityWithNothingBelowItClearsTheLevelsBelow() {
        synchronized (server) {
            // Adds a province with no cities and a city of 330000 with no counties; cities point
            // to their province by provinceId.
            JsonObject dict = server.data.getAsJsonObject("dict");
            JsonObject shanghai = new JsonObject();
            shanghai.addProperty("id", "310000");
            shanghai.addProperty("name", "上海市");
            dict.getAsJsonArray("provinces").add(shanghai);
            JsonObject zhoushan = new JsonObject();
            zhoushan.addProperty("id", "330900");
            zhoushan.addProperty("name", "舟山市");
            zhoushan.addProperty("provinceId", "330000");
            dict.getAsJsonArray("cities").add(zhoushan);
        }
        BIDAMainActivity main = login("sales1");
        View page = customers(main);
        assertTrue(showsRows(list(page), 10));

        View add = addInXihu(main, page, "KH021");
        // Picking a province that has no cities must blank the city and county already chosen.
        choose(add, R.id.ll_filter_area_province_container, "上海市");
        assertTrue(waitFor(() -> shown(add, R.id.tv_filter_city).isEmpty()));
        assertEquals("", shown(add, R.id.tv_filter_county));
        click(add.findViewById(R.id.btn_nav_header_right));
        assertTrue(toasted("新增客户成功"));
        JsonObject shanghaiCustomer = record("customers", "customerId", "C102");
        // The saved record keeps the province and empty city and town ids.
        assertEquals("310000,,", String.join(",", str(shanghaiCustomer, "provinceId"),
                str(shanghaiCustomer, "cityId"), str(shanghaiCustomer, "townId")));

        // The first add page must be gone before the second is opened from the same list.
        assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(CustomerProfileAddFragment.class.getName()) == null));
        View again = addInXihu(main, page, "KH022");
        // Only the city changes here, so the province 330000 stays and the county must be cleared.
        choose(again, R.id.ll_filter_area_city_container, "舟山市");
        assertTrue(waitFor(() -> shown(again, R.id.tv_filter_county).isEmpty()));
        click(again.findViewById(R.id.btn_nav_header_right));
        // This waits for the second record to be stored instead of for a toast.
        assertTrue(waitFor(() -> server.data.getAsJsonArray("customers").size() == 16));
        JsonObject zhoushanCustomer = record("customers", "customerId", "C103");
        assertEquals("330000,330900,", String.join(",", str(zhoushanCustomer, "provinceId"),
                str(zhoushanCustomer, "cityId"), str(zhoushanCustomer, "townId")));
    }

    @Test
    public void theFilterConfirmedBeforeItsChoicesArriveStillCloses() {
        BIDAMainActivity main = login("boss1");
        View page = customers(main);
        assertTrue(showsRows(list(page), 10));
        // Confirming the filter before its picker values arrive must still close the page.
        assertTrue(closesConfirmedAtOnce(main, page, CustomerProfileFilterFragment.class));
    }

    @Test
    public void theDetailHasThreeTabsAndTheFirstSavesTheContactFields() {
        CustomerProfileDetailFragment detail = detail(login("boss1"), "张店长店");
        View page = detail.getView();
        // The detail header shows the customer's short name.
        assertEquals("张店长店", shown(page, R.id.tv_nav_header_title));
        View info = tab(detail, "客户资料");
        assertTrue(waitFor(() -> "张店长门店".equals(shown(info, R.id.et_name))));
        // The balance is shown with two decimals, and the region shows the labels of the stored
        // ids.
        assertEquals("KH001 1234.50 浙江省 杭州市 西湖区 零售", String.join(" ", shown(info, R.id.et_no),
                shown(info, R.id.et_balance), shown(info, R.id.tv_filter_province), shown(info, R.id.tv_filter_city),
                shown(info, R.id.tv_filter_county), shown(info, R.id.et_sale_type)));
        assertEquals("修改", shown(page, R.id.btn_nav_header_right));

        // Header buttons follow the tab: the sales tab hides the right button, the visits tab
        // shows the second one, and returning to the info tab restores the first and removes the
        // second.
        tab(detail, "销量分析");
        assertEquals(View.INVISIBLE, page.findViewById(R.id.btn_nav_header_right).getVisibility());
        tab(detail, "拜访记录");
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_nav_header_right2).getVisibility());
        View first = tab(detail, "客户资料");
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_nav_header_right).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btn_nav_header_right2).getVisibility());

        // Saving in the tab writes contact, mobile and comments, while the telephone keeps its old
        // value.
        type(first, R.id.et_contact, "张经理");
        type(first, R.id.et_phone, "13900001111");
        type(first, R.id.et_mark, "改为月结");
        click(first.findViewById(R.id.btn_save));
        assertTrue(toasted("保存成功"));
        JsonObject c = record("customers", "customerId", "C001");
        assertEquals("张经理 13900001111 改为月结 0571-88000001",
                String.join(" ", str(c, "contact"), str(c, "mobile"), str(c, "comments"), str(c, "telephone")));
    }

    @Test
    public void editingChangesContactsRemarkAndRegion() {
        BIDAMainActivity main = login("boss1");
        CustomerProfileDetailFragment detail = detail(main, "张店长店");
        View info = tab(detail, "客户资料");
        // With the info tab selected, the 修改 header button opens the full edit page.
        click(detail.getView().findViewById(R.id.btn_nav_header_right));
        View edit = page(main, CustomerProfileBasicInfoEditFragment.class);
        assertTrue(waitFor(() -> "张店长门店".equals(shown(edit, R.id.et_name))));
        type(edit, R.id.et_contact, "赵会计");
        type(edit, R.id.et_mark, "转为工程客户");
        choose(edit, R.id.ll_filter_area_province_container, "江苏省");
        choose(edit, R.id.ll_filter_area_city_container, "南京市");
        choose(edit, R.id.ll_filter_area_county_container, "玄武区");
        click(edit.findViewById(R.id.btn_nav_header_right));
        assertTrue(toasted("保存成功"));

        // After saving, the info tab updates in place without reopening, and the edit page has
        // been removed.
        assertTrue(waitFor(() -> "赵会计".equals(shown(info, R.id.et_contact))));
        assertTrue(waitFor(() -> "江苏省 南京市 玄武区 零售 转为工程客户".equals(String.join(" ",
                shown(info, R.id.tv_filter_province), shown(info, R.id.tv_filter_city),
                shown(info, R.id.tv_filter_county), shown(info, R.id.et_sale_type), shown(info, R.id.et_mark)))));
        assertNull(main.getSupportFragmentManager().findFragmentByTag(CustomerProfileBasicInfoEditFragment.class.getName()));
    }

    @Test
    public void salesRecordsFollowTheDateRangeAndProductType() {
        View sales = juneSales(login("boss1"));
        ListView list = list(sales);
        assertTrue(showsRows(list, 2));
        // A row reads season, product number, quantity and amount.
        assertEquals(Arrays.asList("2025春 BT1001 14 1232.00", "2025春 BT1002 5 480.00"), rows(list));

        choose(sales, R.id.tv_product, "样品册");
        // With the product type 样品册, an end date of June 4 gives nothing and June 5 gives one
        // line, so that line's order falls on June 5.
        pickDate(sales, R.id.tv_end_date, 2025, 6, 4);
        click(sales.findViewById(R.id.ibtn_search));
        assertTrue(waitFor(() -> rows(list).isEmpty()));
        pickDate(sales, R.id.tv_end_date, 2025, 6, 5);
        click(sales.findViewById(R.id.ibtn_search));
        assertTrue(waitFor(() -> Arrays.asList("2025春 BT2001 3 60.00").equals(rows(list))));
    }

    @Test
    public void aFailedPullUpOfSalesRecordsIsAskedForAgain() {
        synchronized (server) {
            // Copies one line of this order ten times, with product numbers BT1101 to BT1110 from
            // %02d, so the June search has 12 rows and the first page holds 10.
            JsonArray lines = record("orders", "orderId", "SO20250603002").getAsJsonArray("lines");
            for (int i = 1; i <= 10; i++) {
                JsonObject line = lines.get(0).getAsJsonObject().deepCopy();
                line.addProperty("pn", String.format("BT11%02d", i));
                lines.add(line);
            }
        }
        BIDAMainActivity main = login("boss1");
        View sales = juneSales(main);
        ListView list = list(sales);
        assertTrue(showsRows(list, 10));

        View pullList = sales.findViewById(R.id.pull_torefresh_list);
        failedPullUp(main, pullList);
        // After the failed pull-up the same next page is asked for again, so the 2 remaining rows
        // arrive and none are skipped.
        pull(pullList, false);
        assertTrue(showsRows(list, 12));
        assertEquals("2025春 BT1110 5 480.00", rows(list).get(11));

        // A search after a failed pull-up shows its own rows, not the last ones with them.
        failedPullUp(main, pullList);
        click(sales.findViewById(R.id.ibtn_search));
        // The fresh search starts again from page one, 10 rows.
        assertTrue(showsRows(list, 10));
    }

    /** The sales records of 张店长店 in June 2025, as boss1 searches them. */
    private static View juneSales(BIDAMainActivity main) {
        View sales = tab(detail(main, "张店长店"), "销量分析");
        // The product type's default is awaited first, so that the search runs with the loaded
        // type.
        assertTrue(waitFor(() -> "纯纸墙纸".equals(shown(sales, R.id.tv_product))));
        pickDate(sales, R.id.tv_start_date, 2025, 6, 1);
        pickDate(sales, R.id.tv_end_date, 2025, 6, 30);
        click(sales.findViewById(R.id.ibtn_search));
        return sales;
    }

    /** Pulls up without network (the app tells of a network error), then brings the network back. */
    private static void failedPullUp(BIDAMainActivity main, View pullList) {
        network(false);
        // Clears earlier toasts, so that an older network-error toast cannot satisfy the check.
        ShadowToast.reset();
        pull(pullList, false);
        assertTrue(toasted(main.getString(R.string.network_error)));
        // The network comes back, so that the next request can succeed.
        network(true);
    }

    @Test
    public void aCustomersVisitsFollowTheDateRange() {
        // The visits tab of the same customer, here seen by the salesman.
        View visits = tab(detail(login("sales1"), "张店长店"), "拜访记录");
        pickDate(visits, R.id.tv_start_date, 2025, 6, 1);
        pickDate(visits, R.id.tv_end_date, 2025, 6, 15);
        click(visits.findViewById(R.id.ibtn_search));
        ListView list = list(visits);
        assertTrue(showsRows(list, 1));
        // A row reads date, time, visitor and visit text.
        assertTrue(rows(list).get(0).startsWith("2025-06-02 09:30 钱业务 新款墙纸样册已送到"));
        pickDate(visits, R.id.tv_end_date, 2025, 6, 30);
        click(visits.findViewById(R.id.ibtn_search));
        assertTrue(showsRows(list, 2));
        // Visits are listed newest first, so the June 20 visit now heads the list.
        assertEquals("2025-06-20 09:00 赵老板 端午后促销活动方案沟通。", rows(list).get(0));
    }

    /** Opens the pick list from the add-visit page. */
    private static View pickList(BIDAMainActivity main) {
        // The visit list's second header button opens the add-visit page, whose customer button
        // opens the pick list.
        click(openFunction(main, R.id.ico_function_visit_history, VisitListV5.class).findViewById(R.id.btn_nav_header_right2));
        click(page(main, VisitAddFragment.class).findViewById(R.id.ibtn_customer));
        return page(main, CustomerProfileSelectList.class);
    }

    @Test
    public void theAddVisitPageGetsTheCustomerPickedBySearch() {
        BIDAMainActivity main = login("sales1");
        View pick = pickList(main);
        ListView list = list(pick);
        assertTrue(showsRows(list, 10));
        type(pick, R.id.et_short_name, "华美");
        click(pick.findViewById(R.id.btn_search));
        assertTrue(waitFor(() -> rows(list).size() == 1 && rows(list).get(0).startsWith("西湖华美")));
        // The short name is cleared, so that only the contact narrows this search.
        type(pick, R.id.et_short_name, "");
        type(pick, R.id.et_contact, "李娜");
        click(pick.findViewById(R.id.btn_search));
        assertTrue(waitFor(() -> rows(list).size() == 1 && rows(list).get(0).startsWith("明珠墙布")));
        tapRow(list, "明珠墙布");
        // Confirming returns the picked customer's short name and address to the add-visit page.
        click(pick.findViewById(R.id.btn_nav_header_right));

        View add = page(main, VisitAddFragment.class);
        assertEquals("明珠墙布", shown(add, R.id.tv_filter_customer));
        assertEquals("杭州市上城区庆春路21号", shown(add, R.id.tv_visit_address));
    }

    @Test
    public void tappingThePickedCustomerAgainLeavesNoCustomer() {
        BIDAMainActivity main = login("boss1");
        View pick = pickList(main);
        ListView list = list(pick);
        tapRow(list, "明珠墙布");
        // A second tap on the selected row clears the selection, so confirming leaves the customer
        // field empty.
        tapRow(list, "明珠墙布");
        click(pick.findViewById(R.id.btn_nav_header_right));
        assertEquals("", shown(page(main, VisitAddFragment.class), R.id.tv_filter_customer));
    }

    @Test
    public void pullingUpAfterAFilterAsksForTheNextPageOfTheFilteredList() {
        BIDAMainActivity main = login("boss1");
        View page = customers(main);
        ListView list = list(page);
        assertTrue(showsRows(list, 10));
        View filter = filter(main, page, CustomerProfileFilterFragment.class);
        // Only the province is set, which leaves 3 customers, fewer than one page.
        choose(filter, R.id.ll_filter_area_province_container, "江苏省");
        click(filter.findViewById(R.id.btn_nav_header_right));
        assertTrue(showsRows(list, 3));
        // Pulling up keeps the filter: it reports that all data is loaded instead of adding
        // unfiltered rows.
        pull(page.findViewById(R.id.pull_torefresh_list), false);
        assertTrue(toasted("已获取到所有数据！"));
        assertEquals(3, rows(list).size());
    }
}
