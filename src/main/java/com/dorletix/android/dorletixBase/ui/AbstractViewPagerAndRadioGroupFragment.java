/*
 * Base fragment that ties a pager of page fragments to a row of RadioButton tabs, so the tab and
 * the page with the same index stay in step. initViews collects the RadioButton children of the
 * tab row in layout order. onActivityCreated then builds the subclass's adapter, restores the
 * chosen index and checks that tab. Checking a tab recolors every tab and moves the pager, and a
 * swipe checks the matching tab. selectedPosition holds the current index and is saved across
 * recreation. The inner adapter sizes the pager by the number of tabs and tracks the fragment
 * currently shown.
 */
package com.dorletix.android.dorletixBase.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.dorletix.android.common.utils.CollectionUtils;
import com.dorletix.android.dorletixBase.Resources;
import com.dorletix.android.dorletixBase.widget.ForbidenScrollViewPager;
import com.dorletix.android.ui.template.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractViewPagerAndRadioGroupFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener {
    protected LinearLayout tabContainer;
    protected ForbidenScrollViewPager viewPager;
    protected int pageIndex;
    /**
     * RadioButton tabs in the order they appear as direct children of tabContainer, so a list
     * index equals a page index. Child views that are not RadioButtons are skipped and take no
     * index.
     */
    private ArrayList<RadioButton> radioButtons;
    private static final String KEY_SELECTED_ITEM_POSITION = "selectedItemPosition";

    private AbstractPagerAdapter<?> pagerAdapter;

    /**
     * Current tab and page index. onPageSelected and setSelectedPosition write it, and
     * onSaveInstanceState saves it.
     */
    private int selectedPosition;

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        tabContainer = (LinearLayout) rootView
                .findViewById(Resources.IdRes.llBottomTabs);
        viewPager = (ForbidenScrollViewPager) rootView
                .findViewById(Resources.IdRes.vpContainer);

        /**
         * init child view
         */
        radioButtons = new ArrayList<RadioButton>();
        // Only direct children are scanned, so a RadioButton nested inside another layout is not
        // picked up.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View tab = tabContainer.getChildAt(i);
            if (tab instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) tab;
                radioButtons.add(radioButton);
                radioButton.setOnCheckedChangeListener(this);
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter's getCount reads radioButtons, so initViews must have filled that list
        // before the pager asks the adapter for its size.
        pagerAdapter = createPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // A non-null bundle means the fragment is being recreated. For example, if the user was on
        // tab 2 before a rotation, index 2 is restored and tab 2 is checked again.
        if (savedInstanceState != null) {
            // restore instance
            selectedPosition = savedInstanceState.getInt(KEY_SELECTED_ITEM_POSITION);
        } else {
            selectedPosition = 0;
        }

        // Checking the tab fires onCheckedChanged, which also moves the pager to that page.
        checkTab(selectedPosition);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(KEY_SELECTED_ITEM_POSITION, selectedPosition);
    }

    /**
     * 总共有多少个tab
     *
     * @return
     */
    public abstract int getTabCount();

    /**
     * Called from onActivityCreated with this fragment. The returned adapter is set on the pager
     * and returned by getPagerAdapter.
     */
    public abstract AbstractPagerAdapter createPagerAdapter(Fragment viewPagerFragment);

    /**
     * ID of selected text color (ColorRes)
     *
     * @return color res id or 0 for default
     */
    public abstract int getSelectedTextColorRes();

    /**
     * ID of unselected text color (ColorRes)
     *
     * @return color res id or 0 for default
     */
    public abstract int getUnselectedTextColorRes();

    /**
     * An empty tab list or a negative or out-of-range position is ignored. Checking a button that
     * is already checked fires no change callback, which stops the cycle between this method,
     * onCheckedChanged and onPageSelected.
     */
    protected void checkTab(int position) {
        if (CollectionUtils.isNotEmpty(radioButtons)
                && position < radioButtons.size() && position >= 0) {
            radioButtons.get(position).setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes land here. The index is recorded and the matching tab is checked, so the tab
        // colors follow the page.
        selectedPosition = position;
        checkTab(position);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events are ignored, so only the newly checked button drives the update.
        // Unchecking the other buttons below re-enters this method with isChecked false, which
        // does nothing.
        RadioButton currentRb = (RadioButton) buttonView;
        if (isChecked) {
            for (int i = 0; i < radioButtons.size(); i++) {
                RadioButton rb = radioButtons.get(i);
                if (rb == currentRb) {
                    rb.setChecked(true);
                    rb.setTextColor(getTabTextColor(
                            getSelectedTextColorRes(), true));
                    // The tab index i is also the page index.
                    viewPager.setCurrentItem(i);
                } else {
                    rb.setChecked(false);
                    rb.setTextColor(getTabTextColor(
                            getUnselectedTextColorRes(), false));
                }
            }
        }
    }

    protected boolean isTabEnabled(int position) {
        return true;
    }

    /**
     * A colorRes of 0 picks the built-in default: light_blue when selected and gray otherwise. Any
     * other value is looked up as a color resource.
     */
    protected int getTabTextColor(int colorRes, boolean isSelected) {
        if (colorRes == 0) {
            if (isSelected) {
                return getResources().getColor(Resources.ColorRes.light_blue);
            } else {
                return getResources().getColor(Resources.ColorRes.gray);
            }
        }
        return getResources().getColor(colorRes);
    }

    /**
     * Non-static, so it can read the outer radioButtons and post on the outer fragment's view.
     * items is kept for subclasses and has no effect on getCount.
     */
    public abstract class AbstractPagerAdapter<T> extends FragmentPagerAdapter {
        private Fragment currentFragment;
        protected List<T> items;

        public AbstractPagerAdapter(FragmentManager fm) {
            super(fm);
            items = new ArrayList<T>();
        }

        /**
         * The body is empty, so unlike the base adapter nothing is detached when a page leaves the
         * pager's range, and page fragments stay attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getCount() {
            // The page count equals the number of tab buttons: three RadioButtons give three
            // pages, whatever items holds.
            return radioButtons.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Records the page the pager has made primary, which getCurrentFragment returns. It
            // stays null until the pager first calls this method.
            currentFragment = (Fragment) object;
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        /**
         * Posting defers the list change and notifyDataSetChanged to the view's queue on the UI
         * thread. getView() must be non-null here, so the fragment's view has to exist.
         */
        public void addItem(final T item) {
            // View is needed only for post().
            getView().post(new Runnable() {
                                       @Override
                                       public void run() {
                                           items.add(item);
                                           notifyDataSetChanged();
                                       }
                                   }

            );
        }

        /**
         * Uses the same queue as addItem, so a clear posted after an add runs after that add.
         */
        public void clearItems() {
            // View is needed only for post().
            getView().post(new Runnable() {
                               @Override
                               public void run() {
                                   items.clear();
                                   notifyDataSetChanged();
                               }
                           }

            );
        }
    }

    /**
     * Null until onActivityCreated has run.
     */
    public AbstractPagerAdapter<?> getPagerAdapter() {
        return pagerAdapter;
    }

    protected int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Changes only the stored index: no tab is checked and the pager does not move.
     */
    protected void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
