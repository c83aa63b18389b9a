/*
 * Holds five strings describing one contact: name, location, time, number and a Firebase value.
 * They are set once in the constructor and read back through getters, with no setters.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

public class AppInstalledContacts {

    private String contactName;
    private String contactLocation;
    private String contactTime;
    private String contactNumber;
    private String contactFirebase;
    /**
     * Stores the arguments as given, with no checks, so null values pass straight through to the
     * getters.
     */
    public AppInstalledContacts(String contactName, String contactLocation, String contactTime, String contactNumber, String contactFirebase) {

        this.contactName = contactName;
        this.contactLocation = contactLocation;
        this.contactTime = contactTime;
        this.contactNumber = contactNumber;
        this.contactFirebase = contactFirebase;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactLocation() {
        return contactLocation;
    }

    public String getContactTime() {
        return contactTime;
    }

    public String getContactNumber() { return contactNumber; }

    public String getContactFirebase() {
        return contactFirebase;
    }
}
