/*
 * Starts the application on a background thread: it loads settings, applies the stored file and
 * console logging choices, sets up display colors and the view handler, then shows the test
 * selector once the splash screen has been up for at least the minimum time. Logging toggles can
 * be saved back to settings as "enabled" or "disabled" strings. exit and cleanUp tear down the
 * view handler and the file logger.
 */
package com.nokia.nfc.app.test.manual;

import com.nokia.nfc.app.test.manual.ui.DisplayColors;
import com.nokia.nfc.app.test.manual.ui.TestSelector;
import com.nokia.nfc.app.test.manual.ui.ViewHandler;
import com.nokia.nfc.app.util.Log;
import com.nokia.nfc.app.util.Settings;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Control {
    /**
     * Setting keys for the logging choices; saveLoggingSetting writes "enabled"/"disabled", and
     * isEnabled reads them without regard to case.
     */
    private static final String SET_FILE_LOGGING = "FileLogging";
    private static final String SET_CONSOLE_LOGGING = "ConsoleLogging";

    /** Minimum time that splash screen has to be visible */
    private static final long SPLASH_MIN_TIME_VISIBLE = 1000;
    
    private MIDlet midlet;
    private ViewHandler viewHandler;

        
    public Control(MIDlet midlet) {
        this.midlet = midlet;
    }


    /**
     * Runs initialize off the caller's thread, so the caller returns at once while initialize does
     * its setup and may sleep to keep the splash screen visible.
     */
    public void start() {
        new Thread() {
            public void run() {
                initialize();
            }
        }.start();
    }

    
    /**
     * Settings must be initialized before isEnabled reads them. Logging is applied with save=false
     * so startup does not rewrite the stored values. viewHandler is only usable after
     * ViewHandler.initialize has run.
     */
    final void initialize() {
        long t0 = System.currentTimeMillis();
        Settings.initialize(midlet);
        
        // Initialize logging 
        if (isEnabled(SET_FILE_LOGGING, false)) {
            setFileLogging(true, false);
        } else {
            setFileLogging(false, false);
        }
        if (isEnabled(SET_CONSOLE_LOGGING, false)) {
            setConsoleLogging(true, false);
        } else {
            setConsoleLogging(false, false);
        }
        
        // Initialise UI
        Display display = Display.getDisplay(midlet);
        DisplayColors.initialize(display);
        ViewHandler.initialize(display, this);
        viewHandler = ViewHandler.getInstance();
                        
        // Keep splash screen visible for the minimum time
        long t1 = System.currentTimeMillis();
        // If setup took 300 ms, remaining is 700 and the thread sleeps 700 ms; if it took 1200 ms,
        // remaining is negative and there is no sleep. An interrupt just ends the wait early.
        long remaining = SPLASH_MIN_TIME_VISIBLE - (t1 - t0);
        if (remaining > 0) {            
            try {
                Thread.sleep(remaining);
            } catch (InterruptedException ex) {
            }
        }
        viewHandler.display(new TestSelector(this, NFCTest.TESTS));
    }


    /**
     * Returns whether the given setting has the value "enabled".
     * @param attrName the setting name
     * @param defaultValue returned if the setting is not found
     * @return true if the setting is "enabled"
     */
    public boolean isEnabled(String attrName, boolean defaultValue) {
        // Only a null value falls back to defaultValue; any other value that is not "enabled" in
        // any case, such as "disabled" or "yes", gives false.
        String value = Settings.getSetting(attrName, true);
        
        if (value == null) {
            return defaultValue;
        }
        
        if (value.equalsIgnoreCase("enabled")) {
            return true;
        }
        
        return false;
    }

    
    /**
     * Exceptions from turning off the file logger are ignored, so exit still reaches
     * notifyDestroyed.
     */
    void cleanUp() {
        ViewHandler.cleanUp();
        try {
            Log.setFileLogger(false, null);
        } catch (Exception e) {}
    }
    

    public void exit() {
        this.cleanUp();
        this.midlet.notifyDestroyed();
    }

    
    /**
     * Returns Log.isUsingFiles() rather than the request, so a failed enable reports the real
     * state; an exception from setFileLogger also skips saving.
     */
    public boolean setFileLogging(boolean enabled, boolean save) {
        try {
            Log.setFileLogger(enabled, "NFCTest");
            
            if (save) {
                saveLoggingSetting(SET_FILE_LOGGING, enabled);
            }
        } catch (Exception e) {}
        
        return Log.isUsingFiles();
    }


    private static final void saveLoggingSetting(String name, boolean enabled) {
        Settings.setSetting(name, enabled ? "enabled" : "disabled");
    }
    
    
    /**
     * Unlike setFileLogging, it catches no exception and returns nothing.
     */
    public void setConsoleLogging(boolean enabled, boolean save) {
        Log.setConsoleLogger(enabled);

        if (save) {
            saveLoggingSetting(SET_CONSOLE_LOGGING, enabled);
        }
    }

}
