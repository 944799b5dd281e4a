package com.renvalor.hruilib.hrbase.navigationmenu;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An entry of the {@link NavigationMenu}: a type (the section it belongs to, e.g. 1 for the
 * favourites), a tag identifying it in the user preferences, an order (the user's one, otherwise
 * the default one) and the requirements that make it visible.
 */
public class NavigationMenuItem {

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

    private int order = NO_ORDER;
    private boolean hiddenFromMainMenu = false;

    private NavigationMenuItem(Builder builder) {
        this.type = builder.type;
        this.itemTag = builder.itemTag;
        this.defaultOrder = builder.defaultOrder;
        this.visibilityRequirements = Collections.unmodifiableList(new ArrayList<>(builder.visibilityRequirements));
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

        public NavigationMenuItem build() {
            return new NavigationMenuItem(this);
        }
    }
}
