/*
 * Holds a geo group record keyed by company and geo group id, filled from a protobuf record and
 * convertible back into a key message.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.dblib.DbDao;
import com.renvalor.hrobjects.dao.HRGeoGroupHTRDAO;
import com.renvalor.hrprotobuf.htr.HrHtrData;

public class HRGeoGroupHTR extends HRGeoGroupHTRDAO
{
    @Override public DbDao factoryNew() { return new HRGeoGroupHTR(); }

    /**
     * Both key parts are trimmed, while the description is kept exactly as received.
     */
    public void fromProto(HrHtrData.HTRGeoGroupRecord geoGroupIdentProto)
    {
        company_id = geoGroupIdentProto.getKey().getCompanyId().trim();
        geo_group_id = geoGroupIdentProto.getKey().getGeoGroupId().trim();
        description = geoGroupIdentProto.getData().getDescription();
    }

    public HrHtrData.HTRGeoGroupIdent getIdent()
    {
        return HrHtrData.HTRGeoGroupIdent.newBuilder()
                .setCompanyId(getCompanyId())
                .setGeoGroupId(getGeoGroupId())
                .build();
    }

}
