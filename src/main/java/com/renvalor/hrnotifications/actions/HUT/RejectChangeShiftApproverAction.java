/*
 * Describes the approver's reject action for a shift change request. Its icon, label and intent
 * type match the operator's reject action, but its intent starts RejectRequestApproverService.
 */
package com.renvalor.hrnotifications.actions.HUT;

import android.content.Context;
import android.content.Intent;

import com.renvalor.hrnotifications.AbsActionDescriptor;
import com.renvalor.hrnotifications.R;
import com.renvalor.hrnotifications.services.HUT.RejectRequestApproverService;

public class RejectChangeShiftApproverAction extends AbsActionDescriptor {
	

	public RejectChangeShiftApproverAction(String p_sActionKey) {
		super(p_sActionKey);
	}

	@Override
	public int getIcon() {
		return R.drawable.icon_reject_change_shift;
	}
	
	@Override
	public String getText(Context p_oContext) {
		return p_oContext.getString(R.string.reject_shift);	
	}
	
	@Override
	public Intent getActionIntent(Context p_oContext) {
		// Only this target service sets it apart from RejectChangeShiftAction.
		return new Intent(p_oContext, RejectRequestApproverService.class);
	}

	@Override
	public int getActionIntentType() {
		return 2;
	}
}
