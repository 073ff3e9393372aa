/*
 * Checks that Settings values written before Settings.initialize can be read back after it, and
 * how missing keys, unparsable integers and null values are handled. Each test first starts the
 * emulated phone with Phone.start.
 */
package com.nokia.nfc.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.nokia.nfc.app.test.manual.ui.Phone;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void settingsSurviveAReloadFromRms() throws Exception {
        MIDlet midlet = Phone.start();
        Settings.setSetting("Name", "value");
        Settings.setIntSetting("Count", -7);
        // initialize runs after both writes, so the asserts below check values that outlive it.
        Settings.initialize(midlet);
        assertEquals("value", Settings.getSetting("Name", true));
        assertEquals(-7, Settings.getIntSetting("Count", 0));
    }

    @Test
    public void missingBadAndNullValues() throws Exception {
        Phone.start();
        assertNull(Settings.getSetting("Missing", true));
        assertEquals(3, Settings.getIntSetting("Missing", 3));
        Settings.setSetting("NotANumber", "x1");
        // "x1" does not parse as an integer, so the default 4 is returned instead.
        assertEquals(4, Settings.getIntSetting("NotANumber", 4));
        try {
            Settings.setSetting("Null", null);
            fail("null value stored");
        } catch (IllegalArgumentException expected) {
        }
    }
}
