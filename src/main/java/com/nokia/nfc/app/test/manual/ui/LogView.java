/*
 * Paints as many of the newest log lines as fit on the canvas, on the display's background and
 * foreground colours. The view is a log listener only between showNotify and hideNotify. Each line
 * added while it is shown triggers a repaint, and a hidden view gets no callbacks. Back returns to
 * the previous view through ViewHandler.
 */
package com.nokia.nfc.app.test.manual.ui;

import com.nokia.nfc.app.util.Log;
import com.nokia.nfc.app.util.LogListener;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Shows the newest lines of the log that fit on the screen, kept current while shown.
 */
public class LogView extends Canvas implements LogListener, CommandListener {
    private static final Font FONT = Font.getFont(Font.FACE_MONOSPACE,
                                                  Font.STYLE_PLAIN,
                                                  Font.SIZE_SMALL);
    
    private Command backCmd = new Command("Back", Command.BACK, 1);
    
    
    public LogView() {
        addCommand(backCmd);
        setCommandListener(this);
    }
    
    
    /** Returns the newest lines of the log that fit on the screen, oldest first. */
    String[] visibleLines() {
        // The number of lines is the canvas height divided by the font height, with the partial
        // line dropped. For example, 200 / 13 gives 15 lines. When fewer lines have been logged,
        // tail pads the front with nulls.
        return Log.getBackBuffer().tail(getHeight() / FONT.getHeight());
    }
    
    
    protected void paint(Graphics g) {
        g.setColor(DisplayColors.getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(DisplayColors.getForeground());
        g.setFont(FONT);
        String[] lines = visibleLines();
        int y = 0;
        for (int i = 0; i < lines.length; i++) {
            // Slots never written are null
            if (lines[i] != null) {
                g.drawString(lines[i], 0, y, Graphics.TOP | Graphics.LEFT);
                // y advances only for lines that are drawn, so the null padding leaves no gap at
                // the top.
                y += FONT.getHeight();
            }
        }
    }
    
    
    protected void showNotify() {
        Log.addListener(this);
    }
    
    
    protected void hideNotify() {
        Log.removeListener(this);
    }
    
    
    public void lineAdded(String line) {
        repaint();
    }
    
    
    public void commandAction(Command c, Displayable d) {
        if (c == backCmd) {
            ViewHandler.getInstance().displayPrevious();
        }
    }
}
