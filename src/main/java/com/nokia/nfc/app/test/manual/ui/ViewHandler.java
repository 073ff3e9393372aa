package com.nokia.nfc.app.test.manual.ui;

import com.nokia.nfc.app.test.manual.Control;

import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;

/**
 * This is an implementation of a view management utility. 
 * This class is responsible for registering, displaying 
 * and managing all views except the ones controlled by 
 * the Canvas-based view system.
 *
 */
public class ViewHandler implements CommandListener {
    
    /**
     * Milliseconds an alert from displayTimeoutAlert stays up when no timeout is given.
     */
    public static final int DEFAULT_ALERT_TIMEOUT = 3000;
    
    /** Singleton instance of the ViewHandler */
    private static ViewHandler instance;
    
    /** The Display used by the application */
    private Display display;
    
    /** The Application's Control */
    private Control ctrl;
    
    /** The list of created "views" */
    private Stack views;
    
    /** The command used for dismissing alerts */
    private Command dismissAlertCmd = new Command("OK", Command.OK, 1);
    
    /** Don't even try to create a ViewHandler, instead do something like this:
     * <pre>
     *   ViewHandler.initialize(display, control);
     *   ...
     *   ViewHandler.getInstance().displayAlert(alert);
     * </pre>
     */
    public synchronized static void initialize(Display display, Control ctrl) {
        // Each call replaces any earlier instance, which drops that instance's view stack.
        instance = new ViewHandler(display, ctrl);
    }
     
    /* There's no public constructor available since this is a singleton class */
    public synchronized static ViewHandler getInstance() {
        if (instance == null) {
            throw new IllegalStateException("initialize() must be called first");
        }
        return instance;
    }
    
    /**
     * After this, getInstance() throws until initialize() is called again.
     */
    public synchronized static void cleanUp() {
        instance = null;
    }
    
    private ViewHandler(Display display, Control ctrl) {
        this.display = display;
        this.ctrl = ctrl;
        views = new Stack();
    }
    
    /** Processes the dismiss command of an Alert */
    public void commandAction(Command c, Displayable d) {
        // Only the OK command added by displayTimeoutAlert is handled; it returns to the view
        // below the alert.
        if (c == dismissAlertCmd) {
            displayPrevious();
        }
        return;
    }
    
    public synchronized void setCurrentItem(Item item) {
        display.setCurrentItem(item);
    }
        
    public void displayTimeoutAlert(String text, AlertType type) {
        displayTimeoutAlert(text, type, DEFAULT_ALERT_TIMEOUT);
    }
    
    public void displayTimeoutAlert(String text, AlertType type, int 
                                                      timeoutMillis) {
        Alert a = new Alert(null,// no title
                      text, null /*no image*/, type);
        a.setTimeout(timeoutMillis);
        a.addCommand(dismissAlertCmd);
        a.setCommandListener(this);
        displayAlert(a);
    }
    
    public void displayAlert(Alert a) {
        display(a, true);
    }
    
    public synchronized void display(Displayable view) {
        if (view instanceof Alert) {
            throw new IllegalStateException("Not for alerts this is.");
        }
        display(view, true);
    }
    
    /**
     * push is false when redisplaying a view that is already on the stack, as displayPrevious
     * does, so that view is not pushed twice.
     */
    private synchronized void display(Displayable view, boolean push) {
        
        // Display.setCurrent(Alert, Displayable) needs a non-null next view that is not itself an
        // Alert, so the nearest such view from the top of the stack is taken.
        if (view instanceof Alert) {
            Alert alert = (Alert) view;
            Displayable nextView = null;
            for (int i = views.size()-1; i>=0; i--) {
                if (!(views.elementAt(i) instanceof Alert)) {
                    nextView = (Displayable) views.elementAt(i);
                    break;
                }
            }
            if (nextView == null) {
                // Here must have been something wrong with the stack.
                // Anyway can't have a null as nextDisplayable in
                // display.setCurrent(), so let's just create a 
                // dummyForm... hopefully this never happens
                display.setCurrent(alert, new Form(""));
            }
            else {
                display.setCurrent(alert, nextView);
            }
        }
        else {
            display.setCurrent(view);
        }
        if (push) {
            views.push(view);
        }
    }
    
    public synchronized void displayPrevious() {
        // Removes the top view. Stack.pop throws EmptyStackException if the stack is already
        // empty.
        views.pop();
        // An empty stack means the first view was dismissed, so the application exits.
        if (views.size() == 0) {
            // we are exiting the application
            ctrl.exit();
        }
        else {
            Displayable previous = (Displayable) views.peek();
            display(previous, false);
        }
    }
}
