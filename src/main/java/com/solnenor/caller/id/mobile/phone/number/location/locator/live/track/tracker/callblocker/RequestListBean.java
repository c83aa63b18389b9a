/*
 * Holds one follow request row as five strings. They are set once in the constructor and only read
 * back through getters, with no setters, null checks or formatting.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

public class RequestListBean {
    private String contactName,contactLocation,contactTime,contactNumber,contactFirebase;




    public RequestListBean(String contactName,String contactLocation,String contactTime,String contactNumber,String contactFirebase) {
        this. contactName= contactName;
        this.contactLocation= contactLocation;
        this.contactTime= contactTime;
        this.contactNumber= contactNumber;
        this.contactFirebase= contactFirebase;

    }
    public  String getContactName() {

        return this.contactName;

    }






    public String getContactLocation() {

        return contactLocation;

    }

    /**
     * RequestListAdapter sends this value as receiver_mobile and passes it to the popup as its
     * senderNumber extra.
     */
    public String getContactTime() {

        return contactTime;

    }

    public  String getContactNumber() {

        return this.contactNumber;

    }

    public  String getContactFirebase() {

        return this.contactFirebase;

    }

}
