package com.alberio.sdwanvpn.probe;

/**
 * Start and stop control for a repeating probe, as PingProbe implements it.
 */
public interface Prober {
    void start();

    void stop();
}
