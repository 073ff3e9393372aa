/*
 * Exercises BrandingConfiguration and FileSystem against the native file-system library, which is
 * loaded once before the tests run. Files are looked up under the NFC_FS_ROOT environment
 * variable. One test saves and deletes a configuration and checks the resulting files directly on
 * disk. One checks argument and state validation. One checks which paths the file system accepts.
 */
package com.nokia.nfc.dbapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.nokia.mid.impl.isa.io.protocol.external.nfc.DeviceNatives;

import java.nio.file.Files;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

public class BrandingConfigurationTest {

    /**
     * Host folder where the tests expect files saved under C:\predefhiddenfolder\predefscdata to
     * appear.
     */
    private static java.io.File scData;

    @BeforeClass
    public static void loadNatives() {
        // registerImplementation loads the native library at most once, so this must run before
        // any test calls a native method.
        new DeviceNatives().registerImplementation(new HashMap());
        scData = new java.io.File(System.getenv("NFC_FS_ROOT"), "c/predefhiddenfolder/predefscdata");
    }

    @Test
    public void saveWritesConfigurationAndElementsAndDeleteRemovesThem() throws Exception {
        BrandingConfiguration conf = new BrandingConfiguration("A0000000031122");
        conf.setElement(BrandingConfiguration.MAIN_DISPLAY, new byte[] {1, 2, 3});
        conf.setElement(BrandingConfiguration.AUDIO, new byte[] {4});
        conf.save();

        // The AID was given as "A0000000031122", but the file name uses it in lower case.
        java.io.File confFile = new java.io.File(scData, "a0000000031122.brand");
        // The main display line comes first, then the audio line prefixed with &, each ending in
        // CRLF; each line names the element file under a folder named after the AID.
        assertEquals("a0000000031122\\main\r\n&a0000000031122\\audio\r\n",
                new String(Files.readAllBytes(confFile.toPath()), "US-ASCII"));
        assertArrayEquals(new byte[] {1, 2, 3},
                Files.readAllBytes(new java.io.File(scData, "a0000000031122/main").toPath()));

        // Setting an element to null and saving again removes that element's file.
        conf.setElement(BrandingConfiguration.AUDIO, null);
        conf.save();
        assertFalse(new java.io.File(scData, "a0000000031122/audio").exists());

        conf.delete();
        assertFalse(confFile.exists());
        assertFalse(new java.io.File(scData, "a0000000031122").exists());
    }

    @Test
    public void refusesBadAidsTypesAndIncompleteConfigurations() throws Exception {
        // Refused: a one-byte AID, odd digit counts (9 and 11), a non-hex digit g, and 17 bytes.
        // The AIDs accepted in this class have 5 and 7 bytes.
        String[] badAids = {"12", "a00000000", "a0000000030", "g000000003",
                "000102030405060708090a0b0c0d0e0f10"};
        for (int i = 0; i < badAids.length; i++) {
            try {
                new BrandingConfiguration(badAids[i]);
                fail(badAids[i] + " accepted");
            } catch (IllegalArgumentException expected) {
                assertEquals("Invalid AID", expected.getMessage());
            }
        }
        BrandingConfiguration conf = new BrandingConfiguration("a000000004");
        try {
            conf.setElement(3, new byte[1]);
            fail("type 3 accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // save needs at least one element, and the main display element among them.
            conf.save();
            fail("saved without elements");
        } catch (IllegalStateException expected) {
        }
        conf.setElement(BrandingConfiguration.MINI_DISPLAY, new byte[1]);
        try {
            conf.save();
            fail("saved without the main element");
        } catch (IllegalStateException expected) {
            assertEquals("Main display element must be defined", expected.getMessage());
        }
        // The failed saves must leave no .brand file behind.
        assertFalse(new java.io.File(scData, "a000000004.brand").exists());
    }

    @Test
    public void pathsOutsideTheAllowedFolderAreRefused() {
        // Only paths strictly inside this folder are allowed: with an upper-case C: drive,
        // backslashes or slashes, and no .. segment.
        String root = "C:\\predefhiddenfolder\\predefscdata\\";
        FileSystem.checkPath(root + "x");
        FileSystem.checkPath("C:/predefhiddenfolder/predefscdata/x");
        String[] refused = {root, "C:\\predefhiddenfolder\\x", root + "..\\x", root + "a/../x",
                root + "..", "c:\\predefhiddenfolder\\predefscdata\\x",
                "D:\\predefhiddenfolder\\predefscdata\\x"};
        for (int i = 0; i < refused.length; i++) {
            try {
                FileSystem.checkPath(refused[i]);
                fail(refused[i] + " allowed");
            } catch (SecurityException expected) {
            }
        }
        try {
            // Deleting the parent folder and touching a File under C:\ both raise
            // SecurityException, so the path check also applies to operations, not only to
            // checkPath.
            FileSystem.getFileSystem().delete("C:\\predefhiddenfolder", false);
            fail("delete outside allowed");
        } catch (SecurityException expected) {
        }
        try {
            new File("C:\\", "x").exists();
            fail("file outside allowed");
        } catch (SecurityException expected) {
        }
    }
}
