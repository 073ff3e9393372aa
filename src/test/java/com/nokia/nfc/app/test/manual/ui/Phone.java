/*
 * Boots NFCTest once per JVM in the headless emulator, with in-memory record stores and the system
 * class loader, and waits until the test selector shows. It then gives tests polling helpers that
 * find the current screen and press its commands as the keys would. Some helpers read emulator
 * internals of Alert and Displayable by reflection.
 */
package com.nokia.nfc.app.test.manual.ui;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts NFCTest in the emulator, headless, once per test JVM, and presses commands on its screen
 * as the keys do.
 */
public class Phone {

    private static MIDlet midlet;

    public static synchronized MIDlet start() throws Exception {
        if (midlet == null) {
            // This must be set before Headless.main, which starts the emulator.
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "com.nokia.nfc.app.test.manual.NFCTest"});
            midlet = MIDletBridge.getCurrentMIDlet();
            // start returns only once the selector is on screen, so tests can begin from it.
            waitFor(TestSelector.class);
        }
        return midlet;
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    static Displayable waitFor(Class type) throws InterruptedException {
        // Polls 100 times at 50 ms intervals, about 5 seconds in all, before failing.
        for (int i = 0; i < 100; i++) {
            if (type.isInstance(current())) {
                return current();
            }
            Thread.sleep(50);
        }
        fail("not shown: " + type.getName() + ", shown: " + current());
        // This line is never reached because fail throws; it only satisfies the return type.
        return null;
    }

    /** The view that the emulator returns to when the current alert ends. */
    static Displayable alertNext() throws Exception {
        Field next = Alert.class.getDeclaredField("nextDisplayable");
        next.setAccessible(true);
        // The field is static, so get is passed null.
        return (Displayable) next.get(null);
    }

    static void press(Command c) {
        // Dispatches the command through the emulator's display access, the same path a key press
        // takes.
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(c, current());
    }

    /** Presses the command with the label on the current screen, once one shows it. */
    static void press(String label) throws Exception {
        // getCommands is not public, so it is called by reflection; it returns the screen's
        // commands as a Vector.
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        // The check is repeated because the commands of a newly shown screen can appear after the
        // switch.
        for (int wait = 0; wait < 100; wait++) {
            Vector commands = (Vector) getCommands.invoke(current());
            for (int i = 0; i < commands.size(); i++) {
                Command c = (Command) commands.elementAt(i);
                if (c.getLabel().equals(label)) {
                    press(c);
                    return;
                }
            }
            Thread.sleep(50);
        }
        fail("no command " + label + " on " + current());
    }
}
