/*
 * Edits the departure and arrival points of a route item through two RoutePointView widgets and
 * keeps the departure date from passing the arrival date. If a departure date is picked after the
 * arrival date, the arrival date is moved forward to match. If an arrival date is picked before
 * the departure date, the departure date is moved back instead. In both cases, if the point that
 * moved would still be earlier or later than its partner on the date-time scale, its time is
 * copied from the other point. Intermediate points that share the tracked departure date move
 * along with it. Validation checks both views, errors are shown on both, and saving calls the
 * item's doSave.
 */
package com.renvalor.hruilib.HTR.fragments.editors;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointUI;
import com.renvalor.hruilib.HTR.views.RoutePointView;
import com.renvalor.hruilib.R;

public class RoutePointCoordinatesEditorFragment extends HTREditorFragment<IHTRRoutePointMgr> {

    private RoutePointView departureRoutePointView;

    private RoutePointView arrivalRoutePointView;

    /**
     * Departure date last passed on to intermediate points; any intermediate point whose date
     * equals it is treated as tied to the departure and moved with it.
     */
    private IHRDate actualDepartDate;


    /**
     * The flag is stored in the argument bundle under the key "isNewItem"; no code in this class
     * reads it back.
     */
    public static RoutePointCoordinatesEditorFragment newInstance( boolean isNewItem ){
        Bundle args = new Bundle();
        args.putBoolean( "isNewItem", isNewItem );

        RoutePointCoordinatesEditorFragment fragment = new RoutePointCoordinatesEditorFragment();
        fragment.setArguments( args );
        return fragment;
    }


    @Override
    public boolean isDataChanged() {
        // The editor counts as dirty when either of the two views reports a change.
        return departureRoutePointView.isDataChanged() || arrivalRoutePointView.isDataChanged();
    }

    @Override
    public boolean canChange() {
        // True when at least one point is editable; bindViews then enables or disables each view
        // on its own.
        return item.getDepartPoint().canChange() || item.getArrivalPoint().canChange();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate( R.layout.htr_fragment_route_coordinates_editor, container, false );

        departureRoutePointView = v.findViewById( R.id.route_departure_view );
        arrivalRoutePointView = v.findViewById( R.id.route_arrival_view );

        return v;
    }

    @Override
    protected void initViews() {
        // Set before the listeners are attached, so the first date change can find which
        // intermediate points shared the starting departure date.
        actualDepartDate = item.getDepartPoint().getDate();

        departureRoutePointView.setDateSelectorHint( requireContext().getString( R.string.route_departure_date ) );
        departureRoutePointView.setTimeSelectorHint( requireContext().getString( R.string.route_departure_time ) );
        departureRoutePointView.setOnRoutePointChangeListener( new RoutePointView.OnRoutePointChangeListener() {
            @Override
            public void onDateChanged( IHRDate dateChanged ) {
                // Example: arrival on the 10th and departure moved to the 12th, so arrival becomes
                // the 12th. If the arrival time on that day is then still before the departure
                // date-time, the departure time is copied onto it. bindViews redraws both views
                // with the new values.
                if( dateChanged.after( item.getArrivalPoint().getDate() ) ){
                    item.getArrivalPoint().setDate( dateChanged );
                    if( item.getArrivalPoint().getTime().getDateTime( item.getArrivalPoint().getDate() ).before( item.getDepartPoint().getTime().getDateTime( item.getDepartPoint().getDate() ) ) ){
                        item.getArrivalPoint().setTime( item.getDepartPoint().getTime() );
                    }
                    bindViews();
                }
                // Runs on every departure date change, whether or not the arrival date was pushed.
                changeIntermediatePointFromDepartPoint( dateChanged );
            }
        } );

        arrivalRoutePointView.setDateSelectorHint( requireContext().getString( R.string.htr_route_arrival_date ) );
        arrivalRoutePointView.setTimeSelectorHint( requireContext().getString( R.string.htr_route_arrival_time ) );
        arrivalRoutePointView.setOnRoutePointChangeListener( new RoutePointView.OnRoutePointChangeListener() {
            @Override
            public void onDateChanged( IHRDate dateChanged ) {
                // Mirror of the departure rule: an arrival date earlier than the departure date
                // drags the departure date back to it.
                if( dateChanged.before( item.getDepartPoint().getDate() ) ) {
                    item.getDepartPoint().setDate( dateChanged );
                    // After the shift both points share the same date; if the arrival date-time is
                    // still earlier, the departure time is lowered to the arrival time.
                    if( item.getArrivalPoint().getTime().getDateTime( item.getArrivalPoint().getDate() ).before( item.getDepartPoint().getTime().getDateTime( item.getDepartPoint().getDate() ) ) ){
                        item.getDepartPoint().setTime( item.getArrivalPoint().getTime() );
                    }
                    // The departure date has changed here, so intermediate points tied to the old
                    // departure date follow it.
                    changeIntermediatePointFromDepartPoint( dateChanged );
                    bindViews();
                }
            }
        } );
    }

    /**
     * Moves each intermediate point whose date equals actualDepartDate (compared with equals) to
     * newDateTime, then tracks newDateTime. With no intermediate points, only the tracked date is
     * updated.
     */
    private void changeIntermediatePointFromDepartPoint( IHRDate newDateTime ) {
        if( !item.getIntermediatePoints().isEmpty() ){
            for( IHTRRoutePointUI intermediatePoint : item.getIntermediatePoints() ){
                if( actualDepartDate.equals( intermediatePoint.getDate() ) ) {
                    intermediatePoint.setDate( newDateTime );
                }
            }
        }
        actualDepartDate = newDateTime;
    }

    @Override
    protected void bindViews() {
        resetAllErrorConditions();

        departureRoutePointView.setEnabled( item.getDepartPoint().canChange() );
        departureRoutePointView.setRoutePointUI( item.getDepartPoint() );
        arrivalRoutePointView.setEnabled( item.getArrivalPoint().canChange() );
        arrivalRoutePointView.setRoutePointUI( item.getArrivalPoint() );
    }

    @Override
    protected boolean validateItem(Context c, IHTRRoutePointMgr item, errorInfo errInfo ) {
        resetAllErrorConditions();

        boolean validation = departureRoutePointView.validate( c, errInfo );
        // The non-short-circuit & makes sure the arrival view is validated and adds its errors to
        // errInfo even when the departure view already failed.
        validation = arrivalRoutePointView.validate( c, errInfo ) & validation;

        return validation;
    }

    @Override
    protected void onItemNotValid(IHTRRoutePointMgr item, errorInfo errInfo) {
        departureRoutePointView.bindError( errInfo );
        arrivalRoutePointView.bindError( errInfo );
    }

    @Override
    protected boolean saveItem(IHTRRoutePointMgr item, errorInfo errInfo) {
        item.doSave(errInfo);
        // Success is judged only by the errInfo that doSave filled in.
        return errInfo.isAllOk();
    }

    @Override
    protected void resetAllErrorConditions() {
        super.resetAllErrorConditions();

        departureRoutePointView.resetErrorStatus();
    }

}
