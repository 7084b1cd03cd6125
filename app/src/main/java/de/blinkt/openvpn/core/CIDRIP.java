/*
 * Holds an IPv4 address with a prefix length, built from a prefix or a dotted netmask, and
 * converts dotted addresses to unsigned 32-bit values in a long; maskAddress clears the host bits
 * in place and toString prints address/prefix.
 */
package de.blinkt.openvpn.core;

import java.util.Locale;

class CIDRIP {
    int prefixLength;
    String address;

    public CIDRIP(String address, int prefix) {
        prefixLength = prefix;
        this.address = address;
    }

    public CIDRIP(String address, String mask) {
        this.address = address;

        prefixLength = netmaskToPrefixLength(mask);

    }

    public static int netmaskToPrefixLength(String netmask) {
        int cidr = 0;
        long mask = ipToLong(netmask);
        mask += 0x100000000L;

        while ((mask & 0x1) == 0x0) {
            cidr++;
            mask >>= 1;
        }

        if (mask != (0x1FFFFFFFFL >> cidr)) {
            cidr = 32;
        } else {
            cidr = 32 - cidr;
        }

        return cidr;
    }

    static long ipToLong(String ipaddress) {
        long result = 0;
        String[] ipAddressInArray = ipaddress.split("\\.");
        result += (long) Long.parseLong(ipAddressInArray[0]) << 24;
        result += Integer.parseInt(ipAddressInArray[1]) << 16;
        result += Integer.parseInt(ipAddressInArray[2]) << 8;
        result += Integer.parseInt(ipAddressInArray[3]);

        return result;
    }

    public long toLong() {
        return ipToLong(address);
    }

    public boolean maskAddress() {
        long ip = ipToLong(address);
        long removeip = (long) 0xFFFFFFFFL << (32 - prefixLength);
        long newip = removeip & ip;

        if (newip != ip) {
            address = String.format(Locale.US, "%d.%d.%d.%d",
                    (newip & 0xFF000000) >> 24, (newip & 0xFF0000) >> 16, (newip & 0xFF00) >> 8, newip & 0xFF);
            return true;
        } else {
            return false;
        }


    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "%s/%d", address, prefixLength);
    }
}
