/*
 * Edits the date and time of one route point through a RoutePointView, within the
 * HRBaseEditorFragment steps. initViews sets the hints and bindViews loads the point into the
 * view. validateItem leaves the checking to the view, and onItemNotValid shows the resulting
 * errors on it. Change detection also comes from the view, not from the item.
 */
package com.renvalor.hruilib.HTR.fragments.editors;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointUI;
import com.renvalor.hruilib.HTR.views.RoutePointView;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.fragments.HRBaseEditorFragment;

/**
 * Editor of the date of one intermediate point of a route (the route is saved by its own editor).
 */
public class RoutePointEditorFragment extends HRBaseEditorFragment<IHTRRoutePointUI> {

    private RoutePointView routePointView;

    /**
     * The flag is kept in the fragment arguments, so it survives the fragment being recreated.
     */
    public static RoutePointEditorFragment newInstance(boolean isNewItem) {
        Bundle args = new Bundle();
        args.putBoolean("isNewItem", isNewItem);
        RoutePointEditorFragment fragment = new RoutePointEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.htr_fragment_route_point_editor, container, false);
        routePointView = v.findViewById(R.id.route_point_view);
        return v;
    }

    @Override
    public boolean canChange() {
        // The item is not null-checked here, so it must be set before this is asked.
        return item.canChange();
    }

    @Override
    public boolean isDataChanged() {
        return routePointView.isDataChanged();
    }

    @Override
    protected void initViews() {
        routePointView.setDateSelectorHint(requireContext().getString(R.string.route_departure_date));
        routePointView.setTimeSelectorHint(requireContext().getString(R.string.route_departure_time));
    }

    @Override
    protected void bindViews() {
        // Errors from an earlier validation are cleared before the point is loaded again.
        routePointView.resetErrorStatus();
        // A point that can't change is shown disabled, which makes the view read-only.
        routePointView.setEnabled(item.canChange());
        routePointView.setRoutePointUI(item);
    }

    @Override
    protected boolean validateItem(Context c, IHTRRoutePointUI item, errorInfo errInfo) {
        // The item argument is not used: the values checked are the ones held by the view.
        return routePointView.validate(c, errInfo);
    }

    @Override
    protected void onItemNotValid(IHTRRoutePointUI item, errorInfo errInfo) {
        routePointView.bindError(errInfo);
    }
}
