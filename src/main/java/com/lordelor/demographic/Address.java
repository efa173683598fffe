/*
 * Holds one postal address as seven public string fields that the constructor sets together and
 * accessors read or replace singly. get_AddressString joins only the two street lines, landmark,
 * locality and city into display text, so pincode and state are left out of it. Instances are
 * Serializable, so they can be written along with serialized objects that hold them.
 */
package com.lordelor.demographic;

import java.io.Serializable;

public class Address implements Serializable
{
    public String _addr1;
    public String _addr2;
    public String _landmrk;
    public String _locality;
    public String _city;
    public String _pincode;
    public String _state;
    public Address(String addr1,String addr2,String landmrk,String locality,String city,String pincode,String state)
    {
        _addr1=addr1;
        _addr2=addr2;
        _landmrk=landmrk;
        _locality=locality;
        _city=city;
        _pincode=pincode;
        _state=state;
    }

    public String get_AddressString()
    {
        // String concatenation renders a null field as the text "null", and an empty landmark or
        // locality still leaves its ", " separator, e.g. ", Area, City".
        return _addr1+"\n"+_addr2+"\n"+_landmrk+", "+_locality+", "+_city;
    }

    public String get_state() {
        return _state;
    }

    public void set_state(String _state) {
        this._state = _state;
    }

    public String get_pincode() {
        return _pincode;
    }

    public void set_pincode(String _pincode) {
        this._pincode = _pincode;
    }

    public String get_city() {
        return _city;
    }

    public void set_city(String _city) {
        this._city = _city;
    }

    public String get_landmrk() {
        return _landmrk;
    }

    public void set_landmrk(String _landmrk) {
        this._landmrk = _landmrk;
    }

    public String get_addr2() {
        return _addr2;
    }

    public void set_addr2(String _addr2) {
        this._addr2 = _addr2;
    }

    public String get_addr1() {
        return _addr1;
    }

    public void set_addr1(String _addr1) {
        this._addr1 = _addr1;
    }
}
