/*
 * A read-only holder of four strings fixed at construction.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

/**
 * One recent search: the name shown (or the number), carrier, circle and the searched number.
 */
public class RecentSearchBean {
    private String number;
    private String carrier;
    private String location;
    private String phNum;

    /**
     * The argument order is number, carrier, location, then phNum; swapping the two number strings
     * would still compile without error.
     */
    public RecentSearchBean(String number, String carrier, String location, String phNum) {
        this.number = number;
        this.carrier = carrier;
        this.location = location;
        this.phNum = phNum;
    }

    public String getNumber() {
        return number;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getLocation() {
        return location;
    }

    public String getPhNum() {
        return phNum;
    }
}
