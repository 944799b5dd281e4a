/*
 * Describes the operator's accept action for a shift change request. It pairs the accept-shift
 * icon and label with an intent that starts AcceptRequestOperatorService, and passes the action
 * key to AbsActionDescriptor.
 */
package com.renvalor.hrnotifications.actions.HUT;

import android.content.Context;
import android.content.Intent;

import com.renvalor.hrnotifications.AbsActionDescriptor;
import com.renvalor.hrnotifications.R;
import com.renvalor.hrnotifications.services.HUT.AcceptRequestOperatorService;

public class AcceptChangeShiftAction extends AbsActionDescriptor {
	
	public AcceptChangeShiftAction(String p_sActionKey) {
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
		return new Intent(p_oContext, AcceptRequestOperatorService.class);
	}

	@Override
	public int getActionIntentType() {
		// Returns type 2, like the other accept and reject actions, while the read actions return
		// 1.
		return 2;
	}
}
