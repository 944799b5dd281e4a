/*
 * Describes an attachment of one travel service, such as car rental, ticket or hotel, tied to its
 * travel and document. It extends the diff and unique-id contracts for adapter use. Looking up the
 * service or the document takes an errorInfo for reporting failures.
 */
package com.renvalor.hrinterfaces.HTR;

import androidx.annotation.IntDef;

import com.renvalor.commoninterfaces.adapters.IDiffUtilsTarget;
import com.renvalor.commoninterfaces.adapters.IUniqueIdentifiable;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceBO;
import com.renvalor.zinterfaces.dms.IZDms;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IHTRTravelServiceAttachmentInfo extends IUniqueIdentifiable, IDiffUtilsTarget<IHTRTravelServiceAttachmentInfo> {
    /**
     * A source-retained IntDef used only by lint: an int annotated with HTRTravelService is
     * checked against the three constants below, and flag = true also accepts them combined with
     * bitwise operators.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = { HTR_TRAVEL_SERVICE_CAR_RENTAL, HTR_TRAVEL_SERVICE_TICKET, HTR_TRAVEL_SERVICE_HOTEL },
    flag = true)
    @interface HTRTravelService {}
    int HTR_TRAVEL_SERVICE_CAR_RENTAL = 0;
    int HTR_TRAVEL_SERVICE_TICKET = 1;
    int HTR_TRAVEL_SERVICE_HOTEL = 2;

    IHTRTravelBO getTravel();
    /**
     * Unlike getTravel and getDescription, these two lookups take an errorInfo, so callers must
     * check it as well as the returned value.
     */
    IHTRTravelServiceBO getService(errorInfo error);
    IZDms getDms(errorInfo error);
    String getDescription();

}
