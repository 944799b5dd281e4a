package com.renvalor.hruilib.HTR.helpers;

import android.content.Context;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hruilib.R;

/**
 * The status of an expense document in the lists, with its badge. A draft is new (0: never sent),
 * changed (1: changed since it was sent), sent (2: on the server as it is here) or refused (3: the
 * server answered its last send with an error); a document of a report (type 1) is in a report (4),
 * whose titles its row already shows, so its badge is hidden.
 */
public final class DraftStatusResolver {

    public static final int STATUS_NEW = 0;
    public static final int STATUS_CHANGED = 1;
    public static final int STATUS_SENT = 2;
    public static final int STATUS_REFUSED = 3;
    public static final int STATUS_IN_REPORT = 4;

    private DraftStatusResolver() {
    }

    public static final class StatusAttributes {
        private final int status;
        private final String description;
        private final int color;
        private final int textColor;

        StatusAttributes(int status, String description, int color, int textColor) {
            this.status = status;
            this.description = description;
            this.color = color;
            this.textColor = textColor;
        }

        public int getStatus() {
            return status;
        }

        public String getDescription() {
            return description;
        }

        public int getColor() {
            return color;
        }

        public int getTextColor() {
            return textColor;
        }

        /**
         * The in-report status is the only one whose badge is hidden.
         */
        public boolean isVisible() {
            return status != STATUS_IN_REPORT;
        }
    }

    /**
     * The order of the checks decides the status. A report document (type 1) wins over everything.
     * Errors come before persistence, so a never-sent document with errors is refused, not new.
     * Local changes are checked only for a document already on the server.
     */
    public static StatusAttributes resolveAttributes(Context context, IHTRDocumentManagerBO document) {
        int status;
        int description;
        int color;
        if (document.getType() == 1) {
            status = STATUS_IN_REPORT;
            description = R.string.htr_draft_status_in_report;
            // Uses the sent colour, though the badge is hidden for this status.
            color = R.color.htr_draft_status_sent;
        } else if (document.hasOwnErrors()) {
            status = STATUS_REFUSED;
            description = R.string.htr_draft_status_refused;
            color = R.color.htr_draft_status_refused;
        } else if (!document.isServerPersistent()) {
            status = STATUS_NEW;
            description = R.string.htr_draft_status_new;
            // New and changed share the "to send" colour and differ only in their text.
            color = R.color.htr_draft_status_to_send;
        } else if (document.hasLocalChanges()) {
            status = STATUS_CHANGED;
            description = R.string.htr_draft_status_changed;
            color = R.color.htr_draft_status_to_send;
        } else {
            status = STATUS_SENT;
            description = R.string.htr_draft_status_sent;
            color = R.color.htr_draft_status_sent;
        }
        // The text colour is the same for every status.
        return new StatusAttributes(status, context.getString(description), context.getColor(color),
                context.getColor(R.color.htr_draft_status_text));
    }
}
