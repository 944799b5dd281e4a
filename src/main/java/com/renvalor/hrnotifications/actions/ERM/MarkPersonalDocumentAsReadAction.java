/*
 * Describes the notification action that marks a personal document as read. It shares the
 * mark_as_read label with the communication action but builds its intent for
 * MarkPersonalDocumentAsReadService.
 */
package com.renvalor.hrnotifications.actions.ERM;

import android.content.Context;
import android.content.Intent;

import com.renvalor.hrnotifications.AbsActionDescriptor;
import com.renvalor.hrnotifications.R;
import com.renvalor.hrnotifications.services.ERM.MarkPersonalDocumentAsReadService;

public class MarkPersonalDocumentAsReadAction extends AbsActionDescriptor {

	public MarkPersonalDocumentAsReadAction(String p_sActionKey) {
		super(p_sActionKey);
	}
	
	@Override
	public int getIcon() {
		return 0;
	}
	
	@Override
	public String getText(Context p_oContext) {
		return p_oContext.getString(R.string.mark_as_read);
	}
	
	@Override
	public Intent getActionIntent(Context p_oContext) {
		return new Intent(p_oContext, MarkPersonalDocumentAsReadService.class);
	}

	@Override
	public int getActionIntentType() {
		// Type 1 is the value both read actions use; every accept and reject action here returns
		// 2.
		return 1;
	}
}
