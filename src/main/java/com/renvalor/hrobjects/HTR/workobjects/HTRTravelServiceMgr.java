/*
 * Keeps the in-memory lists of a travel's services and their attachments. doLoad fills them, and
 * the add and delete methods store each change at once instead of waiting for a draft save. The
 * kind of a row picks its class through factoryNewService, and a new row takes the next row number
 * within the month of its start date. Permission comes from the travel's allow_change_request. The
 * travel must be an HTRTravel, because its head is read through a cast.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.HTR.IHRCompanyTravelServiceHTR;
import com.renvalor.hrinterfaces.HTR.IHTRTravelServiceAttachmentInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceMgr;
import com.renvalor.hrobjects.HTR.HRCompanyTravelServiceHTR;
import com.renvalor.hrobjects.HTR.HTRTravelCarRental;
import com.renvalor.hrobjects.HTR.HTRTravelHotel;
import com.renvalor.hrobjects.HTR.HTRTravelService;
import com.renvalor.hrobjects.HTR.HTRTravelServiceAttachmentInfo;
import com.renvalor.hrobjects.HTR.HTRTravelTicket;

import java.util.ArrayList;
import java.util.List;

/**
 * The services booked for one travel; its rows (tickets, hotels, car rentals and their
 * attachments) reach the travel through it.
 */
public class HTRTravelServiceMgr implements IHTRTravelServiceMgr {

    /**
     * Typed as the interface, but getHTRTravel casts it, so another implementation fails there.
     */
    private final IHTRTravelBO travel;
    private final List<HTRTravelService> services = new ArrayList<>();
    /**
     * A single list for all services; each attachment is linked to its service through setService
     * during loading.
     */
    private final List<HTRTravelServiceAttachmentInfo> attachments = new ArrayList<>();

    public HTRTravelServiceMgr(IHTRTravelBO travel) {
        this.travel = travel;
    }

    @Override
    public IHTRTravelBO getTravel() {
        return travel;
    }

    private HTRTravel getHTRTravel() {
        return (HTRTravel) travel;
    }

    /**
     * Any kind other than ticket or hotel, including an unknown one, gets a car rental row.
     */
    private HTRTravelService factoryNewService(int kind) {
        switch (kind) {
            case IHTRTravelServiceAttachmentInfo.HTR_TRAVEL_SERVICE_TICKET: return new HTRTravelTicket(this);
            case IHTRTravelServiceAttachmentInfo.HTR_TRAVEL_SERVICE_HOTEL: return new HTRTravelHotel(this);
            default: return new HTRTravelCarRental(this);
        }
    }

    /** Loads the services of the travel (tickets, hotels, car rentals) with their attachments. */
    void doLoad(errorInfo error) {
        services.clear();
        attachments.clear();
        // The list follows the order of the company's service kinds, and within each kind the rows
        // follow month, then row number.
        for (IHRCompanyTravelServiceHTR kind : HRCompanyTravelServiceHTR.listAll()) {
            for (HTRTravelService service : HTRTravel.listRowsOfTravel(factoryNewService(((HRCompanyTravelServiceHTR) kind).getKind()),
                    getHTRTravel().getHead().getTravelIdent(), "month, row_nr", error)) {
                services.add(service);
                HTRTravelServiceAttachmentInfo attachment = new HTRTravelServiceAttachmentInfo(this);
                attachment.SetKeyForParent(service);
                // Each service gets its own iterator, which is closed before the next service is
                // read.
                DbIteratorContainer iterator = new DbIteratorContainer();
                // The loop ends when no row is returned or an error is set; the variable takes
                // each returned row in turn.
                while ((attachment = attachment.iterateOnService(iterator, error)) != null && error.isAllOk()) {
                    attachment.setService(service);
                    attachments.add(attachment);
                }
                iterator.getStmtIterate().close(error);
            }
        }
    }

    /** The services of the travel, for their send errors. */
    List<HTRTravelService> getAllServices() {
        return services;
    }

    @Override
    public List<? extends IHTRTravelServiceBO> getServices() {
        // A copy, so a caller cannot change the manager's list.
        return new ArrayList<>(services);
    }

    @Override
    public List<? extends IHTRTravelServiceAttachmentInfo> getServicesAttachmentsInfo() {
        return new ArrayList<>(attachments);
    }

    @Override
    public List<IHRCompanyTravelServiceHTR> listAllowedCompanyTravelServices() {
        return travel.listAllowedTravelServices();
    }

    @Override
    public boolean canAddService() {
        // The same rule as changes to the travel itself.
        return travel.allow_change_request();
    }

    /** A new service of the kind over the travel's dates, stored to be sent with the travel. */
    @Override
    public IHTRTravelServiceBO doAddService(IHRCompanyTravelServiceHTR companyTravelService, errorInfo errors) {
        HTRTravelService service = factoryNewService(((HRCompanyTravelServiceHTR) companyTravelService).getKind());
        // The new service covers the travel's whole date range.
        return doAddService(service, getHTRTravel().getHead().getStartDate(), getHTRTravel().getHead().getEndDate(), errors);
    }

    private HTRTravelService doAddService(HTRTravelService service, IHRDate start, IHRDate end, errorInfo errors) {
        // Returns null without adding an error when changes are not allowed.
        if (!canAddService())
            return null;
        int row_nr = 0;
        // Only rows of the same kind in the start date's month count. For example, rows numbered 1
        // and 3 in that month give the new row 4, and a month with no rows gives 1.
        for (HTRTravelService other : HTRTravel.listRowsOfTravel(service, getHTRTravel().getHead().getTravelIdent(), "month, row_nr", errors))
            if (other.getMonth() == start.getMonth())
                row_nr = Math.max(row_nr, other.getRowNr());
        service.CreateLocalDraft(getHTRTravel().getHead().getTravelIdent(), row_nr + 1, start, end, errors);
        // The service joins the list only after it is stored, so a failure leaves the list
        // unchanged.
        if (errors.isAllOk() && service.doReplace(errors)) {
            services.add(service);
            return service;
        }
        return null;
    }

    @Override
    public boolean canDeleteService(IHTRTravelServiceBO service) {
        return canAddService() && services.contains(service);
    }

    /** Removes the service: marked deleted to be sent, or removed outright when never sent. */
    @Override
    public boolean doDeleteService(IHTRTravelServiceBO service, errorInfo errors) {
        if (!canDeleteService(service))
            return false;
        HTRTravelService row = (HTRTravelService) service;
        // A service the server never had is removed from the database; otherwise it is marked
        // deleted and stored so the deletion is sent.
        if (row.canLocalDelete())
            row.doDelete(errors);
        else {
            row.setLocalStatusDelete();
            row.doReplace(errors);
        }
        // The service leaves the list only when the delete or the mark succeeded.
        if (errors.isAllOk())
            services.remove(row);
        return errors.isAllOk();
    }

    /** The return leg: a service of the same kind on the last day of the travel. */
    @Override
    public IHTRTravelServiceBO doAddReturnService(IHTRTravelServiceBO invertTravelService, errorInfo errors) {
        // Same kind as the given service, with the start and end both on the travel's end date.
        HTRTravelService service = factoryNewService(((HTRTravelService) invertTravelService).getServiceKind());
        return doAddService(service, getHTRTravel().getHead().getEndDate(), getHTRTravel().getHead().getEndDate(), errors);
    }
}
