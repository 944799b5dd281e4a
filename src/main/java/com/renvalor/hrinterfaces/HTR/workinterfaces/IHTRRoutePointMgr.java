/*
 * Contract for managing a route: depart, destination, arrival and a list of intermediate points,
 * with guarded add and delete of intermediate points. A flag, readable and settable, works with a
 * can-check and a do-call for generating route refunds. Errors flow both ways through
 * IHRBidirectionalErrors, and validate and doSave close an edit.
 */
package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRBidirectionalErrors;

import java.util.List;

public interface IHTRRoutePointMgr extends IHRBidirectionalErrors {
    IHTRRoutePointUI getDepartPoint();
    IHTRRoutePointUI getDestinationPoint();
    List<? extends IHTRRoutePointUI> getIntermediatePoints();
    boolean canAddIntermediatePoint();
    /**
     * Returns the new point, reporting failures through the errorInfo.
     */
    IHTRRoutePointUI doAddIntermediatePoint(errorInfo errors);
    boolean canDeleteIntermediatePoint(IHTRRoutePointUI intermediatePoint);
    /**
     * Unlike most actions here, deleting takes no errorInfo and reports only through its boolean.
     */
    boolean deleteIntermediatePoint(IHTRRoutePointUI intermediatePoint);
    IHTRRoutePointUI getArrivalPoint();

    boolean canChangeManager();
    boolean getGenerateRouteRefunds();
    void setGenerateRouteRefunds(boolean value);
    boolean canGenerateRouteRefunds();
    /**
     * Returns a boolean and fills the errorInfo; canGenerateRouteRefunds is the guard to check
     * first.
     */
    boolean doGenerateRouteRefunds(errorInfo errors);
    void doSave(errorInfo errors);

    boolean validate(Context context, errorInfo errors);


}
