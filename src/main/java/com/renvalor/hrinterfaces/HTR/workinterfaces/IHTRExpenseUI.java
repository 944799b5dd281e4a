package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHRCarModelHTR;
import com.renvalor.hrinterfaces.HTR.IHRCarTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRExpenseTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRExpenseTypeHTRDetection;
import com.renvalor.hrinterfaces.HTR.IHRRefundTypeHTR;
import com.renvalor.hrinterfaces.IHRBidirectionalErrors;

import java.util.List;

/**
 * One expense of a document: its date and type, and for a mileage refund its route, refund type,
 * car, licence plate and mileage (the refund amount follows the mileage).
 */
public interface IHTRExpenseUI extends IHRBidirectionalErrors {

    IHRDate getDate();

    IHRExpenseTypeHTR getExpenseType();

    boolean canChange();

    /**
     * The dates the expense may fall on.
     */
    IHRDateRange getAllowedDates();

    /** Sets the date when it is an allowed one: true when set. */
    boolean doSetDate(IHRDate date, errorInfo error);

    boolean hasRoute();

    IHRExpenseTypeHTRDetection getRoute();

    List<IHRExpenseTypeHTRDetection> listAllowedRoutes();

    void doSetRoute(IHRExpenseTypeHTRDetection route, errorInfo error);

    /**
     * Refund type, car type and car model each come as a can-change flag, a getter, the allowed
     * values and a setter that reports through error.
     */
    boolean canChangeRefundType();

    IHRRefundTypeHTR getRefundType();

    List<IHRRefundTypeHTR> listAllowedRefundTypes();

    void doSetRefundType(IHRRefundTypeHTR refundType, errorInfo error);

    boolean canChangeCarType();

    IHRCarTypeHTR getCarType();

    List<IHRCarTypeHTR> listAllowedCarTypes();

    void doSetCarType(IHRCarTypeHTR carType, errorInfo error);

    /**
     * Car models depend on the car type already set, so set the type first.
     */
    boolean canChangeCarModel();

    IHRCarModelHTR getCarModel();

    /** The car models of the car type set. */
    List<IHRCarModelHTR> doListAllowedCarModels(errorInfo error);

    void doSetCarModel(IHRCarModelHTR carModel, errorInfo error);

    boolean hasLicensePlate();

    String getLicensePlate();

    void setLicensePlate(String licensePlate);

    boolean canChangeMileage();

    /**
     * Whole units of getDistanceUnit(), in kilometres or miles.
     */
    int getMileage();

    /**
     * The refund amount follows the mileage set here.
     */
    void doSetMileage(int mileage, errorInfo error);

    /** 1 kilometres, 2 miles (MeasurementUnits). */
    int getDistanceUnit();

    /**
     * Amount and currency of the expense.
     */
    IHTRExpenseAmountBlockUI AmountBlock();

    String getNotes();

    void setNotes(String notes);

    boolean validate(Context context, errorInfo error);

    void doSave(errorInfo error);
}
