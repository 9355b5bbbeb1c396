/*
 * Mutable holder for a city, an address, coordinates and a success flag; the no-arg constructor
 * leaves null, 0 and false.
 */
package com.obvalor.shop.events;

public class EBSelectedLocation {
    public String city;
    public String address;
    public double latitude;
    public double longitude;
    public boolean success;

    public EBSelectedLocation(){}

    public EBSelectedLocation(String city, String address, double latitude, double longitude, boolean success){
        this.city = city;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.success = success;
    }
}
