/*
 * Describes one server host with a single port and a list of ports to probe. NodeSelector removes
 * failed ports from the list and drops any candidate whose list ends up empty. The list is stored
 * as passed, so it must be mutable.
 */
package com.alberio.sdwanvpn.detect;

import java.util.List;

public class HostCandidate {
    private final String host;
    private final int port;
    private final List<Integer> ports;

    public HostCandidate(String host, int port, List<Integer> ports) {
        this.host = host;
        this.port = port;
        this.ports = ports;
    }

    public int getPort() {
        return port;
    }

    public String getHost() {
        return host;
    }

    public List<Integer> getPorts() {
        return ports;
    }
}
