package com.mitano.bida.cliu.wallpaperstore;

import static com.mitano.bida.cliu.wallpaperstore.TestSupport.*;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnionShotsScratch {
    static void save(View root, String name, int w, int h) throws Exception {
        idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/union-" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void shots() throws Exception {
        start();
        BIDAMainActivity m = login("clerk1");
        openTab(m, 1);
        save(m.getWindow().getDecorView(), "create", 480, 800);
        m = login("store1");
        openTab(m, 2);
        save(m.getWindow().getDecorView(), "common", 480, 800);
        server.findUser("userId", "u-store-yj").addProperty("unionUserId", "u-linked");
        m = login("linked1");
        openTab(m, 2);
        idle(); idle();
        save(m.getWindow().getDecorView(), "linked", 480, 800);
        click(m.findViewById(com.beeda.beitai.R.id.btn_union_account_linked_label_trader_linked));
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        save(d.getWindow().getDecorView(), "dialog", 400, 400);
    }
}
