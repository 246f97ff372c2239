/*
 * Robolectric tests that drive the visit-record screens through their views: the paged list, its
 * filter, adding a visit, photos in the grid and the full-screen viewer, the detail, editing by
 * the creator, and adding from a customer's visits tab. Each test can first change the shared
 * server data or the saved location, then logs in, moves through pages with clicks and waits, and
 * checks both the text shown and the records the server kept. The photo helpers answer the
 * activities a page starts. takePhoto writes a file where the camera request asked for one, and
 * pickPhotos runs the real image selector with the page's own intent and passes its result back.
 */
package com.mitano.bida.cliu.wallpaperstore;

import static com.mitano.bida.cliu.wallpaperstore.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beeda.beitai.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitano.bida.cliu.wallpaperstore.entity.ImageEntity;
import com.mitano.bida.cliu.wallpaperstore.function.CustomerProfileDetailFragment;
import com.mitano.bida.cliu.wallpaperstore.function.CustomerProfileListV5;
import com.mitano.bida.cliu.wallpaperstore.function.CustomerProfileSelectList;
import com.mitano.bida.cliu.wallpaperstore.function.CustomerProfileVisitList;
import com.mitano.bida.cliu.wallpaperstore.function.ViewPhotoPagerFragment;
import com.mitano.bida.cliu.wallpaperstore.function.VisitAddFragment;
import com.mitano.bida.cliu.wallpaperstore.function.VisitDetailFragment;
import com.mitano.bida.cliu.wallpaperstore.function.VisitEditFragment;
import com.mitano.bida.cliu.wallpaperstore.function.VisitFilterFragment;
import com.mitano.bida.cliu.wallpaperstore.function.VisitListV5;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomNumberPickerDialog;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class VisitsTest {

    /**
     * Today's date as yyyy-MM-dd, fixed when the class loads. visitsToday writes it into records,
     * and the tests expect it in rows and fields. In the list header its dashes become dots, so
     * "2025-06-18" is shown as "2025.06.18".
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() throws Exception {
        start();
        // Registers MediaStoreProvider under the media store authority before each test, so calls
        // made to that authority during the test reach the class below.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    // ---- screens ----

    /** Opens the visit records from the Function tab. */
    private static View visitList(BIDAMainActivity main) {
        return openFunction(main, R.id.ico_function_visit_history, VisitListV5.class);
    }

    /** Picks the entry at the index in the wheel the row opens. */
    private static void pickArea(View page, int rowId, int index) {
        // Waits until the last dialog has closed, so that the cast below gets the wheel opened by
        // this click and not a dialog still on screen. A dialog must already have been shown
        // earlier in the test, because getLatestDialog is dereferenced here.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        click(page.findViewById(rowId));
        CustomNumberPickerDialog dialog = (CustomNumberPickerDialog) ShadowDialog.getLatestDialog();
        // The index is the wheel's value. In the filter test, index 1 on the province row gives
        // 浙江省 and index 2 on the city row gives 宁波市.
        dialog.getPicker().setValue(index);
        click(dialog.getPostiveButton());
    }

    /** Picks the customer whose row shows the text in the list the button opens. */
    private static void pickCustomer(BIDAMainActivity main, View page, int buttonId, String shown) {
        // Opens the customer selector, searches by the short name, taps the first matching row and
        // confirms in the header. The idle at the end lets the calling page take the chosen
        // customer before the test reads it.
        click(page.findViewById(buttonId));
        View select = page(main, CustomerProfileSelectList.class);
        ((TextView) select.findViewById(R.id.et_short_name)).setText(shown);
        click(select.findViewById(R.id.btn_search));
        tapRow(list(select), shown);
        click(select.findViewById(R.id.btn_nav_header_right));
        idle();
    }

    // ---- photos ----

    private static ViewGroup grid(View page) {
        return (ViewGroup) page.findViewById(R.id.gridview);
    }

    /** The photo cells of the grid, without the "+" tile. */
    private static int photos(View page) {
        // Counts only entries that have a local path or a URL, so the "+" tile is left out. For
        // example, two photos plus the tile make an adapter count of 3 but return 2. A grid with
        // no adapter returns 0.
        Adapter adapter = ((AdapterView<?>) grid(page)).getAdapter();
        int n = 0;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            ImageEntity photo = (ImageEntity) adapter.getItem(i);
            n += photo.getImage_local_path() != null || photo.getImage_url() != null ? 1 : 0;
        }
        return n;
    }

    private static View cell(View page, int index) {
        AdapterView<?> grid = (AdapterView<?>) grid(page);
        // Builds the cell from the adapter with no view to reuse. The cell therefore exists even
        // if the grid has not laid it out, and it is a fresh view rather than the one on screen.
        return grid.getAdapter().getView(index, null, grid);
    }

    private static void tapCell(View page, int index) {
        AdapterView<?> grid = (AdapterView<?>) grid(page);
        // Passes the index as both the position and the id.
        grid.performItemClick(cell(page, index), index, index);
    }

    /** Taps the "+" tile and then a button of the menu it opens. */
    private static void addPhoto(View page, int menuButton) {
        // The "+" tile is taken to be the last entry. With one photo the count is 2, so index 1 is
        // tapped.
        tapCell(page, ((AdapterView<?>) grid(page)).getAdapter().getCount() - 1);
        // The menu is the newest popup the application shadow has seen, so it must have been
        // opened by the tap above.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        click(menu.getContentView().findViewById(menuButton));
    }

    /** A PNG of noise (so above the picker's 100 kB floor when large). */
    private static File image(File dir, String name, int size) throws Exception {
        // Creates the folder if needed; the result is ignored, so a folder that already exists is
        // fine.
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Seeding with the name's hash makes every run produce the same pixels for the same name,
        // while different names give different files.
        Random random = new Random(name.hashCode());
        int[] pixels = new int[size * size];
        for (int i = 0; i < pixels.length; i++) {
            // Each pixel is fully opaque with a random colour. The size argument sets both width
            // and height, so the tests use 200 for the large files and 8 for the small one.
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The device's media store: a scanned file is known by its own path. */
    public static class MediaStoreProvider extends android.content.ContentProvider {
        /**
         * Returns true so the provider counts as started.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the method and extras and always returns a Bundle whose EXTRA_STREAM is a file
         * URI for the path passed as arg. Queries get no cursor, and insert, delete and update
         * change nothing.
         */
        @Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** Answers the camera the page started with a photo written where it asked. */
    private static void takePhoto(BIDAMainActivity main, View page) throws Exception {
        addPhoto(page, R.id.btn_camera);
        // Takes the request the page started from the camera menu button and checks that it is an
        // image capture.
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Reads the path the page put in EXTRA_OUTPUT; the page must have supplied a file URI
        // there.
        File out = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Writes the image in the same folder and then renames it onto the requested path, so the
        // file is complete before the result is delivered on the next line.
        File shot = image(out.getParentFile(), "shot.png", 120);
        assertTrue(shot.renameTo(out));
        // Answers with RESULT_OK and an empty intent; the page must find the photo at the path it
        // asked for.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        idle();
    }

    /** Opens the picker from the page, ticks the rows with those names and returns its choice. */
    private static void pickPhotos(BIDAMainActivity main, View page, String... names) {
        addPhoto(page, R.id.btn_add_photo);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // Builds the selector from the exact intent the page started, so the selector sees the
        // page's extras.
        ImagesSelectorActivity picker = Robolectric.buildActivity(ImagesSelectorActivity.class, pick.intent).setup().get();
        // Depends on the selector's layout: the content's first child is a LinearLayout whose
        // child 0 is the confirm control and whose child 1 is the file list. A change to that
        // layout breaks these casts.
        LinearLayout root = (LinearLayout) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView files = (ListView) root.getChildAt(1);
        for (String name : names) {
            for (int i = 0; i < files.getAdapter().getCount(); i++) {
                // The list items are path strings. Matching on "/" plus the name stops "a.png"
                // from also matching "ba.png". A name with no row clicks nothing.
                if (((String) files.getAdapter().getItem(i)).endsWith("/" + name)) {
                    files.performItemClick(files.getAdapter().getView(i, null, files), i, i);
                }
            }
        }
        click(root.getChildAt(0));
        // Hands the selector's own result code and intent back to the main activity as the answer
        // to the page's request.
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private static File pictures() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    /** The page of the full-screen viewer now shown. */
    private static View currentPhoto(ViewPager pager) {
        // Waits until the pager has created its pages.
        assertTrue(waitFor(() -> pager.getChildCount() > 0));
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page shown is the child whose left edge equals the pager's scroll offset. For
            // example, with a width of 480 and item 1 selected, the scroll is 480 and the matching
            // child sits at left 480.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Swipes the viewer one page to the left (next) or right (previous). */
    private static void swipe(ViewPager pager, boolean next) {
        float w = pager.getWidth();
        // A swipe to the next page moves the finger from 90% to 10% of the width; a swipe back
        // goes the other way.
        float[] xs = next ? new float[]{0.9f * w, 0.7f * w, 0.4f * w, 0.1f * w} : new float[]{0.1f * w, 0.4f * w, 0.7f * w, 0.9f * w};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            // The first point is DOWN, the last is UP and the middle two are MOVE, sent 10 ms
            // apart at a fixed y of 100. The idle below lets the page settle.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xs[i], 100, 0));
        }
        idle();
    }

    // ---- data ----

    /** Moves the first n visits to today, keeping their times. */
    private static void visitsToday(int n) {
        // Changes the shared server records while holding the server object's monitor.
        synchronized (server) {
            for (JsonElement e : server.data.getAsJsonArray("visits")) {
                JsonObject v = e.getAsJsonObject();
                // Works through the visits in array order, so only the first n entries change. A
                // value of 0 or less changes none, and an n larger than the array changes all of
                // them.
                if (n-- > 0) {
                    // Replaces the 10-character date at the start and keeps the rest. For example,
                    // "2025-06-18 09:30" becomes TODAY + " 09:30".
                    v.addProperty("visitDate", TODAY + v.get("visitDate").getAsString().substring(10));
                }
            }
        }
    }

    /** The fix the device's location service hands on. */
    private static void location(double latitude, double longitude) {
        // Stores the coordinates as strings and uses commit, which writes synchronously, so they
        // are saved before the test logs in.
        RuntimeEnvironment.getApplication().getSharedPreferences("location_standin", 0).edit()
                .putString("latitude", String.valueOf(latitude)).putString("longitude", String.valueOf(longitude)).commit();
    }

    // ---- jobs ----

    @Test
    public void theVisitListShowsTenAPageAndPullsDownAndUp() {
        // Moves 13 visits to today, because the list's default range is today and it shows ten
        // rows a page.
        visitsToday(13);
        BIDAMainActivity main = login("boss1");
        View visits = visitList(main);
        ListView list = list(visits);
        assertTrue(waitFor(() -> rows(list).size() == 10));
        // Index 9 is the tenth and last row of the first page.
        assertEquals("张店长门店 " + TODAY + " 09:30 钱业务 新款墙纸样册已送到，店长计划下周补货米色…", rows(list).get(9));
        String day = TODAY.replace('-', '.');
        assertEquals(day + "-" + day, shown(visits, R.id.tv_search_content));

        // The first pull with false loads the second page, which brings the list to 12. The second
        // such pull finds nothing more and toasts instead.
        pull(visits.findViewById(R.id.pull_torefresh_list), false);
        assertTrue(waitFor(() -> rows(list).size() == 12));
        pull(visits.findViewById(R.id.pull_torefresh_list), false);
        assertTrue(toasted("已获取到所有数据！"));
        // A pull with true reloads from the start, which gives one page of 10 rows again.
        pull(visits.findViewById(R.id.pull_torefresh_list), true);
        assertTrue(waitFor(() -> rows(list).size() == 10));
    }

    @Test
    public void theFilterKeepsTheVisitsOfTheDatesSalesmanAreaAndCustomer() {
        BIDAMainActivity main = login("boss1");
        View visits = visitList(main);
        View filter = filter(main, visits, VisitFilterFragment.class);
        pickDate(filter, R.id.filter_start_date_container, 2025, 6, 1);
        pickDate(filter, R.id.filter_end_date_container, 2025, 6, 30);
        ViewGroup salesmen = (ViewGroup) filter.findViewById(R.id.ll_filter_salesman_container);
        // Expects exactly two salesman rows and clicks the one with 钱业务.
        assertEquals(2, salesmen.getChildCount());
        for (int i = 0; i < salesmen.getChildCount(); i++) {
            if (text(salesmen.getChildAt(i)).contains("钱业务")) {
                click(salesmen.getChildAt(i));
            }
        }
        pickArea(filter, R.id.ll_filter_area_province_container, 1);
        // Waits because the province choice is only shown once the dialog's choice has been
        // applied.
        assertTrue(waitFor(() -> shown(filter, R.id.tv_filter_province).equals("浙江省")));
        pickArea(filter, R.id.ll_filter_area_city_container, 2);
        assertEquals("宁波市", shown(filter, R.id.tv_filter_city));
        click(filter.findViewById(R.id.btn_nav_header_right));

        ListView list = list(visits);
        assertTrue(waitFor(() -> rows(list).size() == 2));
        assertTrue(rows(list).get(0).startsWith("宁波海曙彩虹装饰有限公司 2025-06-18 14:00 钱业务"));
        assertTrue(rows(list).get(1).startsWith("联合账户一门店 2025-06-12 09:15 钱业务"));
        // The header joins the date range, salesman, province and city with commas.
        assertEquals("2025.06.01-2025.06.30,钱业务,浙江省,宁波市", shown(visits, R.id.tv_search_content));

        // Reopened, the filter checks the dates it shows: only the end is picked again.
        View again = filter(main, visits, VisitFilterFragment.class);
        assertEquals("2025-06-01", shown(again, R.id.tv_filter_start_date));
        // The field shows the zero-padded date, while the picker holds month and day unpadded, as
        // 2025-6-1.
        assertEquals("2025-6-1", pickerDate(again, R.id.filter_start_date_container));
        assertEquals("2025-6-30", pickerDate(again, R.id.filter_end_date_container));
        pickCustomer(main, again, R.id.ibtn_customer_search, "彩虹装饰");
        assertEquals("彩虹装饰", shown(again, R.id.tv_filter_customer));
        pickDate(again, R.id.filter_end_date_container, 2025, 6, 30);
        click(again.findViewById(R.id.btn_nav_header_right));
        // Adding the customer narrows the June result to one visit.
        assertTrue(waitFor(() -> rows(list).size() == 1 && rows(list).get(0).contains("新开门店拜访")));
    }

    @Test
    public void theFilterConfirmedBeforeTheSalesmenArriveStillCloses() {
        BIDAMainActivity main = login("boss1");
        View visits = visitList(main);
        // Lets pending work finish before the filter is opened and confirmed.
        idle();
        assertTrue(closesConfirmedAtOnce(main, visits, VisitFilterFragment.class));
    }

    @Test
    public void aStartAfterTheEndIsRefused() {
        BIDAMainActivity main = login("boss1");
        View visits = visitList(main);
        View filter = filter(main, visits, VisitFilterFragment.class);
        pickDate(filter, R.id.filter_start_date_container, 2025, 6, 2);
        pickDate(filter, R.id.filter_end_date_container, 2025, 6, 1);
        click(filter.findViewById(R.id.btn_nav_header_right));
        // After the error toast the filter stays on screen, so nothing was applied.
        assertTrue(toasted(main.getString(R.string.prompt_msg_error)));
        assertTrue(filter.isShown());
    }

    @Test
    public void aVisitIsAddedWithItsCustomerLocationTimeContentAndPhoto() throws Exception {
        // Sets the location before login, so the add page's address lookup sees these coordinates.
        location(30.2741, 120.1551);
        image(pictures(), "shop.png", 200);
        BIDAMainActivity main = login("sales1");
        View visits = visitList(main);
        click(visits.findViewById(R.id.btn_nav_header_right2));
        View add = page(main, VisitAddFragment.class);
        assertTrue(waitFor(() -> shown(add, R.id.tv_visit_gps_locate).equals("浙江省杭州市上城区解放路")));
        assertTrue(shown(add, R.id.tv_date).equals(TODAY));
        // A time picked before the date stays the visit's time.
        click(add.findViewById(R.id.tv_time));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String[] today = TODAY.split("-");
        // Picks today's date after the time was set, which is the order the existing comment
        // describes.
        pickDate(add, R.id.tv_date, Integer.parseInt(today[0]), Integer.parseInt(today[1]), Integer.parseInt(today[2]));
        assertEquals("08:45", shown(add, R.id.tv_time));

        // Saving checks the customer first and the content second, so each missing value gives its
        // own toast.
        click(add.findViewById(R.id.btn_nav_header_right));
        assertTrue(toasted("请选择客户"));
        pickCustomer(main, add, R.id.ibtn_customer, "美家建材");
        assertEquals("美家建材", shown(add, R.id.tv_filter_customer));
        // Choosing the customer fills the visit address from the customer's record.
        assertEquals("宁波市鄞州区天童南路200号", shown(add, R.id.tv_visit_address));
        click(add.findViewById(R.id.btn_nav_header_right));
        assertTrue(toasted("信息不能为空"));

        ((TextView) add.findViewById(R.id.et_mark)).setText("推荐新款墙布");
        pickPhotos(main, add, "shop.png");
        assertEquals(1, photos(add));
        click(add.findViewById(R.id.btn_nav_header_right));
        assertTrue(toasted("添加成功"));

        ListView list = list(visits);
        assertTrue(waitFor(() -> rows(list).size() == 1));
        assertTrue(rows(list).get(0).startsWith("宁波鄞州美家建材有限公司 " + TODAY));
        assertTrue(rows(list).get(0).endsWith("钱业务 推荐新款墙布"));
        // The new record is v-014, looked up under the key "vistitId" as it stands in the data.
        JsonObject saved = record("visits", "vistitId", "v-014");
        assertEquals("C004", saved.get("customerId").getAsString());
        // The saved date joins today with the time picked before the date.
        assertEquals(TODAY + " 08:45", saved.get("visitDate").getAsString());
        assertEquals("u-salesman", saved.get("createUserId").getAsString());
        assertEquals("浙江省杭州市上城区解放路", saved.get("visitAddress").getAsString());
        assertEquals(30.2741, saved.get("latitude").getAsDouble(), 1e-6);
        assertEquals(1, saved.getAsJsonArray("attachments").size());
    }

    @Test
    public void photosComeFromTheCameraAndThePickerAndCanBeRemovedFromTheGridAndTheViewer() throws Exception {
        image(pictures(), "a.png", 200);
        image(pictures(), "b.png", 200);
        image(pictures(), "small.png", 8);
        BIDAMainActivity main = login("sales1");
        click(visitList(main).findViewById(R.id.btn_nav_header_right2));
        View add = page(main, VisitAddFragment.class);

        // One photo comes from the camera and three files are offered by the picker, but the grid
        // ends up holding three photos in all.
        takePhoto(main, add);
        assertEquals(1, photos(add));
        pickPhotos(main, add, "a.png", "b.png", "small.png");
        assertEquals(3, photos(add));
        // Index 3 comes after the three photos, so this taps the "+" tile, which is refused with
        // the limit toast.
        tapCell(add, 3);
        assertTrue(toasted("您最多只能上传3张图片"));

        // The clean button inside a cell removes that photo from the grid.
        click(cell(add, 2).findViewById(R.id.grid_item_clean));
        assertEquals(2, photos(add));

        tapCell(add, 1);
        ViewPager pager = (ViewPager) page(main, ViewPhotoPagerFragment.class).findViewById(R.id.vp_photos);
        assertEquals(2, pager.getAdapter().getCount());
        // The viewer opens on the photo that was tapped, index 1 of 2.
        assertEquals(1, pager.getCurrentItem());
        click(currentPhoto(pager).findViewById(R.id.grid_item_clean));
        assertTrue(waitFor(() -> pager.getAdapter().getCount() == 1));
        // Going back shows that the deletion made in the viewer also reached the grid.
        main.onBackPressed();
        idle();
        assertEquals(1, photos(add));
    }

    @Test
    public void theDetailShowsTheVisitAndItsPhotosFullScreen() {
        // Only the first visit is moved to today, so it appears in the default list.
        visitsToday(1);
        BIDAMainActivity main = login("boss1");
        tapRow(list(visitList(main)), "新款墙纸样册");
        View detail = page(main, VisitDetailFragment.class);
        assertTrue(waitFor(() -> shown(detail, R.id.tv_customer_name).equals("张店长门店")));
        assertEquals("钱业务", shown(detail, R.id.tv_sale_name));
        assertEquals(TODAY + " 09:30", shown(detail, R.id.tv_visit_time));
        assertEquals("杭州市西湖区文三路001号", shown(detail, R.id.tv_visit_address));
        assertEquals("浙江省杭州市西湖区文三路", shown(detail, R.id.tv_visit_gps_address));
        assertTrue(shown(detail, R.id.tv_visit_info).startsWith("新款墙纸样册已送到"));
        assertEquals(2, photos(detail));
        // The header's right button stays hidden here; the edit test shows it for the visit's
        // creator.
        assertFalse(detail.findViewById(R.id.btn_nav_header_right).isShown());

        tapCell(detail, 0);
        ViewPager pager = (ViewPager) page(main, ViewPhotoPagerFragment.class).findViewById(R.id.vp_photos);
        assertEquals(2, pager.getAdapter().getCount());
        View first = currentPhoto(pager);
        // The viewer opened from the detail hides its delete button.
        assertFalse(first.findViewById(R.id.grid_item_clean).isShown());
        // Waits for the image to load before swiping.
        assertTrue(waitFor(() -> ((ImageView) first.findViewById(R.id.grid_item_mage)).getDrawable() != null));
        swipe(pager, true);
        assertTrue(waitFor(() -> pager.getCurrentItem() == 1));
        swipe(pager, false);
        assertTrue(waitFor(() -> pager.getCurrentItem() == 0));
    }

    @Test
    public void theCreatorEditsTheContentAndPhotosOfHisVisit() throws Exception {
        visitsToday(2);
        BIDAMainActivity main = login("sales1");
        View visits = visitList(main);
        tapRow(list(visits), "洽谈年度合作返点");
        View others = page(main, VisitDetailFragment.class);
        // This visit belongs to another user, so the edit button stays hidden.
        assertTrue(waitFor(() -> shown(others, R.id.tv_sale_name).equals("赵老板")));
        assertFalse(others.findViewById(R.id.btn_nav_header_right).isShown());
        main.onBackPressed();
        idle();

        tapRow(list(visits), "新款墙纸样册");
        View detail = page(main, VisitDetailFragment.class);
        assertTrue(waitFor(() -> detail.findViewById(R.id.btn_nav_header_right).isShown()));
        click(detail.findViewById(R.id.btn_nav_header_right));
        View edit = page(main, VisitEditFragment.class);
        assertEquals(TODAY + " 09:30", shown(edit, R.id.tv_date));
        // The edit page shows the date and time together and hides the separate time field.
        assertFalse(edit.findViewById(R.id.tv_time).isShown());
        assertTrue(shown(edit, R.id.et_mark).startsWith("新款墙纸样册已送到"));
        assertEquals(2, photos(edit));
        click(cell(edit, 0).findViewById(R.id.grid_item_clean));
        takePhoto(main, edit);
        // One photo is removed and one taken, so the count stays at 2.
        assertEquals(2, photos(edit));
        ((TextView) edit.findViewById(R.id.et_mark)).setText("样册已送到，补货单已下");
        click(edit.findViewById(R.id.btn_nav_header_right));
        assertTrue(toasted("修改成功"));

        assertTrue(waitFor(() -> shown(detail, R.id.tv_visit_info).equals("样册已送到，补货单已下")));
        assertEquals(2, photos(detail));
        List<String> urls = new ArrayList<>();
        for (JsonElement a : record("visits", "vistitId", "v-001").getAsJsonArray("attachments")) {
            urls.add(a.getAsJsonObject().get("imgURL").getAsString());
        }
        // Compares the URLs of the saved attachments in their stored order.
        assertEquals(List.of("/visit/pic?id=v-001-2", "/visit/pic?id=v-001-3"), urls);
    }

    @Test
    public void aVisitIsAddedFromTheCustomersVisitsTab() {
        BIDAMainActivity main = login("sales1");
        tapRow(list(openFunction(main, R.id.ico_function_customer_profiles, CustomerProfileListV5.class)), "彩虹装饰");
        View detail = page(main, CustomerProfileDetailFragment.class);
        // The tab strip is the indicator's first child, and its child 2 is the visits tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.indicator)).getChildAt(0);
        click(tabs.getChildAt(2));
        // Finds the tab by the tag FragmentPagerAdapter gives its pages, "android:switcher:" plus
        // the pager id and the position, in the child fragment manager of the detail.
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(CustomerProfileDetailFragment.class.getName())
                .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
        assertTrue(tab instanceof CustomerProfileVisitList);
        View visits = tab.getView();
        click(detail.findViewById(R.id.btn_nav_header_right2));

        View add = page(main, VisitAddFragment.class);
        pickCustomer(main, add, R.id.ibtn_customer, "彩虹装饰");
        ((TextView) add.findViewById(R.id.et_mark)).setText("确认工程单报价");
        click(add.findViewById(R.id.btn_nav_header_right));
        assertTrue(toasted("添加成功"));
        // Saving closes the add page, so its fragment is gone from the manager.
        assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(VisitAddFragment.class.getName()) == null));

        // The search reloads the tab's list, which then holds only the new visit.
        click(visits.findViewById(R.id.ibtn_search));
        assertTrue(waitFor(() -> rows(list(visits)).size() == 1 && rows(list(visits)).get(0).contains("确认工程单报价")));
    }
}
