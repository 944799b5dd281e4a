/*
 * Holds the app-wide login state as a lazily created singleton: the authentication status, the
 * logged user and that user's subject record. setLoggedUser fills the user and subject from
 * credentials under a write lock, reporting problems through the shared errorInfo, and then starts
 * the employees manager for the subject. The user and subject readers take the read lock, while
 * the authentication status is read and written without it. Status changes for not-authenticated
 * and online are mirrored into ZPrefsContext as the stored login-valid flag.
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.enums.AuthenticationStatus;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.IHREmployee;
import com.renvalor.hrinterfaces.IHRUser;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class HRAppBasket {

    private static HRAppBasket instance;
    private ReentrantReadWriteLock readWriteLock;
    private AuthenticationStatus auth_status;
    private HRUser logged_user;
    private HRSubject logged_subject;

    /**
     * The read-write lock is created only together with the single instance, so every accessor can
     * assume it is non-null.
     */
    public static synchronized HRAppBasket get() {
        if (instance == null) {
            instance = new HRAppBasket();
            instance.readWriteLock = new ReentrantReadWriteLock();
        }
        return instance;
    }

    /**
     * Resets the state without taking the lock.
     */
    public void initialize() {
        auth_status = AuthenticationStatus.NOT_AUTHENTICATED;

        logged_user = null;
        logged_subject = null;
    }

    // ---------------------------------------------------
    // AUTH STATUS
    // ---------------------------------------------------


    public AuthenticationStatus getAuthStatus() {
        // An unset status is reported as, and stored as, NOT_AUTHENTICATED.
        if (auth_status == null) { auth_status = AuthenticationStatus.NOT_AUTHENTICATED; }
        return auth_status;
    }

    public void setAuthStatus(AuthenticationStatus auth_status) {
        this.auth_status = auth_status;

        // Only NOT_AUTHENTICATED (false) and ONLINE (true) update the stored login-valid flag; any
        // other status leaves the preference unchanged.
        switch (auth_status) {
            case NOT_AUTHENTICATED:
                ZPrefsContext.get().setCurrentUserLoginValid(false);
                break;
            case ONLINE:
                ZPrefsContext.get().setCurrentUserLoginValid(true);
                break;
            default:
                break;
        }
    }

    // ---------------------------------------------------
    // LOGGED USER
    // ---------------------------------------------------

    public HRUser getLoggedUser() {
        try {
            acquireReadLock();
            // Callers get an empty HRUser rather than null, so isLoggedUser is the way to tell
            // whether anyone is logged in.
            if (logged_user == null) {
                return HRUser.empty();
            }
            return logged_user;
        } finally {
            releaseReadLock();
        }
    }

    public HRSubject getLoggedSubject() {
        try {
            acquireReadLock();
            // May return null when no subject was found for the user.
            return logged_subject;
        } finally {
            releaseReadLock();
        }
    }

    public List<? extends IHREmployee> getEmployees() {
        return HRAppEmployeesMgr.get().getEmployees();
    }

    /**
     * Method return the employee valid on the date passed
     * @param date The date to check
     * @return The employee valid in date passed. Otherwise null
     * @deprecated use {@link HRAppEmployeesMgr#getEmployee(IHRDate)} instead
     */
    @Deprecated
    public IHREmployee getValidEmployee(IHRDate date) {
        return HRAppEmployeesMgr.get().getEmployee(date);
    }

    public void setLoggedUser(IUserCredentials credentials, errorInfo ret) {

        try {
            acquireWriteLock();

            // azzera preventivamente
            this.logged_user = null;
            this.logged_subject = null;

            if (credentials == null || (!ret.isAllOk())) {
                return;
            }

            String username = credentials.getUsername();
            HRUser temp_user = new HRUser();

            boolean fill_ret = temp_user.fillByUsername(username, ret);
            // Errors added to ret during the lookup take precedence over the not-found message,
            // which is added only when the lookup failed without reporting an error.
            if (!ret.isAllOk()) {
                return;
            }
            if (!fill_ret) {
                ret.addError(
                        (new errorItem()).setNativeErrorMessageIdWithParams(R.string.user_not_found_by_name, username)
                );
                return;
            }

            temp_user.doReloadDmsImage();

            this.logged_user = temp_user;

            HRSubject temp_sbj = new HRSubject();
            // The subject is kept only when the lookup succeeds and ret holds no errors; otherwise
            // the user stays logged in without a subject.
            if (temp_sbj.fillByUserId(temp_user.getUserId(), ret)) {
                if (!ret.isAllOk()) {
                    return;
                }
                this.logged_subject = temp_sbj;
            }
        } finally {
            // The lock is released before the employees manager is initialized, so that
            // initialization runs outside the write lock and reads whatever subject was just
            // stored.
            releaseWriteLock();
            if (this.logged_subject != null) {
                HRAppEmployeesMgr.get().initialize(this.logged_subject, ret);
            }
        }
    }

    public String getUserCaption(String defaultNameFormat) {
        try {
            acquireReadLock();
            if (logged_subject != null) {
                // The format receives the name first and the surname second, for example "%2$s
                // %1$s" gives "Surname Name".
                return String.format(defaultNameFormat, logged_subject.getSbjInfo().getName(), logged_subject.getSbjInfo().getSurname());
            } else if (logged_user != null) {
                return logged_user.getUserName();
            }
        } finally {
            releaseReadLock();
        }

        // Reached when neither a subject nor a user is set.
        return "";
    }

    public boolean isLoggedUser() {
        try {
            acquireReadLock();
            return logged_user != null;
        } finally {
            releaseReadLock();
        }
    }

    public boolean isLoggedSubject() {
        try {
            acquireReadLock();
            return logged_user != null && logged_subject != null;
        } finally {
            releaseReadLock();
        }
    }

    // ---------------------------------------------------
    // UTILITY
    // ---------------------------------------------------

    public HRUser getCurrentLoggedOrPersistUser(errorInfo err) {

        // Reads the field directly, so an unset status falls through to the lookup. Null is
        // returned only when the user is not authenticated and the preferences forbid persisting
        // the user.
        if (auth_status == AuthenticationStatus.NOT_AUTHENTICATED && !ZPrefsContext.get().canPersistCurrentUser()) {
            return null;
        } else {
            return HRUser.getUserByName(ZPrefsContext.get().getCurrentUsername(), err);
        }
    }

    public IHRUser getCurrentUser(errorInfo err) {
        // Looks up the stored username whatever the authentication status.
        return HRUser.getUserByName(ZPrefsContext.get().getCurrentUsername(), err);
    }


    private void acquireReadLock() {
        this.readWriteLock.readLock().lock();
    }

    private void releaseReadLock() {
        this.readWriteLock.readLock().unlock();
    }

    private void acquireWriteLock() {
        this.readWriteLock.writeLock().lock();
    }

    private void releaseWriteLock() {
        this.readWriteLock.writeLock().unlock();
    }
}
