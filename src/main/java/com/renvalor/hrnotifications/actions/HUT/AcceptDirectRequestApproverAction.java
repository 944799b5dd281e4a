/*
 * Describes the direct approver's accept action. It reuses the accept-shift icon, label and intent
 * type 2, and routes the intent to AcceptRequestDirectApproverService instead of the operator or
 * approver services.
 */
package com.renvalor.hrnotifications.actions.HUT;

import android.content.Context;
import android.content.Intent;

import com.renvalor.hrnotifications.AbsActionDescriptor;
import com.renvalor.hrnotifications.R;
import com.renvalor.hrnotifications.services.HUT.AcceptRequestDirectApproverService;

public class AcceptDirectRequestApproverAction extends AbsActionDescriptor {
	
	public AcceptDirectRequestApproverAction(String p_sActionKey) {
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
		// The service class is the only value that separates the three accept variants.
		return new Intent(p_oContext, AcceptRequestDirectApproverService.class);
	}

	@Override
	public int getActionIntentType() {
		return 2;
	}
}
