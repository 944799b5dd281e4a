/*
 * Holds a username, password and domain as an IUserCredentials and carries them across a Parcel.
 * The Parcel constructor reads the three strings in the order writeToParcel writes them, and
 * CREATOR rebuilds objects through that constructor.
 */
package com.renvalor.commonobjects.authentication;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commonobjects.string.StringUtilities;

/**
 * Username and password for a site, with the site environment as domain. Parcelable, so the
 * credentials can travel in an Intent; subclasses append their own fields after these.
 */
public class UserCredentials implements IUserCredentials, Parcelable {

    protected String username;
    protected String password;
    protected String domain;

    /**
     * Starts all three fields as empty strings instead of null.
     */
    public UserCredentials() {
        this("", "", "");
    }

    public UserCredentials(String username, String password, String domain) {
        this.username = username;
        this.password = password;
        this.domain = domain;
    }

    /**
     * The read order (username, password, domain) must match writeToParcel exactly, or the values
     * land in the wrong fields.
     */
    protected UserCredentials(Parcel in) {
        username = in.readString();
        password = in.readString();
        domain = in.readString();
    }

    @Override
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public String getDomain() {
        return domain;
    }

    /**
     * Credentials are usable when both username and password are filled in.
     */
    @Override
    public boolean isOk() {
        // Domain plays no part in the check, so credentials with an empty domain can still be
        // usable.
        return !StringUtilities.isEmpty(getUsername()) && !StringUtilities.isEmpty(getPassword());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order must match the Parcel constructor, which reads the same three strings back
        // in this sequence.
        parcel.writeString(username);
        parcel.writeString(password);
        parcel.writeString(domain);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Always builds a plain UserCredentials through the Parcel constructor, so it reads back only
     * the three base fields.
     */
    public static final Parcelable.Creator<UserCredentials> CREATOR = new Parcelable.Creator<UserCredentials>() {
        @Override
        public UserCredentials createFromParcel(Parcel in) {
            return new UserCredentials(in);
        }

        @Override
        public UserCredentials[] newArray(int size) {
            return new UserCredentials[size];
        }
    };
}
