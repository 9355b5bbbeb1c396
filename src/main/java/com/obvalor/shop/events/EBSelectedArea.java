/*
 * Holder for an area id and name, a city flag and an origin string. isCity is a boxed Boolean, so
 * it can be null.
 */
package com.obvalor.shop.events;

public class EBSelectedArea {
    public int area_id;
    public String area_name;
    public Boolean isCity;
    public String from;

    public EBSelectedArea(){}

    public EBSelectedArea(int area_id, String area_name, Boolean isCity, String from){
        this.area_id = area_id;
        this.area_name = area_name;
        this.isCity = isCity;
        this.from = from;
    }
}
