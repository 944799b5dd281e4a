/*
 * Builds a protobuf employee ident list from the employee idents of HRW targets and keeps the
 * built message; the private constructor leaves factoryFromTargets as the way to create one.
 */
package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.hrw.HrHrwData;

/**
 * The employees of HRW targets as a protobuf list.
 */
public class HREmpIdentListProtobuf
{
	private final HrHrwData.HREmployeeIdentList proto;

	private HREmpIdentListProtobuf(HrHrwData.HREmployeeIdentList proto)
	{
		this.proto = proto;
	}

	public static HREmpIdentListProtobuf factoryFromTargets(HRTargetsHRW source)
	{
		HrHrwData.HREmployeeIdentList.Builder builder = HrHrwData.HREmployeeIdentList.newBuilder();
		// Each ident becomes one entry with its company and employee id, in the order of the
		// targets' list; duplicates are kept.
		for (IHREmpIdent ident : source.getEmpIdentList().getEmpIdents())
			builder.addEmployees(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId(ident.getCompanyId()).setEmployeeId(ident.getEmpId()));
		return new HREmpIdentListProtobuf(builder.build());
	}

	public HrHrwData.HREmployeeIdentList getProto()
	{
		return proto;
	}
}
