/*
 * Holds one address as the service reports it: six strings set once by the constructor and read
 * back through getters, with no checks and no copying.
 */
package com.zallator.Adapter;

/**
 * One saved address of the customer, as GetAddress lists it.
 */
public class AddressModel {

    /**
     * Package-private, so code outside com.zallator.Adapter reaches the id only through
     * getAddressId, while the other fields are public and can be reassigned.
     */
    String address_id;
    public String address, zip, city, state, address_type;

    public AddressModel(String address_id, String address, String zip, String city, String state, String address_type) {
        this.address_id = address_id;
        this.address = address;
        this.zip = zip;
        this.city = city;
        this.state = state;
        this.address_type = address_type;
    }

    public String getAddressId() {
        return address_id;
    }
    public String getAddress() {
        return address;
    }
    public String getZip() {
        return zip;
    }
    public String getCity() {
        return city;
    }
    public String getAddressType() {
        return address_type;
    }
}
