/*
 * Mutable holder for a city name, coordinates, a radius and a success flag; the no-arg constructor
 * leaves null, 0 and false.
 */
package com.obvalor.shop.events;

public class EBChangedLocation {
    public String city;
    public double latitude;
    public double longitude;
    public float radius;
    public boolean success;

    public EBChangedLocation(){}

    public EBChangedLocation(String city, double latitude, double longitude, float radius, boolean success){
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.success = success;
    }
}
