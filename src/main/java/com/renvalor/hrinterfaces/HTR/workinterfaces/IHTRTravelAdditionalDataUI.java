/*
 * UI contract for a travel's additional data, grouped by field: car model and type, custom route
 * items, custom-route toggle, refund type, range auto-fill, other transport, personal car detail
 * and flags, notes, licence plate, contractual treatment, partial days and summary values. Most
 * groups follow one pattern: a has-check for whether the field is shown, a can-change check, a
 * getter, then a setter, with allowed-value lists for choice fields. Setters named doSet take an
 * errorInfo; plain set methods do not.
 */
package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHRCarModelHTR;
import com.renvalor.hrinterfaces.HTR.IHRCarTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRContractualTreatmentHTR;
import com.renvalor.hrinterfaces.HTR.IHRRefundTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHTRCustomItemsRoute;

import java.util.List;

public interface IHTRTravelAdditionalDataUI {

    // ------------------------------------------
    // CarModel
    // ------------------------------------------
    boolean hasCarModel();
    /**
     * doListAllowedCarModels takes an errorInfo while listAllowedCarTypes below does not, so only
     * the model list reports failure.
     */
    boolean canChangeCarModel();
    IHRCarModelHTR getCarModel();
    void doSetCarModel(IHRCarModelHTR selectedCarModel, errorInfo error);
    List<IHRCarModelHTR> doListAllowedCarModels(errorInfo error);

    // ------------------------------------------
    // CarType
    // ------------------------------------------
    boolean hasCarType();
    boolean canChangeCarType();
    IHRCarTypeHTR getCarType();
    /**
     * doSetCarType takes an errorInfo for failures, while setCustomItemRoute and the other plain
     * setters take none.
     */
    void doSetCarType(IHRCarTypeHTR selectedCarType, errorInfo error);
    List<IHRCarTypeHTR> listAllowedCarTypes();

    // ------------------------------------------
    // CustomItemsRoute
    // ------------------------------------------
    boolean hasCustomItemRoute();
    boolean canChangeCustomItemRoute();
    /**
     * The value given to setCustomItemRoute is typically chosen from this list.
     */
    List<IHTRCustomItemsRoute> listCustomItemsRoute();
    void setCustomItemRoute(IHTRCustomItemsRoute customItemRoute);
    IHTRCustomItemsRoute getCustomItemRoute();

    // ------------------------------------------
    // IsCustomToggleRoute
    // ------------------------------------------
    boolean hasIsCustomToggleRoute();
    boolean canChangeIsCustomToggleRoute();
    /**
     * The toggle's label comes as text from this method, not from a resource.
     */
    String getIsCustomToggleRouteText();
    void setIsCustomToggleRoute(boolean isCustomToggleRoute);
    boolean getIsCustomToggleRoute();


    // ------------------------------------------
    // RefundType
    // ------------------------------------------
    boolean hasRefundType();
    boolean canChangeRefundType();
    IHRRefundTypeHTR getRefundType();
    void doSetRefundType(IHRRefundTypeHTR selectedRefundType, errorInfo error);
    List<IHRRefundTypeHTR> listAllowedRefundTypes();

    // ------------------------------------------
    // RangeAutofill
    // ------------------------------------------
    boolean hasRangeAutoFill();
    /**
     * Only a has-check and a setter exist for range auto-fill; its description is read through
     * getRangeAutoFillDescription at the end.
     */
    void setIsRangeAutoFill(boolean value);

    // ------------------------------------------
    // OtherTransport
    // ------------------------------------------
    boolean hasOtherTransport();
    /**
     * Other transport and personal car detail have the same four-method shape, both setting
     * through doSet with an errorInfo.
     */
    boolean canChangeOtherTransport();
    boolean getOtherTransport();
    void doSetOtherTransport(boolean otherTransport, errorInfo error);

    boolean hasDetailPersonalCar();
    boolean canChangeDetailPersonalCar();
    boolean getDetailPersonalCar();
    void doSetDetailPersonalCar(boolean detailPersonalCar, errorInfo error);

    // ------------------------------------------
    // IsPersonalCar
    // ------------------------------------------
    boolean canChangeIsPersonalCar();
    boolean hasIsPersonalCar();
    boolean getIsPersonalCar();
    /**
     * Setting the personal car flag takes an errorInfo, unlike the notes and plate setters below.
     */
    void doSetIsPersonalCar(boolean isPersonalCar, errorInfo error);

    // ------------------------------------------
    // PersonalCarNotes
    // ------------------------------------------
    boolean hasPersonalCarNotes();
    boolean canChangePersonalCarNotes();
    /**
     * The notes and licence plate groups each add a hasMandatory check, telling the UI whether an
     * empty value must be refused.
     */
    boolean hasMandatoryPersonalCarNotes();
    void setPersonalCarNotes(String value);
    String getPersonalCarNotes();

    // ------------------------------------------
    // PersonalCarLicensePlate
    // ------------------------------------------
    boolean hasPersonalCarLicensePlate();
    boolean canChangePersonalCarLicensePlate();
    boolean hasMandatoryPersonalCarLicensePlate();
    void setPersonalCarLicensePlate(String value);
    String getPersonalCarLicensePlate();

    // ------------------------------------------
    // OtherTransport
    // ------------------------------------------
    boolean hasMandatoryTransport();

    // ------------------------------------------
    // ContractualTreatment
    // ------------------------------------------
    boolean hasContractualTreatment();
    boolean canChangeContractualTreatment();
    IHRContractualTreatmentHTR getContractualTreatment();
    void setContractualTreatment(IHRContractualTreatmentHTR treatment);
    /**
     * Treatment is chosen from listContractualTreatments and stored through the plain setter,
     * which takes no errorInfo.
     */
    List<IHRContractualTreatmentHTR> listContractualTreatments();

    // ------------------------------------------
    // PartialDayArrival
    // ------------------------------------------
    boolean getArrivaltPartialDay();
    void setArrivalPartialDay(boolean value);

    // ------------------------------------------
    // PartialDayDepart
    // ------------------------------------------
    boolean getDepartPartialDay();
    void setDepartPartialDay(boolean value);


    // ------------------------------------------
    // Summary
    // ------------------------------------------
    int getTravelNumber();
    String getRangeAutoFillDescription();
}
