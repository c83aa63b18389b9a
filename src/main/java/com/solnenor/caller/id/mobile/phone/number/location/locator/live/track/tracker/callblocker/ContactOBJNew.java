/*
 * Holds one contact row as four strings fixed in the constructor and read through getters, with no
 * setters.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

/**
 * One cached contact: name, number, circle (location) and operator, set once.
 */
public class ContactOBJNew {
    private String contactName;
    private String contactNumber;
    /**
     * MainActivity fills this from a mobiletype.json entry's desc.
     */
    private String contactLocation;
    private String contactOperator;

    /**
     * The arguments are stored as given, nulls included; nothing is trimmed or checked.
     */
    public ContactOBJNew(String contactName, String contactNumber, String contactLocation, String contactOperator) {
        this.contactName = contactName;
        this.contactNumber = contactNumber;
        this.contactLocation = contactLocation;
        this.contactOperator = contactOperator;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getContactLocation() {
        return contactLocation;
    }

    public String getContactOperator() {
        return contactOperator;
    }
}
