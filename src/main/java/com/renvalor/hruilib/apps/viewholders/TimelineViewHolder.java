/*
 * Base for a RecyclerView row built on a SwipeExpandableLayout, into which subclasses inflate a
 * main area and, if they want, swipe buttons and an expandable area. The first bind inflates those
 * parts once. Every bind then fills them from the item, closes the swipe or collapses the
 * expansion when the item has no such area, and sets or clears the context-menu listener. The item
 * last bound is kept so that notifyChanged can run the same bind again. Subclasses override the
 * hooks, whose defaults add nothing and report no buttons, no expansion and no context menu.
 */
package com.renvalor.hruilib.apps.viewholders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.ITimelineItem;
import com.renvalor.zcontrolslib.views.swipeexpandable.SwipeExpandableLayout;

/**
 * A row of a timeline: a swipe-expandable layout whose main area the subclass fills, with the
 * buttons and the expanded area it may add. The parts are inflated at the first bind.
 */
public abstract class TimelineViewHolder extends RecyclerView.ViewHolder {

    /**
     * The listener of the actions of the rows (the subclasses' interfaces extend it).
     */
    public interface OnTimelineHolderActionListener {
    }

    /**
     * Either itemView itself or a layout created here and added as its child; every inflate hook
     * receives it.
     */
    protected final SwipeExpandableLayout containerView;
    /**
     * Null until the first bind; notifyChanged uses it to rebind.
     */
    private ITimelineItem boundItem;
    /**
     * A recycled holder keeps its inflated views, so later binds only refresh content.
     */
    private boolean inflated;

    public TimelineViewHolder(View v) {
        super(v);
        if (v instanceof SwipeExpandableLayout) {
            containerView = (SwipeExpandableLayout) v;
        } else {
            // Here v must be a ViewGroup, or the cast below throws ClassCastException.
            containerView = new SwipeExpandableLayout(v.getContext());
            ((ViewGroup) v).addView(containerView);
        }
    }

    /**
     * Shows the item in the row.
     */
    public void bind(ITimelineItem item) {
        if (!inflated) {
            inflateCustomizableArea(containerView);
            inflateButtonsLayout(containerView);
            inflateExpandableLayout(containerView);
            inflated = true;
        }
        boundItem = item;
        bindCustomizableArea(item);
        // Holders are reused, so a row left swiped open by a previous item is closed when this
        // item has no buttons.
        if (hasSwipeButtonArea(item))
            bindSwipeButtons(item);
        else
            containerView.close(false);
        bindExpandableArea(item);
        if (!hasExpandableArea(item))
            containerView.setExpanded(false, false);
        // Set or cleared on every bind, since a reused itemView would otherwise keep the previous
        // item's menu.
        if (hasContextMenu())
            itemView.setOnCreateContextMenuListener((menu, view, info) -> {
                // The menu is inflated anew from getContextMenuId each time it is created, then
                // onPrepareContextMenu can adjust it.
                new MenuInflater(getContext()).inflate(getContextMenuId(), menu);
                onPrepareContextMenu(menu);
            });
        else
            itemView.setOnCreateContextMenuListener(null);
    }

    /**
     * Shows the bound item again.
     */
    protected void notifyChanged() {
        if (boundItem != null)
            bind(boundItem);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    /**
     * The activity of the row, or null when the row is not in one.
     */
    protected AppCompatActivity getHostActivity() {
        return getContext() instanceof AppCompatActivity ? (AppCompatActivity) getContext() : null;
    }

    /**
     * Shows the row's icon: the subclass's image, or its image resource.
     */
    protected void setLeftViewIcon(ImageView view) {
        if (view == null)
            return;
        // A drawable wins over a resource id; with neither, the view keeps whatever image it had,
        // and the tint below is applied in all cases.
        final Drawable image = getImage();
        if (image != null)
            view.setImageDrawable(image);
        else if (getImageResourceId() != 0)
            view.setImageResource(getImageResourceId());
        view.setColorFilter(getFontIconColor(getContext()));
    }

    /**
     * Shakes the view of a field in error.
     */
    protected void animateError(View view) {
        // CycleInterpolator(3) turns the 10 px shift into three swings to either side within 300
        // ms, ending back at the start.
        final TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(300);
        shake.setInterpolator(new CycleInterpolator(3));
        view.startAnimation(shake);
    }

    protected abstract View inflateCustomizableArea(SwipeExpandableLayout swipeExpandableLayout);

    protected abstract void bindCustomizableArea(ITimelineItem timelineItem);

    protected abstract int getStatusColor(Context context);

    protected abstract int getFontIconColor(Context context);

    protected abstract String getFontIconString();

    protected abstract boolean hasErrorCondition();

    protected void inflateButtonsLayout(SwipeExpandableLayout expandable) {
    }

    protected void inflateExpandableLayout(SwipeExpandableLayout expandable) {
    }

    protected void bindSwipeButtons(ITimelineItem item) {
    }

    protected void bindExpandableArea(ITimelineItem item) {
    }

    protected boolean hasSwipeButtonArea(ITimelineItem timelineItem) {
        return false;
    }

    protected boolean hasExpandableArea(ITimelineItem timelineItem) {
        return false;
    }

    protected boolean isStatusViewFilledCircle(ITimelineItem item) {
        return false;
    }

    protected int getFontIconResourceId() {
        return 0;
    }

    protected int getImageResourceId() {
        return 0;
    }

    protected boolean showCheckBox() {
        return false;
    }

    protected Drawable getImage() {
        return null;
    }

    /**
     * getContextMenuId is read only when this returns true, and must then name a menu resource.
     */
    protected boolean hasContextMenu() {
        return false;
    }

    protected int getContextMenuId() {
        return 0;
    }

    protected void onPrepareContextMenu(Menu menu) {
    }
}
