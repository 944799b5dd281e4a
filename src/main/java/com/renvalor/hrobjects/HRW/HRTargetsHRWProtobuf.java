/*
 * Wraps an HRWTargets protobuf message as a web-service list parameter. factory fills the message
 * with either employee or group identities, depending on the source's mode. The injector methods
 * bind it under the parameter name pTARGETS, either as is or nested inside an approver targets
 * message.
 */
package com.renvalor.hrobjects.HRW;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.renvalor.hrobjects.HREmpIdentListProtobuf;
import com.renvalor.hrobjects.HRWorkflowGroupIdentListProtobuf;
import com.renvalor.hrprotobuf.hrw.HrHrwData;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetRequestsApprover;
import com.renvalor.zinterfaces.parametersinjectors.IParameterInjector;
import com.renvalor.zobjects.parametersinjectors.ParameterInjectorProtobuf;
import com.renvalor.zobjects.webservices.ObjectListParameterItem;
import com.renvalor.zobjects.webservices.ObjectListParameterProtobufItem;

// -------------------------------------------
// HRTargetsHRWProtobuf object (Protocol Buffers)
// -------------------------------------------
public class HRTargetsHRWProtobuf extends ObjectListParameterProtobufItem<HrHrwData.HRWTargets> {
    HRTargetsHRWProtobuf(HrHrwData.HRWTargets pData) {
        super(pData);
    }

    /**
     * Only the Employees and Groups modes set a field; any other mode builds a message with
     * neither set.
     */
    public static HRTargetsHRWProtobuf factory(HRTargetsHRW source)
    {
        HrHrwData.HRWTargets.Builder builder = HrHrwData.HRWTargets.newBuilder();
        switch (source.getMode()) {
            case Employees:
                builder.setEmployees(HREmpIdentListProtobuf.factoryFromTargets(source).getProto());
                break;
            case Groups:
                builder.setGroups(HRWorkflowGroupIdentListProtobuf.factoryFromTargets(source).getProto());
                break;
        }
        return new HRTargetsHRWProtobuf(builder.build());
    }

    @Override
    protected HrHrwData.HRWTargets parseProto(byte[] pData) throws InvalidProtocolBufferException {
        return HrHrwData.HRWTargets.parseFrom(pData);
    }

    /**
     * Returns a wrapper with no message attached.
     */
    public ObjectListParameterItem factoryObjectListParameterItem() {
        return new HRTargetsHRWProtobuf(null);
    }

    private IParameterInjector getParameterInjector(GeneratedMessageV3 content) {
        return new ParameterInjectorProtobuf("pTARGETS", content);
    }

    public IParameterInjector getParameterInjector() {
        return getParameterInjector( getProto());
    }

    /**
     * Uses the same pTARGETS name, but the payload is a GetRequestsApproverTargets message that
     * wraps the targets.
     */
    public IParameterInjector getParameterInjectorApprover() {
        HrWsHrwGetRequestsApprover.GetRequestsApproverTargets.Builder builderApprover = HrWsHrwGetRequestsApprover.GetRequestsApproverTargets.newBuilder();
        builderApprover.setTargets( getProto());
        return getParameterInjector( builderApprover.build());
    }

}
