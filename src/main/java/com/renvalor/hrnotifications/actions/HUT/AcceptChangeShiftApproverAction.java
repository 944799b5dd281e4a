/*
 * Describes the approver's accept action for a shift change request. Its icon, label and intent
 * type match the operator's accept action, but the intent starts AcceptRequestApproverService.
 */
package com.renvalor.hrnotifications.actions.HUT;

import android.content.Context;
import android.content.Intent;

import com.renvalor.hrnotifications.AbsActionDescriptor;
import com.renvalor.hrnotifications.R;
import com.renvalor.hrnotifications.services.HUT.AcceptRequestApproverService;

public class AcceptChangeShiftApproverAction extends AbsActionDescriptor {
	
	public AcceptChangeShiftApproverAction(String p_sActionKey) {
		super(p_sActionKey);
	}

	@Override
	public int getIcon() {
		return R.drawable.icon_accept_change_shift;
	}
	
	@Override
	public String getText(Context p_oContext) {
		return p_oContext.getString(R.string.accept_shift);
	}
	
	@Override
	public Intent getActionIntent(Context p_oContext) {
		// Only this target service sets it apart from AcceptChangeShiftAction.
		return new Intent(p_oContext, AcceptRequestApproverService.class);
	}

	@Override
	public int getActionIntentType() {
		return 2;
	}
}
