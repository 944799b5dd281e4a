package com.renvalor.hrinterfaces.enums;

/**
 * Logical status of a business object as the screens show it; the buttons of a request follow
 * its value (see HRCommunicationRequestStatusHelper).
 */
public enum BusinessObjectLogicalStatus
{
    Unknown (0),
    New (1),
    Editing (2),
    Draft (3),
    Sent (4),
    NotSent (5),
    ToFix (6),
    Rejected (7);

    /**
     * Values are explicit and independent of declaration order, so reordering the constants leaves
     * getValue unchanged.
     */
    private final int value;

    BusinessObjectLogicalStatus(int value) { this.value = value; }

    public int getValue() { return value; }
}
