package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrobjects.HTR.HTRTravelHead;
import com.renvalor.hrobjects.HTR.HTRTravelRoute;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendDataTravel;
import com.renvalor.hrremotedatalib.ws.HRWebServicePayloadParameterProtobuf;

/**
 * Collects the travel heads and route points changed on the device into one protobuf request,
 * each with its change.
 */
public class HRwsHTRSendDataTravelParameter extends HRWebServicePayloadParameterProtobuf<HrWsHtrSendDataTravel.SendDataTravelParameter> {

    private final HrWsHtrSendDataTravel.SendDataTravelParameter.Builder builder = HrWsHtrSendDataTravel.SendDataTravelParameter.newBuilder();

    @Override
    protected HrWsHtrSendDataTravel.SendDataTravelParameter factoryProtoFromBytes(byte[] bytes) throws Exception {
        return HrWsHtrSendDataTravel.SendDataTravelParameter.parseFrom(bytes);
    }

    @Override
    protected HrWsHtrSendDataTravel.SendDataTravelParameter buildProto() {
        return builder.build();
    }

    @Override
    public void putElement(DbDao dao, errorInfo errorInfo) {
        if (dao instanceof HTRTravelHead) {
            HTRTravelHead head = (HTRTravelHead) dao;
            builder.addHeads(HrWsHtrSendDataTravel.SendDataTravelParameter.HeadOperation.newBuilder()
                    .setRecord((HrHtrDataTravel.HTRTravelHeadRecord) head.toProto()).setStatus(head.getProto_RecordSendStatus()));
        } else {
            HTRTravelRoute route = (HTRTravelRoute) dao;
            builder.addRoutes(HrWsHtrSendDataTravel.SendDataTravelParameter.RouteOperation.newBuilder()
                    .setRecord((HrHtrDataTravel.HTRTravelRouteRecord) route.toProto()).setStatus(route.getProto_RecordSendStatus()));
        }
    }

    @Override
    public boolean hasElements() {
        return builder.getHeadsCount() > 0 || builder.getRoutesCount() > 0;
    }
}
