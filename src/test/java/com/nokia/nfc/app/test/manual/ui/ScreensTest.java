/*
 * Drives the running app through Phone. The selector lists only LLCP. On the LLCP form, sending
 * without a connection and connecting without parameters each log an error. An alert and Back
 * return to the right view, and the log view shows the newest line. The logging switches show
 * their state and store it in Settings. All tests share one app instance and each test leaves the
 * selector shown.
 */
package com.nokia.nfc.app.test.manual.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nokia.nfc.app.test.manual.tests.LLCP;
import com.nokia.nfc.app.util.Log;
import com.nokia.nfc.app.util.Settings;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScreensTest {

    @BeforeClass
    public static void startApp() throws Exception {
        Phone.start();
    }

    private static String lastLogLine() {
        return Log.getBackBuffer().tail(1)[0];
    }

    private static void assertLastLogLine(String message) {
        // The message passes if the last log line ends with it. It also passes if it appears as "
        // message: ", which is how a message logged with a value or exception appears.
        assertTrue(lastLogLine(), lastLogLine().endsWith(message)
                || lastLogLine().indexOf(" " + message + ": ") > 0);
    }

    @Test
    public void startShowsTestSelectorWithTheTests() throws Exception {
        List selector = (List) Phone.waitFor(TestSelector.class);
        assertEquals(1, selector.size());
        assertEquals("LLCP", selector.getString(0));
    }

    @Test
    public void llcpFormOpenConnectionSendAndLogView() throws Exception {
        List selector = (List) Phone.waitFor(TestSelector.class);
        selector.setSelectedIndex(0, true);
        Phone.press(List.SELECT_COMMAND);
        Form llcp = (Form) Phone.waitFor(LLCP.class);
        assertEquals("link down", ((TextField) llcp.get(0)).getString());

        Phone.press("Send");
        assertLastLogLine("Select a connection first");

        Phone.press("Open connection");
        // LLCP is itself a TestForm, so waitFor(TestForm.class) would match it. The pause lets the
        // new form replace it first.
        Thread.sleep(200);
        assertEquals("Open connection", Phone.waitFor(TestForm.class).getTitle());
        Phone.press("Connect");
        assertLastLogLine("Failed to read connection parameters");
        assertEquals("Open connection", Phone.current().getTitle());
        Phone.press("Back");
        assertSame(llcp, Phone.waitFor(LLCP.class));

        // An alert over a test goes back to that test
        ViewHandler.getInstance().displayTimeoutAlert("over a test", AlertType.INFO, Alert.FOREVER);
        // nextDisplayable is read while the alert is up, before OK dismisses it.
        assertSame(llcp, Phone.alertNext());
        Phone.press("OK");
        assertSame(llcp, Phone.waitFor(LLCP.class));

        Phone.press("Log");
        LogView view = (LogView) Phone.waitFor(LogView.class);
        Log.log("just logged");
        // visibleLines is called directly, so the check does not depend on when the canvas paints.
        String[] lines = view.visibleLines();
        assertTrue(lines.length > 1);
        assertTrue(lines[lines.length - 1].endsWith(" just logged"));
        Phone.press("Back");
        Phone.waitFor(LLCP.class);
        Phone.press("Back");
        Phone.waitFor(TestSelector.class);
    }

    @Test
    public void loggingSwitchesStoreTheirStateAndAlertsReturnToTheSelector() throws Exception {
        TestSelector selector = (TestSelector) Phone.waitFor(TestSelector.class);
        // The state before the press decides the expected alert text and setting.
        boolean console = Log.isUsingConsole();
        Phone.press("Console logging");
        Alert alert = (Alert) Phone.waitFor(Alert.class);
        String state = console ? "disabled" : "enabled";
        assertEquals("Console logging " + state, alert.getString());
        assertSame(selector, Phone.alertNext());
        // The setting is stored as the words "enabled" or "disabled".
        assertEquals(state, Settings.getSetting("ConsoleLogging", false));
        Phone.press("OK");
        assertSame(selector, Phone.waitFor(TestSelector.class));
        Phone.press("Console logging");
        Phone.waitFor(Alert.class);
        // The second press restores the original state for the other tests.
        assertEquals(console ? "enabled" : "disabled",
                Settings.getSetting("ConsoleLogging", false));
        Phone.press("OK");

        // No memory card in this emulator: file logging cannot be switched on
        Phone.press("File logging");
        assertEquals("File logging disabled", ((Alert) Phone.waitFor(Alert.class)).getString());
        // A null setting means the failed switch stored nothing.
        assertEquals(null, Settings.getSetting("FileLogging", false));
        Phone.press("OK");
        Phone.waitFor(TestSelector.class);
    }
}
