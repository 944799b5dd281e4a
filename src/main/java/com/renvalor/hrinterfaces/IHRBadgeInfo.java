package com.renvalor.hrinterfaces;

import android.os.Parcelable;

/**
 * Badge (identification tag) of a person: the system id, the tag id and the token type.
 */
public interface IHRBadgeInfo extends Parcelable {

    /**
     * Both ids are strings, and isEmpty checks both of them.
     */
    String getSystemId();

    String getTagId();

    IHRIdTag.TokenType getTagType();

    /**
     * True when both system id and tag id are empty.
     */
    boolean isEmpty();
}
