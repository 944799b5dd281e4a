/*
 * Describes the direct approver's reject action. It keeps the reject-shift icon, label and intent
 * type 2, and sends its intent to RejectRequestDirectApproverService rather than the operator or
 * approver services.
 */
package com.renvalor.hrnotifications.actions.HUT;

import android.content.Context;
import android.content.Intent;

import com.renvalor.hrnotifications.AbsActionDescriptor;
import com.renvalor.hrnotifications.R;
import com.renvalor.hrnotifications.services.HUT.RejectRequestDirectApproverService;

public class RejectDirectRequestApproverAction extends AbsActionDescriptor {
	

	public RejectDirectRequestApproverAction(String p_sActionKey) {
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
		// The service class is the only value that separates the three reject variants.
		return new Intent(p_oContext, RejectRequestDirectApproverService.class);
	}

	@Override
	public int getActionIntentType() {
		return 2;
	}
}
