package com.mitano.bida.cliu.wallpaperstore;
import static com.mitano.bida.cliu.wallpaperstore.TestSupport.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class BossScratchTest {
    static void dump(android.view.View v, String ind) {
        System.out.println("DUMP" + ind + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-"));
        if (v instanceof android.view.ViewGroup && ind.length() < 12) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
    @Test
    public void t() throws Exception {
        start();
        BIDAMainActivity main = login("boss1");
        System.out.println("CUR " + main.getTabHost().getCurrentTab() + " " + main.getTabHost().getCurrentTabTag() + " frag " + main.getSupportFragmentManager().findFragmentById(com.beeda.beitai.R.id.frag_main) + " finishing " + main.isFinishing());
        dump(main.getTabHost(), "");
        System.out.println("TABS " + main.getTabWidget().getTabCount() + " children " + main.getTabWidget().getChildCount()
            + " host " + main.getTabHost().getTabWidget() + " w " + main.getTabWidget() + " c1 " + main.getTabHost().getTabWidget().getChildTabViewAt(1));
    }
}
