package com.renvalor.commoninterfaces.error;

import android.content.Context;

import java.util.List;

/**
 * A collection of errors, warnings and information messages produced by an operation.
 */
public interface IErrorInfo
{
    /** @return true when no error has been collected (warnings and information are allowed) */
    boolean isAllOk();
    /**
     * Unlike isAllOk, this asks only about errors.
     */
    boolean hasErrors();
    boolean hasWarnings();
    boolean hasInformation();
    /**
     * AuthenticationResult.getAuthenticationResult reads the items in this order and stops at the
     * first mapped type.
     */
    List<? extends IErrorItem> getErrorsList();
    String toString(Context context);
}
