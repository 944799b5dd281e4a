package com.renvalor.hruilib.hrbase.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.application.MenuChoiceDefinitions;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;

import java.util.List;

/**
 * The home of the logged user (the "dashboard" menu choice, opened first after login): the
 * activities list of DashboardActivity, and a shortcut to each other choice of the navigation
 * menu the user can open.
 */
public class HomeDashboardActivity extends DashboardActivity {

    private LinearLayout shortcuts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.shortcuts = new LinearLayout(this);
        this.shortcuts.setId(R.id.home_dashboard_shortcuts);
        this.shortcuts.setOrientation(LinearLayout.VERTICAL);
        ((ViewGroup) this.findViewById(R.id.hr_single_frame)).addView(this.shortcuts);
        this.invalidateShortcuts();
    }

    @Override
    protected IChoice getCurrentMenuChoice() {
        return AppConfiguration.getModel().getChoice(MenuChoiceDefinitions.DASHBOARD);
    }

    @Override
    protected void invalidateNavigationMenu() {
        super.invalidateNavigationMenu();
        this.invalidateShortcuts();
    }

    /**
     * One button per visible choice entry of the navigation menu but this one.
     */
    private void invalidateShortcuts() {
        if (this.shortcuts == null)
            return;
        this.shortcuts.removeAllViews();
        final List<NavigationMenuItem> items = this.navigationListMenu.getVisibleItems(this, new NavigationMenuItem.ComparatorTypeOrder());
        for (NavigationMenuItem item : items) {
            if (item.getType() != NAVIGATION_TYPE_CHOICE || MenuChoiceDefinitions.DASHBOARD.equals(item.getItemTag()))
                continue;
            final Button button = new Button(this);
            button.setText(item.getTitle(this));
            button.setOnClickListener(v -> this.onNavigationItemSelected(item, 0, null));
            this.shortcuts.addView(button);
        }
        if (this.shortcuts.getChildCount() == 0) {
            final TextView empty = new TextView(this);
            empty.setText(R.string.home_dashboard_no_choices);
            this.shortcuts.addView(empty);
        }
    }
}
