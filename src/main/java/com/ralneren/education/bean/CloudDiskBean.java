/*
 * Top-level cloud disk listing. It combines the user's own files, a section parsed from the
 * "3Tclass" key, and a list of agency entries.
 */
package com.ralneren.education.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloudDiskBean {

    private UserFileBean user;

    /**
     * Gson maps the JSON key "3Tclass" to this field because a Java field name cannot begin with a
     * digit.
     */
    @SerializedName("3Tclass")
    private TTTClassBean _3Tclass;
    private List<AgencyBean> agency;

    public List<AgencyBean> getAgency() {
        return agency;
    }

    public void setAgency(List<AgencyBean> agency) {
        this.agency = agency;
    }

    public UserFileBean getUser() {
        return user;
    }

    public void setUser(UserFileBean user) {
        this.user = user;
    }

    public TTTClassBean get_3Tclass() {
        return _3Tclass;
    }

    public void set_3Tclass(TTTClassBean _3Tclass) {
        this._3Tclass = _3Tclass;
    }

    @Override
    public String toString() {
        return "CloudDiskBean{" +
                "agency=" + agency +
                ", user=" + user +
                ", _3Tclass=" + _3Tclass +
                '}';
    }
}
