/*
 * Read-only holder for the location reply: an IpLocationBean carrying an HTTP host string, plus a
 * serverClause string.
 */
package com.ralneren.education.bean;

public class LocationBean {
    private IpLocationBean ipLocation;
    private String serverClause;

    public IpLocationBean getIpLocation() {
        return ipLocation;
    }

    public String getServerClause() {
        return serverClause;
    }

    public static class IpLocationBean {
        private String hostHttp;

        public String getHostHttp() {
            return hostHttp;
        }
    }
}
