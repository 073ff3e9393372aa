/*
 * Saves and then deletes a branding configuration, and afterwards prints a MIFARE sector trailer
 * as hex. The configuration uses the AID given as the first argument and the bytes of the file
 * named as the second argument as its main display element. The whole tree under the predefined
 * data directory is printed after the save and again after the delete, so the two listings can be
 * compared. The device natives are registered before any library call.
 */
package com.nokia.nfc.example;

import com.nokia.mid.impl.isa.io.protocol.external.nfc.DeviceNatives;
import com.nokia.nfc.dbapi.BrandingConfiguration;
import com.nokia.nfc.nxp.mfstd.MFAccessBits;
import com.nokia.nfc.nxp.mfstd.MFKey;
import com.nokia.nfc.nxp.mfstd.MFTrailerContents;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Example of the library: saves and deletes a branding configuration and prints a MIFARE sector
 * trailer. Arguments: AID and the file to use as the main display element.
 */
public class BrandingExample {

    public static void main(String[] args) throws IOException {
        new DeviceNatives().registerImplementation(new HashMap());
        // The filesystem root comes from NFC_FS_ROOT. When that variable is unset, it falls back
        // to the emulator's filesystem directory under the user's home.
        String root = System.getenv("NFC_FS_ROOT");
        if (root == null) {
            root = System.getProperty("user.home") + "/.microemulator/filesystem";
        }
        // This is the directory whose tree the two listings print.
        java.io.File dir = new java.io.File(root, "c/predefhiddenfolder/predefscdata");

        BrandingConfiguration conf;
        try {
            // A missing first argument throws ArrayIndexOutOfBoundsException here, which is not
            // caught. Only an AID that the constructor refuses gets the message and the early
            // return.
            conf = new BrandingConfiguration(args[0]);
        } catch (IllegalArgumentException e) {
            System.out.println("Refused AID " + args[0] + ": " + e.getMessage());
            return;
        }
        conf.setElement(BrandingConfiguration.MAIN_DISPLAY, readFile(args[1]));
        conf.save();
        System.out.println("After save:");
        list(dir, "");
        conf.delete();
        System.out.println("After delete:");
        list(dir, "");

        MFKey.KeyA keyA = new MFKey.KeyA(new byte[] { (byte) 0xA0, (byte) 0xA1, (byte) 0xA2,
                (byte) 0xA3, (byte) 0xA4, (byte) 0xA5 });
        MFKey.KeyB keyB = new MFKey.KeyB(new byte[] { (byte) 0xB0, (byte) 0xB1, (byte) 0xB2,
                (byte) 0xB3, (byte) 0xB4, (byte) 0xB5 });
        // The keys are fixed A0..A5 and B0..B5, combined with a new MFAccessBits and the value
        // 0x69.
        MFTrailerContents trailer = new MFTrailerContents(keyA, keyB, new MFAccessBits(), 0x69);
        StringBuffer hex = new StringBuffer();
        byte[] block = trailer.toByteArray();
        for (int i = 0; i < block.length; i++) {
            // Setting bit 8 forces three hex digits, and substring(1) drops the leading 1. For
            // example, byte 0x0A becomes 0x10A, which gives "10a" and then "0a", so every byte
            // prints as exactly two digits.
            hex.append(Integer.toHexString((block[i] & 0xFF) | 0x100).substring(1));
        }
        System.out.println("Sector trailer: " + hex);
    }

    private static void list(java.io.File dir, String indent) {
        java.io.File[] files = dir.listFiles();
        // listFiles returns null for a plain file, so the null check ends the recursion at files.
        for (int i = 0; files != null && i < files.length; i++) {
            System.out.println(indent + "  " + files[i].getPath());
            list(files[i], indent + "  ");
        }
    }

    private static byte[] readFile(String name) throws IOException {
        InputStream in = new FileInputStream(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // The loop stops when read returns -1 at the end of the file.
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
