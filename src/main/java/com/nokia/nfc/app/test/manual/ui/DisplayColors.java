package com.nokia.nfc.app.test.manual.ui;

import javax.microedition.lcdui.Display;

/**
 * The colours of the display, for views that draw themselves.
 */
public class DisplayColors {

    private static int foreground = 0x000000;
    private static int background = 0xffffff;
    
    
    /**
     * Keeps the foreground and background colours of the display.
     */
    public static void initialize(Display display) {
        foreground = display.getColor(Display.COLOR_FOREGROUND);
        background = display.getColor(Display.COLOR_BACKGROUND);
    }
    
    
    public static int getForeground() {
        return foreground;
    }
    
    
    public static int getBackground() {
        return background;
    }
    
    
    private DisplayColors() {}
}
