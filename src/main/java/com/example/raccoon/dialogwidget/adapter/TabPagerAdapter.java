/*
 * Supplies the four widget settings tabs of a view pager: conversation, single sentence, countdown
 * or count-up timer, and weather. The titles array sets both the page count and the tab labels,
 * and getItem maps each position to one fragment created when the adapter is built.
 */
package com.example.raccoon.dialogwidget.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.example.raccoon.dialogwidget.appwidget.dialogwidget.fragment.DialogWidgetFragment;
import com.example.raccoon.dialogwidget.appwidget.singlewidget.fragment.SingleWidgetFragment;
import com.example.raccoon.dialogwidget.appwidget.timewidget.settings.TimeSettingsFragment;
import com.example.raccoon.dialogwidget.appwidget.weatherwidget.weather.WeatherFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private String[] titles = new String[]{"会话", "单句", "倒/正计时", "天气"};
    /**
     * Derived from titles, so adding a title without a matching getItem case makes that page's
     * fragment null.
     */
    private int pageCount = titles.length;

    /**
     * Created once per adapter; FragmentPagerAdapter calls getItem only when the fragment manager
     * holds no fragment for that position, so a restored fragment is used in place of these.
     */
    private DialogWidgetFragment dialogWidgetFragment = new DialogWidgetFragment();
    private SingleWidgetFragment singleWidgetFragment = new SingleWidgetFragment();
    private TimeSettingsFragment timeSettingsFragment = new TimeSettingsFragment();
    private WeatherFragment weatherFragment = new WeatherFragment();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Log.i("PagerAdapter", "getItem: " + position);
        switch (position) {
            case 0:
                fragment = dialogWidgetFragment;
                break;
            case 1:
                fragment = singleWidgetFragment;
                break;
            case 2:
                fragment = timeSettingsFragment;
                break;
            case 3:
                fragment = weatherFragment;
                break;
        }
        return fragment;
    }

    @Override
    public Object instantiateItem (ViewGroup viewGroup, int position) {
        // Both overrides only delegate to FragmentPagerAdapter, which detaches a page's fragment
        // rather than destroying it.
        return super.instantiateItem(viewGroup, position);
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        super.destroyItem(viewGroup, position, object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
