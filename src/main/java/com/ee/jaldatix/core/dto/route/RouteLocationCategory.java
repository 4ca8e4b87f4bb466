/*
 * Plain holder of a location's name, logo, contact data, address, coordinates and image list;
 * Serializable so it can be Java-serialized, which also needs its Images list to be serializable.
 */
package com.ee.jaldatix.core.dto.route;

import java.io.Serializable;
import java.util.List;

/**
 * A route location with its contact data.
 */
public class RouteLocationCategory implements Serializable {
    public String name;
    public String logo;
    public String telephone;
    public String email;
    public String website;
    public String Description;
    public String street;
    public String streetNumber;
    public String zipcode;
    public String city;
    public String countryName;
    public double longitude;
    public double latitude;
    public List<String> Images;
}
