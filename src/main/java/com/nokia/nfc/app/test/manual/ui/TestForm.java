package com.nokia.nfc.app.test.manual.ui;

import com.nokia.nfc.app.util.Log;
import com.nokia.nfc.app.util.LogLevel;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

/**
 * Base of the test views. Every test form has a Back and a Log command; the commands and buttons
 * that a test adds are passed to handleOkCmd with their labels.
 */
public abstract class TestForm extends Form 
    implements CommandListener, ItemCommandListener 
{
    private Command backCmd = new Command("Back", Command.BACK, 1);
    private Command logCmd = new Command("Log", Command.SCREEN, 10);
    
    
    public TestForm(String title) {
        super(title);
        addCommand(backCmd);
        addCommand(logCmd);
        setCommandListener(this);
    }
    
    
    /** Called before the test is shown. */
    public void open() {
    }
    
    
    /** Called when the test is left. */
    public void close() {
    }
    
    
    /** Adds a command that calls handleOkCmd with its label. */
    protected void addOkCmd(String label) {
        addCommand(new Command(label, Command.SCREEN, 2));
    }
    
    
    /**
     * Appends a button that calls handleOkCmd with its label. Its command is on the form's menu as
     * well, for devices (such as the emulator) that cannot focus a button item.
     */
    protected void addOkButton(String label) {
        Command c = new Command(label, Command.ITEM, 1);
        StringItem button = new StringItem(null, label, Item.BUTTON);
        button.setDefaultCommand(c);
        button.setItemCommandListener(this);
        append(button);
        addCommand(c);
    }
    
    
    protected abstract void handleOkCmd(String label);
    
    
    public void commandAction(Command c, Displayable d) {
        if (c == backCmd) {
            close();
            ViewHandler.getInstance().displayPrevious();
        } else if (c == logCmd) {
            ViewHandler.getInstance().display(new LogView());
        } else {
            handleOkCmd(c.getLabel());
        }
    }
    
    
    public void commandAction(Command c, Item item) {
        handleOkCmd(c.getLabel());
    }
    
    
    protected void log(String message) {
        if (LogLevel.level >= Log.ERROR) {
            Log.log(message);
        }
    }
    
    
    protected void log(String message, Object value) {
        if (LogLevel.level >= Log.ERROR) {
            Log.log(message, value);
        }
    }
}
