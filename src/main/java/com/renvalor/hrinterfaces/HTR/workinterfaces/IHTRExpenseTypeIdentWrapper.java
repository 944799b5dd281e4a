package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * The key of an expense type (company, type); two wrappers of the same key are equal.
 */
public interface IHTRExpenseTypeIdentWrapper {
}
