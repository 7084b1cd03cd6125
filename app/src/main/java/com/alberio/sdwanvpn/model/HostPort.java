/*
 * Immutable pair of a host name and a port number.
 */
package com.alberio.sdwanvpn.model;

public class HostPort {
    public final String host;
    public final int port;

    public HostPort(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
