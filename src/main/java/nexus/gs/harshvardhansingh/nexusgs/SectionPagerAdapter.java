/*
 * Backs a ViewPager with one page per SectionPage constant. The position indexes
 * SectionPage.values() both for the layout to inflate and for the title resource. Each page is a
 * plain inflated view added to the container, and that view is also the key object that
 * isViewFromObject compares by identity.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * This describes the content of individual page of the view pager in the order that they appear
 */
public class SectionPagerAdapter extends PagerAdapter {

    private Context context;

    public SectionPagerAdapter(Context context) {
        this.context = context;

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SectionPage item = SectionPage.values()[position];
        // Inflating with attachToRoot false returns the layout's own root, which is then added by
        // hand. The cast requires that root to be a ViewGroup.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(item.getLayoutResId(), container, false);
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // Removes the same view that instantiateItem returned as the page key.
        collection.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }


    @Override
    public int getCount() {
        return SectionPage.values().length;
    }

    @Override
    public CharSequence getPageTitle (int position) {
        SectionPage item = SectionPage.values()[position];
        return context.getString (item.getTitleResId());
    }
}
