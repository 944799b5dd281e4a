/*
 * Exposes a person's name, surname and date of birth, with hasData as a separate presence flag.
 */
package com.renvalor.hrinterfaces.ERM;

import com.renvalor.commoninterfaces.datetime.IHRDate;

//##########################################
public interface IGreenPassPersonInfo
{
    public boolean hasData();
    public String getName();
    public String getSurname();
    public IHRDate getDateOfBirth();
}
