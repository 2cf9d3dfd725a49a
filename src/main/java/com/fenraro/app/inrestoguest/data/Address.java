package com.fenraro.app.inrestoguest.data;

import java.io.Serializable;

/**
 * A guest's saved address, as read from the guest lookup.
 */
public class Address implements Serializable {

    /**
     * Every field is a String, id, pincode and phno included; none is checked here.
     */
    public String name;
    public String pincode;
    public String address;
    public String landmark;
    public String city;
    public String state;
    public String phno;
    public String id;
}
