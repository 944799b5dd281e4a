package com.renvalor.hrinterfaces;

/**
 * An information message for the user, received with the login data of a web application and
 * listed by the module configurations.
 */
public interface IHRPostLoginInfoLog {
}
