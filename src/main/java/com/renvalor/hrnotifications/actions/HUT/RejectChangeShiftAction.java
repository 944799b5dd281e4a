/*
 * Describes the operator's reject action for a shift change request. It pairs the reject-shift
 * icon and label with an intent that starts RejectRequestOperatorService, using intent type 2.
 */
package com.renvalor.hrnotifications.actions.HUT;

import android.content.Context;
import android.content.Intent;

import com.renvalor.hrnotifications.AbsActionDescriptor;
import com.renvalor.hrnotifications.R;
import com.renvalor.hrnotifications.services.HUT.RejectRequestOperatorService;

public class RejectChangeShiftAction extends AbsActionDescriptor {
	
	public RejectChangeShiftAction(String p_sActionKey) {
		super(p_sActionKey);
	}

	@Override
	public int getIcon() {
		// The reject variants share this drawable, just as the accept variants share
		// icon_accept_change_shift.
		return R.drawable.icon_reject_change_shift;
	}
	
	@Override
	public String getText(Context p_oContext) {
		return p_oContext.getString(R.string.reject_shift);	
	}
	
	@Override
	public Intent getActionIntent(Context p_oContext) {
		return new Intent(p_oContext, RejectRequestOperatorService.class);
	}

	@Override
	public int getActionIntentType() {
		return 2;
	}
}
