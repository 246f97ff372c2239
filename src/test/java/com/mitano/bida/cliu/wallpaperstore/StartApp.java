/*
 * Drives the app as a program and keeps pictures instead of checking results: after start() it
 * launches the first screen, logs in only when a user name is given, then opens every further tab
 * of the main screen. save() is called after each step. It idles the looper, fixes up the tab host
 * for the main screen, draws the whole window into a fixed-size bitmap in native graphics mode and
 * writes it under a running number, so the files sort in the order the screens were reached.
 */
package com.mitano.bida.cliu.wallpaperstore;

import static com.mitano.bida.cliu.wallpaperstore.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.view.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The program's start (not a test; the README's start command runs it): starts the stand-in
 * backend, launches SplashActivity under Robolectric with the proxy setting, types the given
 * credentials (-Duser, -Dpassword) into the login screen, and saves a PNG of each screen it
 * reaches in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Counts saved screens for this run. It is incremented before formatting, so the first file is
     * numbered 01.
     */
    private int shots;

    /**
     * Shows the tab bar and only the current tab's page, as Android's TabHost does (Robolectric's
     * keeps the indicators out of the bar and every page shown).
     */
    private static void showCurrentTabOnly(BIDAMainActivity main) {
        // Only the tags that have a spec for this account are returned, so the loop below touches
        // exactly this role's tabs.
        List<String> tags = tabTags(main);
        for (int i = 0; i < tags.size(); i++) {
            ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(main.getTabHost()).getSpecByTag(tags.get(i)));
            View indicator = spec.getIndicatorAsView();
            // Indicators already in the widget are left where they are, so calling this on every
            // save adds each one only once.
            if (indicator.getParent() != main.getTabWidget()) {
                // A view can have only one parent, and addView would throw if the indicator were
                // still attached elsewhere.
                if (indicator.getParent() != null) {
                    ((ViewGroup) indicator.getParent()).removeView(indicator);
                }
                main.getTabWidget().addView(indicator);
            }
        }
        // Moves the widget's highlight to the host's current tab, so the bar in the picture marks
        // the open tab.
        main.getTabWidget().setCurrentTab(main.getTabHost().getCurrentTab());
        for (int id : new int[]{R.id.frag_main, R.id.frag_function, R.id.frag_shopping_cart,
                R.id.frag_union_account, R.id.frag_individual_center, R.id.frag_contact_us}) {
            View page = main.findViewById(id);
            // Containers that are not in this role's layout come back null and are skipped.
            if (page != null) {
                // Only the container whose id equals getCurrentContentId stays visible; every
                // other page is set to GONE so it takes no space.
                page.setVisibility(id == main.getCurrentContentId() ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void save(Activity a, String name) throws Exception {
        // Lets pending replies and fragment changes land before anything is drawn.
        idle();
        if (a instanceof BIDAMainActivity) {
            showCurrentTabOnly((BIDAMainActivity) a);
        }
        View root = a.getWindow().getDecorView();
        // An exact 480 by 800 measure and layout gives every picture the same size, whatever the
        // default display is.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, the third save, of tab 2, is written as 03-tab2.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen saved: " + file);
    }

    @Test
    public void run() throws Exception {
        start();
        Activity screen = launch();
        save(screen, screen.getClass().getSimpleName());
        // With no -Duser the default is empty, so no login is typed. Only the first screen is
        // saved, plus its tabs if that screen is already the main one.
        String user = System.getProperty("user", "");
        if (screen instanceof LoginActivity && !user.isEmpty()) {
            type(screen, R.id.et_login_username, user);
            // Falls back to the shared PASSWORD when -Dpassword is not given.
            type(screen, R.id.et_login_password, System.getProperty("password", PASSWORD));
            click(screen.findViewById(R.id.btn_login_login));
            screen = follow(screen);
            save(screen, screen.getClass().getSimpleName());
        }
        if (screen instanceof BIDAMainActivity) {
            BIDAMainActivity main = (BIDAMainActivity) screen;
            // Starts at 1 because tab 0 is the one already on show and was saved just above.
            for (int tab = 1; tab < tabTags(main).size(); tab++) {
                openTab(main, tab);
                save(main, "tab" + tab);
            }
        }
    }
}
