package com.renvalor.hruilib.hrbase.navigationmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.renvalor.hrinterfaces.appmodel.IChoice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An entry of the {@link NavigationMenu}: a type (the section it belongs to, e.g. 1 for the
 * favourites), a tag identifying it in the user preferences, an order (the user's one, otherwise
 * the default one), the requirements that make it visible, a title and icon, and its target: a
 * menu choice, an activity class or a custom executor.
 */
public class NavigationMenuItem {

    /**
     * Runs the target of an entry that has a custom intent.
     */
    public interface CustomIntentExecutor {
        void execute(Context context, int requestCode, Bundle extras);
    }

    /**
     * Menu item ids given to tags, stable for the life of the process.
     */
    private static final Map<String, Integer> TAG_IDS = new HashMap<>();
    /**
     * Tag ids count up from this base in first-request order. For example, the third distinct tag
     * gets 0x7E58_0002.
     */
    private static final int FIRST_TAG_ID = 0x7E58_0000;

    /**
     * A menu item id for the entry with the given tag: always the same for the same tag.
     */
    public static synchronized int idOfTag(@NonNull String itemTag) {
        Integer id = TAG_IDS.get(itemTag);
        if (id == null) {
            id = FIRST_TAG_ID + TAG_IDS.size();
            TAG_IDS.put(itemTag, id);
        }
        return id;
    }

    /**
     * A condition to be met for the item to be visible.
     */
    public interface VisibilityRequirement {
        boolean isVisible(Context context);
    }

    /**
     * Sorts items by type, then by order.
     */
    public static class ComparatorTypeOrder implements Comparator<NavigationMenuItem> {
        @Override
        public int compare(NavigationMenuItem item1, NavigationMenuItem item2) {
            final int byType = Integer.compare(item1.getType(), item2.getType());
            // Type ranks first, so an order only positions an item within its own section. For
            // example, type 1 order 9 comes before type 2 order 0.
            return byType != 0 ? byType : Integer.compare(item1.getOrder(), item2.getOrder());
        }
    }

    /**
     * Order not set by the user.
     */
    private static final int NO_ORDER = -1;

    private final int type;
    private final String itemTag;
    private final int defaultOrder;
    private final List<VisibilityRequirement> visibilityRequirements;
    private final int menuItemId;
    @StringRes
    private final int titleRes;
    private final CharSequence title;
    @DrawableRes
    private final int iconRes;
    private final Class<? extends Activity> activityClass;
    private final IChoice choice;
    private final boolean hasCustomIntent;
    private final CustomIntentExecutor customIntentExecutor;

    private int order = NO_ORDER;
    /**
     * This flag is not part of isVisible, so NavigationMenu.getVisibleItems still returns hidden
     * items.
     */
    private boolean hiddenFromMainMenu = false;

    private NavigationMenuItem(Builder builder) {
        this.type = builder.type;
        this.itemTag = builder.itemTag;
        this.defaultOrder = builder.defaultOrder;
        // The requirements are copied, so later builder calls don't change a built item, and the
        // item's list cannot be modified.
        this.visibilityRequirements = Collections.unmodifiableList(new ArrayList<>(builder.visibilityRequirements));
        this.menuItemId = builder.menuItemId;
        this.titleRes = builder.titleRes;
        this.title = builder.title;
        this.iconRes = builder.iconRes;
        this.activityClass = builder.activityClass;
        this.choice = builder.choice;
        this.hasCustomIntent = builder.hasCustomIntent;
        this.customIntentExecutor = builder.customIntentExecutor;
    }

    public int getMenuItemId() {
        return this.menuItemId;
    }

    public CharSequence getTitle(Context context) {
        // A non-zero titleRes wins over title; with neither set, the result is null.
        return this.titleRes != 0 ? context.getText(this.titleRes) : this.title;
    }

    @DrawableRes
    public int getIconRes() {
        return this.iconRes;
    }

    /**
     * The menu choice opened by the entry, or null.
     */
    public IChoice getChoice() {
        return this.choice;
    }

    public boolean hasCustomIntent() {
        // Both the flag and an executor are needed; the flag alone reports false.
        return this.hasCustomIntent && this.customIntentExecutor != null;
    }

    public CustomIntentExecutor getCustomIntentExecutor() {
        return this.customIntentExecutor;
    }

    /**
     * The intent of the screen of the entry (its choice's, else its activity class'), or null
     * when it has none.
     */
    public Intent createIntent(Context context) {
        // A choice takes precedence over activityClass when both are set. The custom executor is
        // never used here.
        if (this.choice != null)
            return this.choice.createIntent(context);
        if (this.activityClass != null)
            return new Intent(context, this.activityClass);
        return null;
    }

    public int getType() {
        return this.type;
    }

    public String getItemTag() {
        return this.itemTag;
    }

    /**
     * @return the order set by the user, otherwise the default order
     */
    public int getOrder() {
        return this.order == NO_ORDER ? this.defaultOrder : this.order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isHiddenFromMainMenu() {
        return this.hiddenFromMainMenu;
    }

    public void setHiddenFromMainMenu(boolean hiddenFromMainMenu) {
        this.hiddenFromMainMenu = hiddenFromMainMenu;
    }

    /**
     * @return true when every visibility requirement is met
     */
    public boolean isVisible(Context context) {
        // An item with no requirements is always visible. The loop stops at the first failing
        // requirement, so later ones are not evaluated.
        for (VisibilityRequirement requirement : this.visibilityRequirements) {
            if (!requirement.isVisible(context)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a {@link NavigationMenuItem} of a given type.
     */
    public static class Builder {

        private final int type;
        private String itemTag;
        private int defaultOrder = 0;
        private final List<VisibilityRequirement> visibilityRequirements = new ArrayList<>();
        /**
         * Left at 0 when not set, so every item without an id matches findItemById(0).
         */
        private int menuItemId;
        private int titleRes;
        private CharSequence title;
        private int iconRes;
        private Class<? extends Activity> activityClass;
        private IChoice choice;
        private boolean hasCustomIntent;
        private CustomIntentExecutor customIntentExecutor;

        public Builder(int type) {
            this.type = type;
        }

        public Builder setItemTag(String itemTag) {
            this.itemTag = itemTag;
            return this;
        }

        public Builder setDefaultOrder(int defaultOrder) {
            this.defaultOrder = defaultOrder;
            return this;
        }

        public Builder addVisibilityRequirement(@NonNull VisibilityRequirement requirement) {
            this.visibilityRequirements.add(requirement);
            return this;
        }

        public Builder setMenuItemId(int menuItemId) {
            this.menuItemId = menuItemId;
            return this;
        }

        public Builder setTitleRes(@StringRes int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setIconRes(@DrawableRes int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setActivityClass(Class<? extends Activity> activityClass) {
            this.activityClass = activityClass;
            return this;
        }

        public Builder setChoice(IChoice choice) {
            this.choice = choice;
            return this;
        }

        public Builder setHasCustomIntent(boolean hasCustomIntent) {
            this.hasCustomIntent = hasCustomIntent;
            return this;
        }

        public Builder setCustomIntentExecutor(CustomIntentExecutor customIntentExecutor) {
            this.customIntentExecutor = customIntentExecutor;
            return this;
        }

        public NavigationMenuItem build() {
            return new NavigationMenuItem(this);
        }
    }
}
