package com.renvalor.hrinterfaces.HRW;

/**
 * A justification behaviour a request may be given.
 */
public interface IHRRequestJustificationBehaviourItem
{
}
