/*
 * Contract for managing a travel's services: it exposes the travel, its services and their
 * attachment info. New services come from listAllowedCompanyTravelServices and are added with
 * doAddService after canAddService. Deletion is guarded by canDeleteService, and a return service
 * can be derived from an existing one.
 */
package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHRCompanyTravelServiceHTR;
import com.renvalor.hrinterfaces.HTR.IHTRTravelServiceAttachmentInfo;

import java.util.List;

public interface IHTRTravelServiceMgr {
    IHTRTravelBO getTravel();
    List<? extends IHTRTravelServiceBO> getServices();
    /**
     * Attachment info comes as its own list, separate from getServices.
     */
    List<? extends IHTRTravelServiceAttachmentInfo> getServicesAttachmentsInfo();

    List<IHRCompanyTravelServiceHTR> listAllowedCompanyTravelServices();

    boolean canAddService();
    IHTRTravelServiceBO doAddService(IHRCompanyTravelServiceHTR companyTravelService, errorInfo errors);


    boolean canDeleteService(IHTRTravelServiceBO service);
    /**
     * Returns a success flag and also fills the errorInfo.
     */
    boolean doDeleteService(IHTRTravelServiceBO service, errorInfo errors);

    /**
     * Builds a return service from the given one and returns it, reporting failures through the
     * errorInfo.
     */
    IHTRTravelServiceBO doAddReturnService(IHTRTravelServiceBO invertTravelService, errorInfo errors);
}
