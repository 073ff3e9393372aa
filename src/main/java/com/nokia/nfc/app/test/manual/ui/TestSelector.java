/*
 * Implicit list of test class names. Selecting one instantiates it by reflection from
 * NFCTest.DEFAULT_PACKAGE, calls open and then displays it. The two logging commands toggle their
 * logging through Control and show an alert with the resulting state. The alert stays until it is
 * dismissed.
 */
package com.nokia.nfc.app.test.manual.ui;

import com.nokia.nfc.app.test.manual.Control;
import com.nokia.nfc.app.test.manual.NFCTest;
import com.nokia.nfc.app.util.Log;
import com.nokia.nfc.app.util.LogLevel;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Lists the tests; choosing one opens and shows it. Also switches console and file logging.
 */
public class TestSelector extends List implements CommandListener {
    private Command exitCmd = new Command("Exit", Command.EXIT, 1);
    private Command consoleLoggingCmd = new Command("Console logging", Command.SCREEN, 2);
    private Command fileLoggingCmd = new Command("File logging", Command.SCREEN, 3);
    
    private Control ctrl;
    
    
    /**
     * @param tests the test class names in NFCTest.DEFAULT_PACKAGE; null entries are skipped
     */
    public TestSelector(Control ctrl, String[] tests) {
        // IMPLICIT makes choosing an entry deliver List.SELECT_COMMAND to commandAction.
        super("NFCTest", List.IMPLICIT);
        this.ctrl = ctrl;
        for (int i = 0; i < tests.length; i++) {
            if (tests[i] != null) {
                append(tests[i], null);
            }
        }
        addCommand(exitCmd);
        addCommand(consoleLoggingCmd);
        addCommand(fileLoggingCmd);
        setCommandListener(this);
    }
    
    
    public void commandAction(Command c, Displayable d) {
        if (c == List.SELECT_COMMAND) {
            // The entry text is the class name without the package.
            openTest(getString(getSelectedIndex()));
        } else if (c == exitCmd) {
            ctrl.exit();
        } else if (c == consoleLoggingCmd) {
            // Console logging is set to the opposite of its current state. The alert then reads
            // the state back from Log.
            ctrl.setConsoleLogging(!Log.isUsingConsole(), true);
            showState("Console logging", Log.isUsingConsole());
        } else if (c == fileLoggingCmd) {
            // The state shown is what setFileLogging returns, not the requested value. Without a
            // memory card the switch stays off and the alert says "disabled".
            showState("File logging", ctrl.setFileLogging(!Log.isUsingFiles(), true));
        }
    }
    
    
    private void openTest(String name) {
        try {
            // For entry "LLCP", the class loaded is DEFAULT_PACKAGE + "LLCP". A class that is not
            // a TestForm fails the cast.
            TestForm test = (TestForm) Class.forName(NFCTest.DEFAULT_PACKAGE + name)
                                            .newInstance();
            test.open();
            ViewHandler.getInstance().display(test);
        } catch (Exception e) {
            if (LogLevel.level >= Log.ERROR) {
                Log.log("Failed to open test " + name, e);
            }
        }
    }
    
    
    private void showState(String what, boolean enabled) {
        ViewHandler.getInstance().displayTimeoutAlert(
            what + (enabled ? " enabled" : " disabled"), AlertType.INFO, Alert.FOREVER);
    }
}
