package com.renvalor.hrinterfaces.userprofile;

/**
 * The summary of the user profile a business object shows.
 */
public interface IHRUserProfileSummaryUI
{
}
