/*
 * Shows a four-page swipeable pager with tabs built from a fixed title list and icon array.
 * onCreate inflates the layout and attaches an IconTabsAdapter to the ViewPager. It then hands the
 * pager to the tab indicator, which can read titles, icons and background ids back through the
 * adapter. The two arrays must keep the same length: the page count comes from CONTENT, but icons
 * are read from ICONS by raw index.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.beeda.beitai.R;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import com.viewpagerindicator.CliuTabPageIndicator;
import com.viewpagerindicator.IconAndBackgroundPagerAdapter;

public class SampleTabsWithIcons extends FragmentActivity {

    /**
     * Page titles; getCount returns this array's length, so it also sets the number of pages.
     */
    private static final String[] CONTENT = new String[] { "Calendar", "Camera", "Alarms", "Location" };

    /**
     * Tab icons, looked up by page index with no modulo, so entry i must belong with CONTENT[i].
     */
    private static final int[] ICONS = new int[] {
        R.drawable.customer_profile_detail_basic_info,
        R.drawable.customer_profile_detail_version_price,
        R.drawable.customer_profile_detail_sale_record,
        R.drawable.customer_profile_detail_visit_record
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_tabs);

        FragmentPagerAdapter adapter = new IconTabsAdapter(getSupportFragmentManager());

        ViewPager pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(adapter);

        CliuTabPageIndicator indicator = (CliuTabPageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(pager);
    }

    class IconTabsAdapter extends FragmentPagerAdapter implements IconAndBackgroundPagerAdapter {
		public IconTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The modulo keeps the index in range; since getCount equals CONTENT.length, positions
            // 0 to 3 pass through unchanged.
            return TestFragment.newInstance(CONTENT[position % CONTENT.length]);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getIconResId(int index) {
          // An index past the end of ICONS throws, unlike the title and fragment lookups.
          return ICONS[index];
        }

        @Override
        public int getCount() {
          return CONTENT.length;
        }

		@Override
		public int getBackGroundResId(int index) {
			// Returns 0, which is never a valid Android resource id, for every tab.
			return 0;
		}
    }
}
