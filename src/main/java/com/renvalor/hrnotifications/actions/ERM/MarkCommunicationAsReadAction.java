/*
 * Describes the notification action that marks a communication as read. Its label comes from the
 * mark_as_read string, and its intent targets MarkCommunicationAsReadService, with the action key
 * handed up to AbsActionDescriptor.
 */
package com.renvalor.hrnotifications.actions.ERM;

import android.content.Context;
import android.content.Intent;

import com.renvalor.hrnotifications.AbsActionDescriptor;
import com.renvalor.hrnotifications.R;
import com.renvalor.hrnotifications.services.ERM.MarkCommunicationAsReadService;

public class MarkCommunicationAsReadAction extends AbsActionDescriptor {

	public MarkCommunicationAsReadAction(String p_sActionKey) {
		super(p_sActionKey);
	}
	
	@Override
	public int getIcon() {
		// Returns 0 instead of a drawable resource ID, unlike the accept and reject actions.
		return 0;
	}
	
	@Override
	public String getText(Context p_oContext) {
		return p_oContext.getString(R.string.mark_as_read);
	}
	
	@Override
	public Intent getActionIntent(Context p_oContext) {
		return new Intent(p_oContext, MarkCommunicationAsReadService.class);
	}

	@Override
	public int getActionIntentType() {
		return 1;
	}

}
