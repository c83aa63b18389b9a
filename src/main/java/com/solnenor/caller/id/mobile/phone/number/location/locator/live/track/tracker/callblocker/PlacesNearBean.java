/*
 * Holds one nearby-place result as six mutable strings (name, address, distance, place type,
 * search type and directionSD). Each is set through the constructor and can be read or replaced
 * through its own getter and setter. No value is checked, converted or defaulted, so a null passes
 * through unchanged.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

public class PlacesNearBean {

    private String placeName;
    private String placeAddress;
    /**
     * Distance is kept as text exactly as supplied; nothing here parses it or adds a unit, so a
     * caller comparing distances must convert it first.
     */
    private String placeDistance;
    private String placeType;
    private String searchType;
    private String directionSD;

    /**
     * Arguments are stored in the same order as the fields are declared.
     */
    public PlacesNearBean(String placeName, String placeAddress, String placeDistance, String placeType, String searchType, String directionSD) {
        this.placeName = placeName;
        this.placeAddress = placeAddress;
        this.placeDistance = placeDistance;
        this.placeType = placeType;
        this.searchType = searchType;
        this.directionSD = directionSD;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getPlaceAddress() {
        return placeAddress;
    }

    public void setPlaceAddress(String placeAddress) {
        this.placeAddress = placeAddress;
    }

    public String getPlaceDistance() {
        return placeDistance;
    }

    public void setPlaceDistance(String placeDistance) {
        this.placeDistance = placeDistance;
    }

    public String getPlaceType() {
        return placeType;
    }

    public void setPlaceType(String placeType) {
        this.placeType = placeType;
    }

    public String getSearchType() { return searchType; }

    public void setSearchType(String searchType) { this.searchType = searchType; }

    public String getDirectionSD() { return directionSD; }

    public void setDirectionSD(String directionSD) { this.directionSD = directionSD; }

}
