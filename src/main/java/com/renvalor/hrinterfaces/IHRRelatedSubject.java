package com.renvalor.hrinterfaces;

/**
 * A subject a request is related to.
 */
public interface IHRRelatedSubject
{
}
