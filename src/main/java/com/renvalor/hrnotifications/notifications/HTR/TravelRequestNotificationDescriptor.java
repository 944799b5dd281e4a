/*
 * Holds the fields of a travel request notification and fills them from the notification's string
 * map, turning year, travel number and status text into typed values. Subclasses read the getters
 * to build download intents, which only carry map data once setKnownFieldsFromMap has run; before
 * that the ints are 0 and the references null. Parse failures are logged and replaced by a
 * fallback value instead of being thrown, so one bad field does not stop the others from being
 * set.
 */
package com.renvalor.hrnotifications.notifications.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.notifications.ISystemNotification;
import com.renvalor.hrnotifications.AbsNotificationDescriptor;

import java.util.Map;

public abstract class TravelRequestNotificationDescriptor extends AbsNotificationDescriptor {
    /**
     * Keys looked up in the map given to setKnownFieldsFromMap.
     */
    private static final String COMPANY_ID_TAG = "company_id";
    private static final String EMPLOYEE_ID_TAG = "employee_id";
    private static final String YEAR_TAG = "year";
    private static final String TRAVEL_NUMBER_TAG = "travel_nr";
    private static final String STATUS_TAG = "status";
    private static final String STATUS_DESCRIPTION_TAG = "status_description";

    private String companyId;
    private String employeeId;
    private int year;
    private int travelNumber;
    private IHRRequest.RequestStatus status;
    private String statusDescription;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Converts map text to the year: "7" gives 7, while null gives -1 and "7x" logs the parse
     * exception and also leaves -1.
     */
    private void setYearString(String yearString) {
        // Reset before parsing so a failed parse never keeps an earlier value.
        year = -1;
        if (yearString != null) {
            try {
                year = Integer.parseInt(yearString);
            } catch (Exception e) {
                Logger.Log(e);
            }
        }
    }

    public int getTravelNumber() {
        return travelNumber;
    }

    public void setTravelNumber(int travelNumber) {
        this.travelNumber = travelNumber;
    }

    /**
     * Same scheme as setYearString: -1 for null or text that is not an integer.
     */
    private void setTravelNumberString(String travelNumberString) {
        travelNumber = -1;
        if (travelNumberString != null) {
            try {
                travelNumber = Integer.parseInt(travelNumberString);
            } catch (Exception e) {
                Logger.Log(e);
            }
        }
    }

    public IHRRequest.RequestStatus getStatus() {
        return status;
    }

    public void setStatus(IHRRequest.RequestStatus status) {
        this.status = status;
    }

    /**
     * Status starts as LocalDraft; numeric text goes through fromAppCode, and any exception from
     * parsing or from fromAppCode is logged and leaves LocalDraft.
     */
    private void setStatusString(String statusString) {
        status = IHRRequest.RequestStatus.LocalDraft;
        if (statusString != null) {
            try {
                status = IHRRequest.RequestStatus.fromAppCode(Integer.parseInt(statusString));
            } catch (Exception e) {
                Logger.Log(e);
            }
        }
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    /**
     * Package-private, so only classes in this package can extend this descriptor.
     */
    TravelRequestNotificationDescriptor(String name, String description) {
        super(name, description);
    }

    @Override
    public void setKnownFieldsFromMap(Map<String, String> map) {
        // Parent fields are set first; a missing key then gives null for the string fields, -1 for
        // year and travel number, and LocalDraft for status.
        super.setKnownFieldsFromMap(map);
        setCompanyId(map.get(COMPANY_ID_TAG));
        setEmployeeId(map.get(EMPLOYEE_ID_TAG));
        setYearString(map.get(YEAR_TAG));
        setTravelNumberString(map.get(TRAVEL_NUMBER_TAG));
        setStatusString(map.get(STATUS_TAG));
        setStatusDescription(map.get(STATUS_DESCRIPTION_TAG));
    }

    /**
     * Empty: no link to an object is created.
     */
    @Override
    protected void createLinkToObject(ISystemNotification notification, errorInfo errorInfo) {
    }
}
