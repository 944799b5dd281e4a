/*
 * Checks how the status helper maps a communication request's logical status and permissions onto
 * its left and right buttons. Each test builds the helper on a stub request. It then reads
 * visibility, enablement, captions and confirm-dialog flags, or runs a button action. The stub
 * returns fixed values and counts doSendRequest calls in sent, so a send shows up as a change in
 * that counter. The statuses covered are Draft, ToFix, NotSent and New.
 */
package com.renvalor.hruilib.HRC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.HRC.IHRCommunicationBO;
import com.renvalor.hrinterfaces.HRC.IHRCommunicationDocumentRequestInfoUI;
import com.renvalor.hrinterfaces.HRC.IHRCommunicationRequestBO;
import com.renvalor.hrinterfaces.HRC.IHRCommunicationRequestInfoUI;
import com.renvalor.hrinterfaces.enums.BusinessObjectLogicalStatus;
import com.renvalor.hrinterfaces.userprofile.IHRUserProfileSummaryUI;
import com.renvalor.hruilib.HRC.helpers.HRCommunicationRequestActionResult;
import com.renvalor.hruilib.HRC.helpers.HRCommunicationRequestStatusHelper;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The buttons of a communication request follow its logical status: a draft is sent with the
 * right button, a sent request is changed, and a button whose permission is gone does not act.
 */
@RunWith(AppRunner.class)
public class CommunicationRequestStatusTest {

    /** A request with the given status and permissions, counting the sends. */
    private static class Request implements IHRCommunicationRequestBO {
        /**
         * Status and permission flags are set once in the constructor and returned as they are by
         * the matching getters.
         */
        BusinessObjectLogicalStatus status;
        boolean canSend, canChange, canDelete;
        /**
         * Incremented only by doSendRequest; every other do method does nothing.
         */
        int sent;

        Request(BusinessObjectLogicalStatus status, boolean canSend, boolean canChange, boolean canDelete) {
            this.status = status;
            this.canSend = canSend;
            this.canChange = canChange;
            this.canDelete = canDelete;
        }

        @Override public String getKey() { return "R1"; }
        @Override public boolean isPersistent() { return true; }
        @Override public IHRCommunicationBO getCommunicationUI() { return null; }
        @Override public IHRUserProfileSummaryUI getSummary() { return null; }
        @Override public BusinessObjectLogicalStatus getLogicalStatus() { return status; }
        @Override public IHRCommunicationRequestInfoUI getRequestInfo() { return null; }
        @Override public boolean hasRequestHint() { return false; }
        @Override public String getRequestHint(Context context) { return ""; }
        @Override public String getActivityCaption(Context context) { return ""; }
        @Override public IHRCommunicationDocumentRequestInfoUI getDocumentRequestInfo() { return null; }
        /**
         * Always true, whatever the status or flags passed to the constructor.
         */
        @Override public boolean maySaveDraft() { return true; }
        @Override public boolean canSendRequest() { return canSend; }
        @Override public boolean canChangeRequest() { return canChange; }
        @Override public boolean canDeleteRequest() { return canDelete; }
        @Override public void doSaveDraft(errorInfo error) { }
        @Override public void doSaveRequest(errorInfo error) { }
        @Override public void doDeleteRequest(errorInfo error) { }
        /**
         * The one stub action with a visible effect, so the tests can check that a send really
         * happened.
         */
        @Override public void doSendRequest(errorInfo error) { sent++; }
        @Override public String getAnalyticsEventName() { return "hrc_send"; }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void draftIsEditedOnTheLeftAndSentOnTheRight() {
        // Draft, with send and change allowed and delete refused.
        Request draft = new Request(BusinessObjectLogicalStatus.Draft, true, true, false);
        HRCommunicationRequestStatusHelper helper = new HRCommunicationRequestStatusHelper(draft);
        assertTrue(helper.isLeftButtonVisible() && helper.isRightButtonVisible());
        assertEquals("Edit", helper.getLeftButtonCaption(context));
        assertEquals("Send", helper.getRightButtonCaption(context));
        // The right button asks for confirmation before a send.
        assertTrue(helper.hasRightButtonActionConfirmDialog());

        // The action runs directly without showing any dialog. Its result carries the action code
        // and the errorInfo filled during the call.
        HRCommunicationRequestActionResult result = helper.doRightButtonAction(context);
        assertEquals(HRCommunicationRequestStatusHelper.ACTION_SEND, result.getAction());
        assertTrue(result.getErrorInfo().isAllOk());
        // Exactly one call to doSendRequest is expected for a single right-button action.
        assertEquals(1, draft.sent);
    }

    @Test
    public void toFixShowsSendButNeverEnablesIt() {
        // Every permission is granted, yet the right button is expected to be disabled, so for
        // ToFix the enabled state does not follow canSendRequest.
        HRCommunicationRequestStatusHelper helper = new HRCommunicationRequestStatusHelper(
                new Request(BusinessObjectLogicalStatus.ToFix, true, true, true));
        assertTrue(helper.isRightButtonVisible());
        assertFalse(helper.isRightButtonEnabled());
        assertEquals("Fix", helper.getLeftButtonCaption(context));
        // The Fix action on the left needs no confirmation.
        assertFalse(helper.hasLeftButtonActionConfirmDialog());
    }

    /**
     * The test passes only if doLeftButtonAction throws IllegalConditionException.
     */
    @Test(expected = IllegalConditionException.class)
    public void deleteWithoutPermissionThrows() {
        // NotSent with canDelete false: by the test name the left action is a delete, and without
        // that permission it throws instead of acting.
        new HRCommunicationRequestStatusHelper(new Request(BusinessObjectLogicalStatus.NotSent, true, true, false))
                .doLeftButtonAction(RuntimeEnvironment.getApplication());
    }

    @Test
    public void unknownStatusHidesBothButtons() {
        // New with all permissions granted still hides both buttons, so for New visibility does
        // not follow the permissions.
        HRCommunicationRequestStatusHelper helper = new HRCommunicationRequestStatusHelper(
                new Request(BusinessObjectLogicalStatus.New, true, true, true));
        assertFalse(helper.isLeftButtonVisible() || helper.isRightButtonVisible());
        // A hidden button's caption is the empty string, not null.
        assertEquals("", helper.getRightButtonCaption(context));
    }
}
