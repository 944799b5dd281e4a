package com.renvalor.hrinterfaces.HTR;

/**
 * An expense type of a company.
 */
public interface IHRExpenseTypeHTR {
}
