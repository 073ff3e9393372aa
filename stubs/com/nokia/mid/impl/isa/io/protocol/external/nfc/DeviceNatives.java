/*
 * Stand-in bootstrap for the phone's natives: loads stubs/native/nfcdevice.c (libnfcdevice), which
 * serves the native methods of com.nokia.nfc.dbapi over this machine's file system. The emulator
 * gets it with --impl; the example and the tests call registerImplementation themselves.
 */
package com.nokia.mid.impl.isa.io.protocol.external.nfc;

import java.util.Map;

import org.microemu.microedition.ImplementationInitialization;

public class DeviceNatives implements ImplementationInitialization {

    private static boolean loaded;

    public synchronized void registerImplementation(Map parameters) {
        if (!loaded) {
            System.loadLibrary("nfcdevice");
            loaded = true;
        }
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }
}
