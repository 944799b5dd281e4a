/*
 * Holds a subject's identity together with its name, surname and addresses, and loads each of
 * these from the database the first time a getter asks for it. Name and surname are fetched once
 * through an HRSubject primary-key lookup. Addresses are fetched once by iterating
 * HRSubjectAddress rows into a map keyed by address type. Parcelling writes the name, the surname
 * and then the identity, and CREATOR reads them back in that same order. The object it rebuilds is
 * already marked as loaded, so it does not query the database again.
 */
package com.renvalor.hrobjects;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHRSbjIdent;
import com.renvalor.hrinterfaces.IHRSbjInfo;
import com.renvalor.hrinterfaces.enums.HRAddressType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class HRSbjInfo implements IHRSbjInfo {

    private IHRSbjIdent sbjIdent;
    private String name = "";
    private String surname = "";

    /**
     * Set true after the first lookup attempt whether or not it succeeded, so a failed lookup is
     * never retried; name__loaded becomes true only when the values came from the database or from
     * the constructor.
     */
    private boolean name__checked = false;
    private boolean name__loaded = false;
    /**
     * Null until an address getter first runs; after that it holds the first address found for
     * each type.
     */
    private Map<HRAddressType, String> map;

    public static final Parcelable.Creator<IHRSbjInfo> CREATOR = new Parcelable.Creator<IHRSbjInfo>() {
        public IHRSbjInfo createFromParcel(Parcel parcel)
        {
            // The read order must match writeToParcel: name, surname, then identity.
            String a_name = parcel.readString();
            String a_surname = parcel.readString();
            IHRSbjIdent a_ident = parcel.readParcelable(IHRSbjIdent.class.getClassLoader());
            return new HRSbjInfo(a_ident, a_name, a_surname);
        }
        @Override
        public IHRSbjInfo[] newArray(int size) {
            return new IHRSbjInfo[size];
        }
    };

    public HRSbjInfo(IHRSbjIdent a_sbjIdent){
        sbjIdent = a_sbjIdent;
    }

    public HRSbjInfo(IHRSbjIdent a_sbjIdent, String a_name, String a_surname){
        this(a_sbjIdent);
        // Marking both flags here stops later getters from overwriting the supplied names with a
        // database lookup.
        name__checked = true;
        name__loaded  = true;
        setName(a_name);
        setSurname(a_surname);
    }

    @Override
    public IHRSbjIdent getSbjIdent() {
        return sbjIdent;
    }

    public void populateSbjInfo(errorInfo io_error){
        if(!name__checked){
            HRSubject s = new HRSubject();
            s.setCompanyId(sbjIdent.getCompanyId());
            s.setSubjectId(sbjIdent.getSubjectId());
            // If the lookup fails or reports an error, name and surname keep their empty defaults.
            if(s.getByPrimaryKey(io_error) && io_error.isAllOk()){
                setName(s.getName());
                setSurname(s.getSurname());
                name__loaded = true;
            }
            name__checked = true;
        }
    }

    private void populateSubjAddresses(errorInfo io_error){
        if(map == null){
            map = new HashMap<>();
            HRSubjectAddress address = new HRSubjectAddress();
            address.setCompanyId(sbjIdent.getCompanyId());
            address.setSubjectId(sbjIdent.getSubjectId());

            // The map is assigned before the loop, so if an error stops the loop, the partial map
            // stays cached and is not reloaded.
            while(address.iterateOnSelf(io_error)){
                if(!io_error.isAllOk())
                    break;
                // When several rows share a type, only the first is kept; later duplicates are
                // ignored.
                if(!map.containsKey(address.getAddrType())){
                    map.put(address.getAddrType(), address.getAddress());
                }
            }
        }
    }

    @Override
    public String getName(){
        // A fresh errorInfo is passed, so any loading error is dropped and the caller just sees an
        // empty name.
        populateSbjInfo(new errorInfo());
        return name;
    }

    private void setName(String a_name){
        name = StringUtilities.emptyOrTrim(a_name);
    }

    @Override
    public String getSurname(){
        populateSbjInfo(new errorInfo());
        return surname;
    }

    private void setSurname(String a_surname){
        surname = StringUtilities.emptyOrTrim(a_surname);
    }

    public String getFriendlyFullName(Context context){
        // The friendly format receives name then surname, while the formal format below receives
        // surname then name.
        return String.format(context.getString(R.string.friendly_full_name),getName(), getSurname());
    }

    public String getFormalFullName(Context context){
        return String.format(context.getString(R.string.formal_full_name), getSurname(), getName());
    }

    public String getFilterFullName(){
        return StringUtilities.join4filter(
            Arrays.asList(getSurname(), getName()));
    }

    @Override
    public String getWorkEmail() {
        populateSubjAddresses(new errorInfo());
        // A missing address type gives "" rather than null.
        return map.containsKey(HRAddressType.WorkEmail) ? map.get(HRAddressType.WorkEmail) : "";
    }

    @Override
    public String getWorkMobilePhone() {
        populateSubjAddresses(new errorInfo());
        return map.containsKey(HRAddressType.WorkMobilePhone) ? map.get(HRAddressType.WorkMobilePhone) : "";
    }

    @Override
    public String getHomeAddress() {
        populateSubjAddresses(new errorInfo());
        return map.containsKey(HRAddressType.DomicileAddress) ? map.get(HRAddressType.DomicileAddress) : "";
    }

    @Override
    public String getMobilePhone() {
        populateSubjAddresses(new errorInfo());
        return map.containsKey(HRAddressType.ResidencyMobilePhone) ? map.get(HRAddressType.ResidencyMobilePhone) : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Calling the getters can trigger the database lookup before writing, so the parcel
        // carries the loaded names.
        dest.writeString(getName());
        dest.writeString(getSurname());
        dest.writeParcelable(sbjIdent, flags);
    }

    public static IHRSbjInfo createFromDbIfExists(IHRSbjIdent a_sbject_ident){
        HRSbjInfo info = new HRSbjInfo(a_sbject_ident);
        info.populateSbjInfo(new errorInfo());
        // Returns null when the lookup found no row or failed, as shown by name__loaded staying
        // false.
        return info.name__loaded ? info : null;
    }

    public static IHRSbjInfo empty(){
        // Uses the three-argument constructor, so the empty info is marked loaded and never
        // queries the database.
        return new HRSbjInfo(HRSbjIdent.empty(), "", "");
    }

}
