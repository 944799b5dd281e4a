package com.renvalor.notificationsmanager;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.IHRUser;
import com.renvalor.hrnotificationsinterfaces.IHRNotificationDescriptor;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.app.AppConfiguration;

public class NotificationValidator {

	/*
	Check that the user is still logged to receive the notification
	Check that the user's id is equal to user's id recipient
	Check that the recipient module is enabled
	 */
	public boolean canManagerNotify(IHRNotificationDescriptor notificationDescriptor, errorInfo ei) {
		IHRUser ihrUser = HRAppBasket.get().getCurrentUser(ei);
		// A non-null user is still rejected if the lookup reported an error in ei, and the generic
		// message is added on top of that error.
		if (ihrUser == null || !ei.isAllOk()) {
			ei.addError("No user currently logged to receive notification");
			return false;
		}
		// Compared with !=, so ids are treated as primitive values here; equal ids pass.
		if (ihrUser.getUserId() != notificationDescriptor.getUserId()) {
			errorItem errItem = new errorItem();
			errItem.setNativeErrorMessageWithParams("Current logged user (id:%1$s) does not match notification user recipient (id:%2$s)",
							ihrUser.getUserId(), notificationDescriptor.getUserId());
			ei.addError(errItem);
			return false;
		}
		// Assumes getModule returns a module for every id a descriptor can carry.
		if (!AppConfiguration.getModel().getModule(notificationDescriptor.getModuleId()).isEnabled()) {
			errorItem errItem = new errorItem();
			errItem.setNativeErrorMessageWithParams("Recipient module (id:%1$s) is currently not enabled",
							notificationDescriptor.getModuleId());
			ei.addError(errItem);
			return false;
		}
		return true;
	}

}
