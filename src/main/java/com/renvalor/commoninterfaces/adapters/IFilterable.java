package com.renvalor.commoninterfaces.adapters;

/**
 * An item that a list filter can match against the text typed by the user.
 */
public interface IFilterable
{
    /** @return the text the filter searches in */
    String getFilterTarget();
}
