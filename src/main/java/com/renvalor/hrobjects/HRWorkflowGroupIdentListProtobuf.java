/*
 * Wraps a protobuf list of workflow group idents built from HRW targets. The constructor is
 * private, so factoryFromTargets is the only way to get one. It copies the module code, process id
 * and group id of each ident, in the order the targets return them, into a built message that
 * getProto hands out.
 */
package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrprotobuf.hrw.HrHrwData;

/**
 * The workflow groups of HRW targets as a protobuf list.
 */
public class HRWorkflowGroupIdentListProtobuf
{
	private final HrHrwData.HRWorkflowGroupIdentList proto;

	private HRWorkflowGroupIdentListProtobuf(HrHrwData.HRWorkflowGroupIdentList proto)
	{
		this.proto = proto;
	}

	public static HRWorkflowGroupIdentListProtobuf factoryFromTargets(HRTargetsHRW source)
	{
		HrHrwData.HRWorkflowGroupIdentList.Builder builder = HrHrwData.HRWorkflowGroupIdentList.newBuilder();
		// Protobuf string setters throw on null, so every ident must supply non-null process and
		// group ids.
		for (IHRWorkflowGroupIdent ident : source.getWorkflowGroupIdentList().getIdents())
			builder.addGroups(HrHrwData.HRWorkflowGroupIdent.newBuilder()
					.setWfModuleId(ident.getWorkflowModuleId().getHRcode())
					.setProcessId(ident.getProcessId())
					.setGroupId(ident.getGroupId()));
		return new HRWorkflowGroupIdentListProtobuf(builder.build());
	}

	public HrHrwData.HRWorkflowGroupIdentList getProto()
	{
		return proto;
	}
}
