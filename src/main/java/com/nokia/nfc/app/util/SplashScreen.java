/*
 * Full-screen canvas that shows the "/splash.png" resource centred. When the image cannot be
 * loaded, it fills the screen with a solid background and draws centred "Loading.." text instead.
 */
package com.nokia.nfc.app.util;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends Canvas {

    private static final String SPLASH_RES_IMG = "/splash.png";
    
    private static final int NO_IMG_BG_COLOR   = 0x34578c;
    private static final int NO_IMG_FG_COLOR   = 0xffffff;
    private static final String NO_IMG_TEXT    = "Loading..";
    private static final Font NO_IMG_FONT      = Font.getFont(Font.FACE_PROPORTIONAL,
                                                              Font.STYLE_BOLD,
                                                              Font.SIZE_SMALL);
    
    public SplashScreen() {
        // Lets getWidth() and getHeight() cover the whole display for the centring below.
        setFullScreenMode(true);
    }
    
    
    protected void paint(Graphics g) {
        // The image is loaded again on every repaint, and each failed load is logged.
        Image splashImg = loadSplashImage();
        int w = getWidth();
        int h = getHeight();
        // loadSplashImage() returns null only when createImage throws IOException.
        if (splashImg == null) {
            // just clear the screen with the background color
            g.setColor(NO_IMG_BG_COLOR);
            g.fillRect(0, 0, w, h);
            // draw the loading text in the middle
            int strW = NO_IMG_FONT.stringWidth(NO_IMG_TEXT);
            int strH = NO_IMG_FONT.getHeight();
            g.setColor(NO_IMG_FG_COLOR);
            g.setFont(NO_IMG_FONT);
            // With a TOP|LEFT anchor, the corner is offset by half the free space, so
            // 40-pixel-wide text on a 240-pixel screen starts at x 100.
            g.drawString(NO_IMG_TEXT, (w-strW)/2, (h - strH)/2, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(splashImg,
                    (w-splashImg.getWidth())/2,
                    (h-splashImg.getHeight())/2,
                    Graphics.TOP | Graphics.LEFT);
        }
    }
    
    
    private final static Image loadSplashImage() {
        try {
            return Image.createImage(SPLASH_RES_IMG);
        } catch (IOException ioe) {
            if (LogLevel.level >= Log.ERROR) {
                Log.log("Could not load splash image", ioe);
            }
            return null;
        }
    }
}
