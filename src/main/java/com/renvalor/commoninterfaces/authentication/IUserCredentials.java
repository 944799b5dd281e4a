package com.renvalor.commoninterfaces.authentication;

/**
 * Credentials a user signs in with: username, password and the domain (site environment).
 */
public interface IUserCredentials
{
    String getUsername();
    String getPassword();
    /**
     * Selects the site environment the credentials are checked against.
     */
    String getDomain();
    /** @return true when the credentials are complete enough to attempt a login */
    boolean isOk();
}
