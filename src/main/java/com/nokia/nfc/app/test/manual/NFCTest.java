package com.nokia.nfc.app.test.manual;

import com.nokia.nfc.app.util.SplashScreen;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class NFCTest extends MIDlet {    
    public static final String DEFAULT_PACKAGE = 
        "com.nokia.nfc.app.test.manual.tests.";
    
    /** List all available tests here  */
    public static final String[] TESTS = new String[] {
        "LLCP",
        null
    };
        
    /** Contains logic and state of this application */
    private Control ctrl;
        
    
    /**
     * Constructor.
     */
    public NFCTest() {
    }

    /**
     * Startup runs on the first call only; when the MIDlet resumes from pause, the current view
     * stays.
     */
    protected void startApp() throws MIDletStateChangeException {
        if (ctrl != null) {
            return;
        }
        ctrl = new Control(this);
        // The splash is made current before the background startup begins, so it shows for the
        // whole of initialize.
        Display.getDisplay(this).setCurrent(new SplashScreen());
        ctrl.start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) 
        throws MIDletStateChangeException 
    {
        ctrl.cleanUp();
    }
        
}
