/*
 * Id, name and image of a route location, cached as a list by FileUtility.writeRoute.
 */
package com.ee.jaldatix.core.dto.route;

import java.io.Serializable;

public class RouteLocation implements Serializable {
    public String id;
    public String name;
    public String image;
}
