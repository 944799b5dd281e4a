/*
 * Converts in both directions between the HR library's date, time and enum types and the protobuf
 * messages and enums used on the wire, through static methods that hold no state. Unset values map
 * to the zero form on the other side. Timestamps of one second or less, non-positive julian days
 * or epoch millis, and year-months with a non-positive part all come back as zero or empty
 * objects, while zero HR dates leave the julian field unset. Enum mappings are plain switches:
 * values without a case become UNRECOGNIZED, or a fixed fallback for error level and distance
 * unit.
 */
package com.renvalor.hrremotedatalib;

import com.google.protobuf.Timestamp;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.commoninterfaces.enums.ErrorLevel;
import com.renvalor.commoninterfaces.sync.IBidirectionalObject;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.datetime.HRYearMonth;
import com.renvalor.commonprotobuf.CommonEnums;
import com.renvalor.commonprotobuf.DateTimeTypes;
import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.hrprotobuf.courses.CoursesEnums;
import com.renvalor.hrprotobuf.htr.HrHtrEnums;

import seling.gestione_corsi.service_model.EnelGestioneCorsi;

public final class ProtobufConverters {
    /**
     * @brief Get IHRDateTime object from Timestamp object
     */
    public static IHRDateTime getHRDateTime(Timestamp value) {
        // Starting from the zero date-time means a timestamp of 0 or 1 second is returned as zero
        // rather than as an instant right after the epoch.
        IHRDateTime res = HRDateTime.zero();
        long seconds = value.getSeconds();
        // Only the seconds field is read, so nanos are dropped. Seconds are multiplied by 1000 in
        // long arithmetic, e.g. 1600000000 s becomes 1600000000000 ms.
        if (seconds > 1)
            res = new HRDateTime(seconds * 1000L);
        return res;
    }

    /**
     * @brief Gets a HRDate ojbect from timestamp
     */
    public static IHRDate getHRDate(Timestamp value) {
        IHRDate res = HRDate.zero();
        // Repeats the threshold of getHRDateTime so an unset timestamp yields HRDate.zero() rather
        // than the date part of HRDateTime.zero().
        if (value.getSeconds() > 1)
            res = getHRDateTime(value).getDate();
        return res;
    }

    /**
     * @brief Gets a HRTime object from timestamp
     */
    public static IHRTime getHRTime(Timestamp value) {
        // Has no zero check of its own: an unset timestamp gives the time part of
        // HRDateTime.zero().
        return getHRDateTime(value).getTime();
    }

    public static Timestamp getTimestamp(IHRDateTime value) {
        // Integer division drops sub-second millis and nanos stay unset, e.g. 1500 ms is sent as 1
        // s, which getHRDateTime then reads back as zero because it is not above 1.
        return Timestamp.newBuilder().setSeconds(value.toMillisSinceEpoch() / 1000).build();
    }

    /**
     * Reads base-16 text, e.g. "ff" gives 255; non-hex text throws NumberFormatException.
     */
    public static long parseCrcHex(java.lang.String crcHex) throws NumberFormatException {
        return Long.parseLong(crcHex, 16);
    }

    public static String buildCrcHex(long crc) {
        // Writes lowercase hex without leading zeros, e.g. 255 gives "ff", the form parseCrcHex
        // reads back.
        return Long.toHexString(crc);
    }

    public static IHRDate parse(DateTimeTypes.Date protoDate) {
        HRDate date = HRDate.zero();
        // Zero or negative julian days give HRDate.zero(); a positive count is converted first so
        // its year can be checked.
        if (protoDate.getJulianDays() > 0) {
            HRDate d = new HRDate(protoDate.getJulianDays());
            // Dates in year[0 - 1000] are returned as zero
            if (d.getYear() > 1000)
                date = d;
        }
        return date;
    }

    public static DateTimeTypes.Date parse(IHRDate hrDate) {
        DateTimeTypes.Date.Builder builder = DateTimeTypes.Date.newBuilder();
        // A zero date leaves julianDays unset instead of writing the zero date's own julian day.
        if (!hrDate.isZero())
            builder.setJulianDays(hrDate.getJulianDay());
        return builder.build();
    }

    public static DateTimeTypes.DateTime parse(IHRDateTime hrDateTime) {
        // There is no zero check here, unlike parse(IHRDate): the millis of a zero date-time are
        // sent as they are.
        return DateTimeTypes.DateTime.newBuilder()
                .setEpochMillis(hrDateTime.toMillisSinceEpoch())
                .build();
    }

    public static IHRDateTime parse(DateTimeTypes.DateTime dateTime) {
        IHRDateTime res = HRDateTime.zero();
        // Only positive millis build a date-time; 0 and any instant before the epoch come back as
        // HRDateTime.zero().
        if (dateTime.getEpochMillis() > 0) {
            res = new HRDateTime(dateTime.getEpochMillis());
        }
        return res;
    }

    public static DateTimeTypes.YearMonth parse(IHRYearMonth yearMonth) {
        // Both parts are copied unchecked; parse(YearMonth) turns a non-positive year or month
        // back into an empty HRYearMonth.
        return DateTimeTypes.YearMonth.newBuilder()
                .setMonth(yearMonth.getMonth())
                .setYear(yearMonth.getYear())
                .build();
    }

    public static IHRYearMonth parse(DateTimeTypes.YearMonth yearMonth) {
        // If either part is non-positive, e.g. a set year with month 0, the no-argument
        // HRYearMonth is returned instead of a partial value.
        if ((yearMonth.getYear() <= 0) || (yearMonth.getMonth() <= 0)) {
            return new HRYearMonth();
        }
        return new HRYearMonth(yearMonth.getYear(), yearMonth.getMonth());
    }

    /**
     * Codes 0, 1 and 2 mean must-change, valid and expired; any other code becomes UNRECOGNIZED.
     */
    public static CommonEnums.PasswordStatus PasswordStatus_fromHRcodeERM(int  hrcode){
        CommonEnums.PasswordStatus hres;
        switch (hrcode){
            case 0:
                hres = CommonEnums.PasswordStatus.PasswordMustChange;
                break;
            case 1:
                hres = CommonEnums.PasswordStatus.PasswordValid;
                break;
            case 2:
                hres = CommonEnums.PasswordStatus.PasswordExpired;
                break;
            default:
                hres = CommonEnums.PasswordStatus.UNRECOGNIZED;
        }
        return hres;
    }

    /**
     * Codes 0, 1 and 2 mean unspecified, valid and expired; other codes, negatives included, give
     * UNRECOGNIZED.
     */
    public static CommonEnums.LicenseStatus LicenseStatus_fromHRcode(int hrVal){
        CommonEnums.LicenseStatus hres;
        switch (hrVal){
            case 0:
                hres = CommonEnums.LicenseStatus.LicenseUnspecified;
                break;
            case 1:
                hres = CommonEnums.LicenseStatus.LicenseValid;
                break;
            case 2:
                hres = CommonEnums.LicenseStatus.LicenseExpired;
                break;
            default:
                hres = CommonEnums.LicenseStatus.UNRECOGNIZED;
        }
        return hres;
    }

    public static CoursesEnums.CourseType parse(EnelGestioneCorsi.CourseType courseType) {
        // Any constant other than INTERNAL and EXTERNAL falls to UNRECOGNIZED; a null argument
        // throws NullPointerException at the switch.
        switch (courseType) {
            case INTERNAL:
                return CoursesEnums.CourseType.CourseInternal;
            case EXTERNAL:
                return CoursesEnums.CourseType.CourseExternal;
            default:
                return CoursesEnums.CourseType.UNRECOGNIZED;
        }
    }

    /**
     * Inverse of parse(RegType): enter and exit pair with ENTER and EXIT, and anything else gives
     * UNRECOGNIZED.
     */
    public static EnelGestioneCorsi.RegType parse(CommonEnums.StampDirection courseType) {
        switch (courseType) {
            case DirectionEnter:
                return EnelGestioneCorsi.RegType.ENTER;
            case DirectionExit:
                return EnelGestioneCorsi.RegType.EXIT;
            default:
                return EnelGestioneCorsi.RegType.UNRECOGNIZED;
        }
    }

    public static CommonEnums.StampDirection parse(EnelGestioneCorsi.RegType regType) {
        switch (regType) {
            case ENTER:
                return CommonEnums.StampDirection.DirectionEnter;
            case EXIT:
                return CommonEnums.StampDirection.DirectionExit;
            default:
                return CommonEnums.StampDirection.UNRECOGNIZED;
        }
    }

    /**
     * BADGE pairs with SourceToken and WEBAPP with SourceServerSELESTA. parse(CourseStampSource)
     * applies the reverse pairing, so these three values round-trip.
     */
    public static CoursesEnums.CourseStampSource parse(EnelGestioneCorsi.RegMode regMode) {
        switch (regMode) {
            case BADGE:
                return CoursesEnums.CourseStampSource.SourceToken;
            case APP:
                return CoursesEnums.CourseStampSource.SourceApp;
            case WEBAPP:
                return CoursesEnums.CourseStampSource.SourceServerSELESTA;
            default:
                return CoursesEnums.CourseStampSource.UNRECOGNIZED;
        }
    }

    public static EnelGestioneCorsi.RegMode parse(CoursesEnums.CourseStampSource courseStampSource) {
        switch (courseStampSource) {
            case SourceToken:
                return EnelGestioneCorsi.RegMode.BADGE;
            case SourceApp:
                return EnelGestioneCorsi.RegMode.APP;
            case SourceServerSELESTA:
                return EnelGestioneCorsi.RegMode.WEBAPP;
            default:
                return EnelGestioneCorsi.RegMode.UNRECOGNIZED;
        }
    }

    /**
     * Each of the five levels has a matching severity; only a value outside them reaches
     * UNRECOGNIZED.
     */
    public static CommonEnums.ErrorLevel parse(ErrorLevel errorLevel) {
        switch (errorLevel) {
            case NONE:
                return CommonEnums.ErrorLevel.SeverityNone;
            case INFORMATIONAL:
                return CommonEnums.ErrorLevel.SeverityInformational;
            case WARNING:
                return CommonEnums.ErrorLevel.SeverityWarning;
            case ERROR:
                return CommonEnums.ErrorLevel.SeverityError;
            case EXCEPTION:
                return CommonEnums.ErrorLevel.SeverityException;
            default:
                return CommonEnums.ErrorLevel.UNRECOGNIZED;
        }
    }

    /**
     * Unknown severities fall back to NONE instead of an unrecognized value, so an unexpected
     * proto value reads as no error.
     */
    public static ErrorLevel parse(CommonEnums.ErrorLevel errorLevel) {
        switch (errorLevel) {
            case SeverityNone:
                return ErrorLevel.NONE;
            case SeverityInformational:
                return ErrorLevel.INFORMATIONAL;
            case SeverityWarning:
                return ErrorLevel.WARNING;
            case SeverityError:
                return ErrorLevel.ERROR;
            case SeverityException:
                return ErrorLevel.EXCEPTION;
            default:
                return ErrorLevel.NONE;
        }
    }

    /**
     * Maps the local-modified code to a record status: 1 inserted, 2 updated, 3 deleted, 5
     * unchanged. 0, 4 and any other code give UNRECOGNIZED.
     */
    public static WebServiceResponses.RecordStatus getRecordStatus(IBidirectionalObject bbObject) {
        switch (bbObject.getLocalModified()) {
            case 1:
                return WebServiceResponses.RecordStatus.RecordStatusInserted;
            case 2:
                return WebServiceResponses.RecordStatus.RecordStatusUpdated;
            case 3:
                return WebServiceResponses.RecordStatus.RecordStatusDeleted;
            case 5:
                return WebServiceResponses.RecordStatus.RecordStatusUnchanged;
            default:
                return WebServiceResponses.RecordStatus.UNRECOGNIZED;
        }
    }

    /**
     * Code 1 is kilometers and 2 is miles; other codes give UNRECOGNIZED.
     */
    public static HrHtrEnums.HTRDistanceUnit parse(int hh) {
        switch (hh) {
            case 1:
                return HrHtrEnums.HTRDistanceUnit.DistanceUnitKilometers;
            case 2:
                return HrHtrEnums.HTRDistanceUnit.DistanceUnitMiles;
            default:
                return HrHtrEnums.HTRDistanceUnit.UNRECOGNIZED;
        }
    }

    /**
     * Inverse of parse(int). Any other unit, UNRECOGNIZED included, returns 0, which parse(int)
     * turns back into UNRECOGNIZED.
     */
    public static int parse(HrHtrEnums.HTRDistanceUnit hhDistanceUnit) {
        switch (hhDistanceUnit) {
            case DistanceUnitKilometers:
                return 1;
            case DistanceUnitMiles:
                return 2;
            default:
                return 0;
        }
    }

}
