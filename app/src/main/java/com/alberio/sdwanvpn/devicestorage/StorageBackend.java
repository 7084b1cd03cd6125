package com.alberio.sdwanvpn.devicestorage;

/**
 * Raw string store; getTag supplies the log tag for its owner.
 */
public interface StorageBackend {
    String getTag();

    // Read data
    String read();

    // write data
    void write(String content);
}
