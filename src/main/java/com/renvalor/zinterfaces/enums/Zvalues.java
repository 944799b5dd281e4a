package com.renvalor.zinterfaces.enums;

/**
 * Constant values shared by the z libraries.
 */
public class Zvalues {

    /**
     * Private so the class is never instantiated; it only groups the nested constant classes.
     */
    private Zvalues() {
    }

    /**
     * Values about the site's web services and web pages.
     */
    public static class WebService {

        /**
         * Private for the same reason: only the static login and web-app path lists are used.
         */
        private WebService() {
        }

        /**
         * Paths, relative to the site base path, of the site's own login pages. The external
         * authentication web view must never land on them: reaching one means the external login
         * did not hand back a token.
         */
        public static final String[] SP_LOGIN_URLS = {
                "/jsp/login.jsp",
                "/servlet/cp_login"
        };

        /**
         * Paths, relative to the site base path, of the site's web application. Reaching one
         * from the external authentication web view means the site opened its web session
         * instead of returning to the app.
         */
        public static final String[] SP_WEBAPP_URLS = {
                "/jsp/home.jsp",
                "/servlet/SPPortalHome"
        };
    }
}
