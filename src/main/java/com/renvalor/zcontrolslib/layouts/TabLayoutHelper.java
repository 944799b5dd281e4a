/*
 * Wraps a TabLayout so tabs can be added with a string tag and selected later by that tag. The
 * other methods forward straight to the layout.
 */
package com.renvalor.zcontrolslib.layouts;

import com.google.android.material.tabs.TabLayout;

/**
 * Tabs of a TabLayout known by their tag.
 */
public class TabLayoutHelper {

    private final TabLayout tabLayout;

    public TabLayoutHelper(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    public void addNewTab(int titleId, String tag) {
        // titleId is a string resource id used as the tab text.
        tabLayout.addTab(tabLayout.newTab().setText(titleId).setTag(tag));
    }

    /**
     * Linear scan where the first tab with an equal tag wins. If no tag matches, the selection is
     * left unchanged. The tag must not be null, since equals is called on it.
     */
    public void selectTabByTag(String tag) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // getTabAt may return null, so that case is skipped.
            if (tab != null && tag.equals(tab.getTag())) {
                tab.select();
                return;
            }
        }
    }

    public int getTabCount() {
        return tabLayout.getTabCount();
    }

    public void removeAllTabs() {
        tabLayout.removeAllTabs();
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        tabLayout.addOnTabSelectedListener(listener);
    }

    public void removeOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        tabLayout.removeOnTabSelectedListener(listener);
    }

    public void setVisibility(int visibility) {
        tabLayout.setVisibility(visibility);
    }
}
