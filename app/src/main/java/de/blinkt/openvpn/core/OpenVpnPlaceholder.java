/*
 * Declares an empty public class with no fields or methods.
 */
package de.blinkt.openvpn.core;

public class OpenVpnPlaceholder {
}
