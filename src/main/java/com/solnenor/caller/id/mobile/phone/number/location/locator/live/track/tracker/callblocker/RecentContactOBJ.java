/*
 * Holds one recent call: contact name, number, location, operator, call type and time. All six are
 * strings set once in the constructor, and only getters are offered afterwards.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

public class RecentContactOBJ {

    private String recontactName;
    private String recontactNum;
    private String recontactLocation;
    private String recontactOperator;
    private String retype;
    private String reTime;

    /**
     * Parameter order differs from field order: name, location, operator, type, then number and
     * time, so callers must pass the number fifth.
     */
    public RecentContactOBJ(String recontactName, String recontactLocation, String recontactOperator, String retype, String recontactNum, String reTime) {
        this.recontactName = recontactName;
        this.recontactNum = recontactNum;
        this.recontactLocation = recontactLocation;
        this.recontactOperator = recontactOperator;
        this.retype = retype;
        this.reTime = reTime;
    }

    public String getreContactName() {
        return recontactName;
    }

    public String getreContactNum() {
        return recontactNum;
    }

    public String getreContactLocation() {
        return recontactLocation;
    }

    public String getreContactOperator() {
        return recontactOperator;
    }

    public String getreType() {
        return retype;
    }

    public String getReTime() {
        return reTime;
    }

}
