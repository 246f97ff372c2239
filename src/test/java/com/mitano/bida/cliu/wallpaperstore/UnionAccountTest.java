/*
 * Checks the union-account tab for three kinds of account. clerk1 has no linked account and
 * creates one, store1 has one and sees its details, and linked1 lists, binds and unbinds traders.
 * Tests change the server's user records through server.findUser before or during a test, then
 * drive the tab through openTab, the dialog helpers and pull. They check toasts, list rows and the
 * records the server keeps. setUp resets both the server data and the toast history, so toasted
 * cannot match a toast left from an earlier test.
 */
package com.mitano.bida.cliu.wallpaperstore;

import static com.mitano.bida.cliu.wallpaperstore.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.google.gson.JsonObject;
import com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Union (linked) accounts, from the union tab of the store and clerk pages. */
@RunWith(RobolectricTestRunner.class)
public class UnionAccountTest {

    /**
     * The store layout has a shopping-cart tab before the union tab and the clerk layout does not,
     * so the same tab sits at index 2 in one and 1 in the other.
     */
    private static final int STORE_UNION_TAB = 2;
    private static final int CLERK_UNION_TAB = 1;

    @Before
    public void setUp() throws Exception {
        start();
        // Clears the latest toast, so a toast from a previous test cannot satisfy toasted.
        ShadowToast.reset();
    }

    /** The bound traders' list of the linked page. */
    private static ListView relations(BIDAMainActivity main) {
        // Returns the inner ListView of the pull-to-refresh list, where the rows and adapter live.
        return ((PullToRefreshListView) main.findViewById(R.id.union_account_linked_list)).getRefreshableView();
    }

    private static Dialog dialog() {
        // Waits until a dialog exists and is showing, then returns the latest one.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    /** Taps unbind on the trader's row, then the confirm dialog's OK. */
    private static void unbind(ListView list, String trader) {
        // Searches only rows on the screen, and the last match wins. If the trader is not on
        // screen, row stays null and the click below fails.
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without this name view, such as headers, yield null and are skipped.
            TextView name = list.getChildAt(i).findViewById(R.id.tv_union_account_account);
            if (name != null && trader.contentEquals(name.getText())) {
                row = list.getChildAt(i);
            }
        }
        click(row.findViewById(R.id.tv_union_account_unbind));
        Dialog confirm = dialog();
        click(confirm.findViewById(R.id.custom_bt_ok));
    }

    private static void bind(BIDAMainActivity main, String user, String password) {
        click(main.findViewById(R.id.btn_union_account_linked_label_trader_linked));
        Dialog d = dialog();
        ((TextView) d.findViewById(R.id.et_bind_username)).setText(user);
        ((TextView) d.findViewById(R.id.et_bind_password)).setText(password);
        click(d.findViewById(R.id.custom_bt_ok));
    }

    /**
     * Both password fields get the same value; the mismatch case changes only the verify field
     * afterwards.
     */
    private static void fill(BIDAMainActivity main, String user, String password, String store) {
        type(main, R.id.et_union_account_create_label_account_name, user);
        type(main, R.id.et_union_account_create_label_password, password);
        type(main, R.id.et_union_account_create_label_password_verify, password);
        type(main, R.id.et_union_account_create_label_store_name, store);
    }

    @Test
    public void aCommonAccountWithoutOneCreatesItsLinkedAccountAndThenSeesIt() {
        BIDAMainActivity main = login("clerk1");
        openTab(main, CLERK_UNION_TAB);
        assertEquals("clerk1", shown(main, R.id.tv_union_account_create_label_current_account));
        assertEquals("李店员", shown(main, R.id.et_union_account_create_label_contact));
        View create = main.findViewById(R.id.btn_union_account_create_btn_create);
        // With every field empty, the user-name check is the one reported.
        click(create);
        assertTrue(toasted("主账号用户名不能为空"));
        fill(main, "main9", "654321", "");
        click(create);
        assertTrue(toasted("店铺简称不能为空"));
        // Each click fixes the previous problem and brings in a new one, so each local prompt
        // shows once before the form is valid.
        type(main, R.id.et_union_account_create_label_password_verify, "654320");
        type(main, R.id.et_union_account_create_label_store_name, "李店员总店");
        click(create);
        assertTrue(toasted("两次输入的密码不一致"));

        type(main, R.id.et_union_account_create_label_password_verify, "654321");
        click(create);
        // After creation the tab switches to the layout for a common account with a linked
        // account. The field exists only there, so its presence is checked before its text.
        assertTrue(waitFor(() -> main.findViewById(R.id.et_union_account_common_label_account_name) != null
                && "main9".equals(shown(main, R.id.et_union_account_common_label_account_name))));
        assertEquals("李店员总店", shown(main, R.id.et_union_account_common_label_store_name));
        // The phone number was never typed into the form, so the shown number comes from clerk1's
        // own record.
        assertEquals("13800000002", shown(main, R.id.et_union_account_common_label_mobile_no));

        // the new account logs in as a linked account, joined to the creator's trader
        BIDAMainActivity linked = follow(typeLogin("main9", "654321"));
        // The login entity gives the new account the type "linked".
        assertEquals("linked", linked.getLoginEntity().getUser().getAccType());
        openTab(linked, CLERK_UNION_TAB);
        // Each row reads as the trader name followed by the unbind label, joined by text().
        assertTrue(showsRows(relations(linked), "华美墙纸 解除绑定"));
    }

    @Test
    public void aCommonAccountWithALinkedAccountSeesItsDetails() {
        BIDAMainActivity main = login("store1");
        openTab(main, STORE_UNION_TAB);
        assertEquals("store1", shown(main, R.id.tv_union_account_common_label_current_account));
        assertEquals("贝泰经销商", shown(main, R.id.tv_union_account_common_label_trader_belonged));
        assertEquals("linked1", shown(main, R.id.et_union_account_common_label_account_name));
        assertEquals("联合账户一门店", shown(main, R.id.et_union_account_common_label_store_name));
        assertEquals("联合账户一", shown(main, R.id.et_union_account_common_label_contact));
        assertEquals("13800000007", shown(main, R.id.et_union_account_common_label_mobile_no));
        assertEquals("杭州市西湖区文三路007号", shown(main, R.id.et_union_account_common_label_contact_address));
    }

    @Test
    public void aLinkedAccountListsItsTradersAndAPullReloadsThem() {
        BIDAMainActivity main = login("linked1");
        openTab(main, STORE_UNION_TAB);
        assertEquals("linked1", shown(main, R.id.tv_union_account_linked_label_account));
        ListView list = relations(main);
        assertTrue(showsRows(list, "华美墙纸 解除绑定"));

        // Links a second trader on the server only after the list has loaded, so the list cannot
        // show it until it reloads.
        server.findUser("userId", "u-store-yj").addProperty("unionUserId", "u-linked");
        // A downward pull at the top of the list triggers the refresh that fetches the relations
        // again.
        pull(main.findViewById(R.id.union_account_linked_list), true);
        assertTrue(showsRows(list, "华美墙纸 解除绑定", "雅居软装 解除绑定"));
    }

    @Test
    public void aReusedRowOfAStoppedTraderShowsAnActiveTraderWithItsUnbind() {
        JsonObject stopped = server.findUser("userId", "u-store-yj");
        stopped.addProperty("unionUserId", "u-linked");
        // A disabled relation shows the stopped label in place of the unbind action.
        stopped.addProperty("relationStatus", "disabled");
        BIDAMainActivity main = login("linked1");
        openTab(main, STORE_UNION_TAB);
        ListView list = relations(main);
        assertTrue(showsRows(list, "华美墙纸 解除绑定", "雅居软装 已停用"));
        // The list reuses the stopped trader's row for the active one, as on scrolling.
        int first = list.getHeaderViewsCount();
        // Builds the stopped trader's row at first + 1, then passes it as the view to reuse for
        // the active trader at first. This checks that the adapter resets the text and look of a
        // reused row.
        View reused = list.getAdapter().getView(first, list.getAdapter().getView(first + 1, null, list), list);
        assertEquals("华美墙纸 解除绑定", text(reused).trim());
        // A null background shows the stopped styling was cleared from the reused row.
        assertNull(reused.getBackground());
    }

    @Test
    public void aLinkedAccountBindsAnotherTradersAccountByItsPassword() {
        BIDAMainActivity main = login("linked1");
        openTab(main, STORE_UNION_TAB);
        ListView list = relations(main);
        assertTrue(showsRows(list, "华美墙纸 解除绑定"));

        // The wrong password is refused with the server's message, and nothing is bound.
        bind(main, "store3", "000000");
        assertTrue(toasted("厂家账号或密码错误"));
        bind(main, "store3", PASSWORD);
        assertTrue(toasted("绑定成功"));
        assertTrue(showsRows(list, "华美墙纸 解除绑定", "雅居软装 解除绑定"));
        // The server now records store3 as linked to u-linked.
        assertEquals("u-linked", server.findUser("userName", "store3").get("unionUserId").getAsString());
    }

    @Test
    public void aLinkedAccountUnbindsATraderButNotItsLastOne() {
        // Two traders are linked before login, so the list starts with both.
        server.findUser("userId", "u-store-yj").addProperty("unionUserId", "u-linked");
        BIDAMainActivity main = login("linked1");
        openTab(main, STORE_UNION_TAB);
        ListView list = relations(main);
        assertTrue(showsRows(list, "华美墙纸 解除绑定", "雅居软装 解除绑定"));

        unbind(list, "雅居软装");
        assertTrue(toasted("解绑成功"));
        assertTrue(showsRows(list, "华美墙纸 解除绑定"));
        // Unbinding removes unionUserId from store3's record.
        assertFalse(server.findUser("userName", "store3").has("unionUserId"));

        unbind(list, "华美墙纸");
        // The last remaining trader cannot be unbound; the server keeps store1's link.
        assertTrue(toasted("关联账号至少得保留一家厂家"));
        assertEquals("u-linked", server.findUser("userName", "store1").get("unionUserId").getAsString());
    }

    @Test
    public void aTraderAlreadyBoundOrATakenUserNameIsRefusedWithTheServersMessage() {
        BIDAMainActivity main = login("linked1");
        openTab(main, STORE_UNION_TAB);
        assertTrue(showsRows(relations(main), "华美墙纸 解除绑定"));
        bind(main, "clerk1", PASSWORD); // same trader as store1's, already bound
        assertTrue(toasted("该厂家已绑定"));

        BIDAMainActivity clerk = login("clerk1");
        openTab(clerk, CLERK_UNION_TAB);
        // store1 is an existing user name, so the server refuses the new linked account.
        fill(clerk, "store1", "654321", "李店员总店");
        click(clerk.findViewById(R.id.btn_union_account_create_btn_create));
        assertTrue(toasted("用户名已存在"));
        JsonObject user = server.findUser("userId", "u-clerk");
        // The refusal leaves clerk1's record with no union link.
        assertFalse(user.has("unionUserId"));
    }
}
