package com.renvalor.commoninterfaces.progresspublisher;

import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

/**
 * Receives progress messages from a long operation, typically to show them in a progress dialog.
 */
public interface IProgressPublisher
{
    /** Publishes a message from a string resource formatted with the arguments. */
    void publishProgressInfo(@StringRes int stringResId, Object... formatArgs);

    /** Publishes a message from a plurals resource for the quantity, formatted with the arguments. */
    void publishProgressPluralsInfo(@PluralsRes int pluralsResId, int quantity, Object... formatArgs);

    /** @return true when the publisher shows a percentage rather than an indeterminate progress */
    boolean canPublishPercentage();
}
