package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * What a card transaction can be linked to (an expense document or a travel).
 */
public interface IHTRLinkedTransactionObject {

    String getLinkedObjectDescription(Context context);

    boolean maySaveLinkedObject();

    /**
     * Reports through error why the object cannot be saved.
     */
    boolean canSaveLinkedObject(Context context, errorInfo error);

    void doSaveLinkedObject(errorInfo error);
}
