package com.renvalor.hruilib.apps.helpers.greenpass;

/**
 * Dati della persona letti da un green pass.
 */
public class GreenPassContent {

    /**
     * Plain holder: each field stays null until its setter is called, and nothing checks the
     * values set.
     */
    private String name;
    private String surname;
    /**
     * Date of birth as written in the certificate (ISO 8601, possibly only year or year-month).
     */
    private String dateOfBirth;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }
}
