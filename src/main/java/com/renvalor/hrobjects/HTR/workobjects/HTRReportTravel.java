package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHRReasonHTR;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravel;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravelSummary;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointUI;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravel;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.HTR.HTRCreditCardTrans;

/**
 * A travel of an expense report: its head, route, dates and documents.
 */
public class HTRReportTravel implements IHTRReportTravel, IHTRTravel
{
    HTRReport owner;
    protected HTRReportTravelHead head;
    protected HRModuleConfigHTR config;
    protected IHRDateRange travel_boundary;
    protected IHRReasonHTR default_reason;
    IHTRRoutePointMgr route_point_mgr;
    protected HTRReportTravelDocumentManagerContainer documents;
    protected boolean data_changed;

    public HTRReportTravel(HTRReport owner, HTRReportTravelHead head, HRModuleConfigHTR config, IHRDateRange travel_boundary)
    {
        this.owner = owner;
        this.head = head;
        this.config = config;
        this.travel_boundary = travel_boundary;
        this.documents = new HTRReportTravelDocumentManagerContainer(this);
    }

    public IHRDateRange getTravelBoundary() { return travel_boundary; }

    public IHTRRoutePointMgr getRoutePointMgr() { return route_point_mgr; }

    public void MarkDataChanged() { data_changed = true; }

    public HRModuleConfigHTR getConfig() { return config; }

    public IHRReasonHTR getDefaultReason() { return default_reason; }

    public HTRReportTravelHead getHead() { return head; }

    public IHREmpIdent getEmpIdent() { return owner.getPersonInfo().getEmpInfo().getEmpIdent(); }

    @Override
    public HTRReportTravelDocumentManagerContainer getDocumentManagerContainer() { return documents; }

    @Override
    public IHTRRoutePointUI getDestinationPoint() { return route_point_mgr != null ? route_point_mgr.getDestinationPoint() : null; }

    @Override
    public IHTRReportTravelSummary getSummary()
    {
        return new IHTRReportTravelSummary() {
            @Override public IHRDateRange getDateTimeRange() { return travel_boundary; }
            @Override public IHTRRoutePointUI getDestinationPoint() { return HTRReportTravel.this.getDestinationPoint(); }
            @Override public String getItemViewTitle(Context context) { return getDestinationPoint() != null ? getDestinationPoint().getPOITitle(context) : ""; }
            @Override public String getItemViewSubtitle(Context context) { return travel_boundary.toString(); }
        };
    }

    @Override
    public String getLinkedObjectDescription(Context context) { return getSummary().getItemViewTitle(context); }

    @Override
    public boolean maySaveLinkedObject() { return owner.allow_change_request(); }

    @Override
    public boolean canSaveLinkedObject(Context context, errorInfo error) { return owner.allow_change_request(); }

    @Override
    public void doSaveLinkedObject(errorInfo error) { owner.SavePendingObjects(error); }

    @Override
    public void doAttachCreditCardTransaction(IHTRCreditCardTrans trans, errorInfo error)
    {
        ((HTRCreditCardTrans) trans).setLinked(this);
        MarkDataChanged();
    }
}
