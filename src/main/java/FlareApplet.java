/*
 * Animates a 640×400 RGB scene in which a grey background scrolls down 3 rows per frame, wrapping,
 * and each frame adds a randomly placed window of loader.displayBuffer to it with saturation.
 * Seven copies of a 150×150 flare sprite are then blended additively along precomputed orbital
 * paths. All drawing happens in run() on the thread that start() creates, and that thread exits
 * once stop() clears the thread field. The pixels array is shared with a MemoryImageSource, so
 * each frame is written into it, pushed with newPixels() and painted. After the first frame, run()
 * sets loader.sceneDone.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.util.Random;

public class FlareApplet extends Applet implements Runnable {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Thread thread;
    Graphics graphics;
    Image image;
    Random random = new Random();
    MemoryImageSource imageSource;
    int pixels[] = new int[screenWidth * screenHeight];
    /**
     * Flare sprite as ARGB ints in row-major order with a 150-pixel row length, filled once by
     * ImageLoader at the start of run().
     */
    int flarePixels[] = new int[flareWidth * flareHeight];
    private static final int flareWidth = 150;
    private static final int flareHeight = 150;
    private static final int screenWidth = 640;
    private static final int screenHeight = 400;
    private static final int orbitX = 250;
    private static final int orbitY = 120;
    byte background[];
    /**
     * Rows of loader.displayBuffer are 1280 entries apart, so each 640-pixel screen row uses only
     * half of a source row.
     */
    private static final int bufferStride = 1280;
    private static final int scrollWidth = 800;

    @Override
    public void run() {
        setBackground(Color.black);
        // With no alpha mask, every int is shown as opaque 0xRRGGBB and the top byte is ignored,
        // including any carry that drawFlare leaves in bit 24.
        DirectColorModel model = new DirectColorModel(32, 0xff<<16, 0xff<<8, 0xff);
        imageSource = new MemoryImageSource(screenWidth, screenHeight, model , pixels, 0, screenWidth, null );
        // With animated mode and full-buffer updates, each newPixels() call resends the whole
        // pixels array.
        imageSource.setAnimated(true);
        imageSource.setFullBufferUpdates(true);
        graphics = getGraphics();
        // The constructor does the loading itself on this thread, so flarePixels is filled before
        // the path tables are built.
        new ImageLoader("images/flare.jpg", flareWidth, flareHeight, flarePixels);
        background = loader.marsImage;
        for (int i = 0; i < screenWidth * screenHeight; i++)
            pixels[i] = background[i] & 255;

        // Orbital paths                      
        int pathX[][] = new int[360][7];
        int pathY[][] = new int[360][7];
        int signalled = -1;
        int slot = 0;
        for (int i = 0; i < 360; i++) {		
            pathX[i][0] = 245 + (int)(orbitX * Math.sin(i * 0.017453292519943295));
            pathY[i][0] = 125 + (int)(Math.cos(i * 0.017453292519943295 * 3) * orbitY * Math.sin(i * 0.017453292519943295));
            pathX[i][1] = 245 + (int)(orbitX * Math.sin(i * 0.017453292519943295 * 3));
            pathY[i][1] = 125 + (int)(Math.cos(i * 0.017453292519943295 * 2) * orbitY * Math.sin(i * 0.017453292519943295));
            pathX[i][2] = 245 + (int)(orbitX * Math.cos(i * 0.017453292519943295 * 2));
            pathY[i][2] = 125 + (int)(Math.cos(i * 0.017453292519943295 * 2) * orbitY * Math.sin(i * 0.017453292519943295));
            pathX[i][3] = 245 + (int)(orbitX * Math.cos(i * 0.017453292519943295 * 3));
            pathY[i][3] = 125 + (int)(Math.cos(i * 0.017453292519943295) * orbitY * Math.tan(i * 0.017453292519943295));
            pathX[i][4] = 245 + (int)(orbitX * Math.sin(i * 0.017453292519943295 * 3));        
            pathY[i][4] = 125 + (int)(Math.cos(i * 0.017453292519943295) * orbitY * Math.tan(i * 0.017453292519943295));
            pathX[i][5] = 245 + (int)(Math.cos(i * 0.017453292519943295) * orbitX * Math.tan(i * 0.017453292519943295));
            pathY[i][5] = 125 + (int)(orbitY * Math.sin(i * 0.017453292519943295));        
            pathX[i][6] = 245 + (int)(orbitX * Math.cos(i * 0.017453292519943295 * 3));        
            pathY[i][6] = 125 + (int)(orbitY * Math.cos(i * 0.017453292519943295));
        }		
        image = createImage(imageSource);
        int offset = 0;
        // The loop repeats until stop() sets thread to null, and the frame in progress still
        // finishes.
        while(thread != null) {
            int startx = 0;
            int starty = 0;
            // A new random top-left point for the displayBuffer window is chosen each frame.
            startx = (int)(random.nextDouble() * 640.0);
            starty = (int)(random.nextDouble() * 400);
            // Scroll amount in rows, taken modulo 400 so that it wraps back to the top.
            offset = (offset + 3) % screenHeight;    
            int offsetStar = startx + (starty * bufferStride);
            int k = 0;
			int l = 0;		
            // First pass: background rows 0..(399-offset) go to screen rows offset..399. With
            // offset 3, background row 0 lands on screen row 3.
            while(k < (screenHeight - offset) * screenWidth) {   
                int value = (background[k] & 255) + (loader.displayBuffer[offsetStar] & 255);
                // The sum is clamped at 255 and then copied into all three channels, which gives a
                // grey pixel.
                if(value > 255)
                    value = 255;
                pixels[k + offset * screenWidth] =  (value << 16) | (value << 8) | value;						
                // After each 640 written pixels, offsetStar jumps a further 640 so the window
                // follows the next 1280-wide source row.
                if(l == screenWidth) {
                    l = 0;
					offsetStar += screenWidth;  
                }     
				k++;
                l++;
            	offsetStar++;       		                            
            }
			// The second pass starts again from the window's top-left point.
			offsetStar = startx + (starty * bufferStride);
            k = 0; 		
            // Second pass: the last offset background rows wrap to screen rows 0..offset-1. With
            // offset 3, rows 397..399 fill screen rows 0..2.
            l = (screenHeight - offset) * screenWidth;  
            while(l < screenHeight * screenWidth) {   
                int value = (background[l] & 255) + (loader.displayBuffer[offsetStar] & 255);
                if(value > 255)
                    value = 255;
                pixels[l - ((screenHeight - offset) * screenWidth)] =  (value << 16) | (value << 8) | value;
                if(k == screenWidth) {
                    k = 0;			
					offsetStar += screenWidth;        
                }
                k++;
                l++;
            	offsetStar++;          
            }
            // The slot advances 2 degrees per frame, so one lap of every path takes 180 frames.
            slot = (slot + 2) % 360;					
            drawFlare(pathX[slot][0], pathY[slot][0]);
            drawFlare(pathX[slot][1], pathY[slot][1]);
            drawFlare(pathX[slot][2], pathY[slot][2]);		
            drawFlare(pathX[slot][3], pathY[slot][3]);             
     		drawFlare(pathX[slot][4], pathY[slot][4]);               
            drawFlare(pathX[slot][5], pathY[slot][5]);
            drawFlare(pathX[slot][6], pathY[slot][6]); 
            imageSource.newPixels();
            graphics.drawImage(image, 0, 0, screenWidth, screenHeight, null);				
            // Because signalled changes after the first use, loader.sceneDone is set only after
            // the first frame has been painted.
            if(signalled == -1) {				
                loader.sceneDone = true;
                signalled = 0;
            }	
        }		
    }

    /**
     * Adds the sprite onto pixels with saturation per channel. There is no clipping, so the
     * 150×150 square at (x, y) must lie inside the 640×400 buffer.
     */
    public void drawFlare(int x, int y) {
        for(int i = x; i < x + flareWidth; i++) {
            for(int j = y; j < y + flareHeight; j++) {
                // The mask drops the alpha byte and the low bits of red and green. This leaves
                // bits 8 and 16 free, so after the add they can only hold carries out of blue and
                // green.
                int currentPixel = flarePixels[(j - y) * flareWidth + i - x] & 0xfefeff;
                // Black sprite pixels add nothing and are skipped.
                if(currentPixel > 0) {	
                    int currentBackgroundPixel = pixels[j * screenWidth + i] & 0xfefeff;
                    currentPixel = currentPixel + currentBackgroundPixel;
                    // Collects the carry out of each channel: bit 8 from blue, bit 16 from green
                    // and bit 24 from red.
                    int holder = currentPixel & 0x1010100;
                    // Each carry bit minus that bit shifted right by 8 fills the overflowing
                    // channel with ones. For example, blue 200+100=0x12C gives holder 0x100, and
                    // 0x100-0x1=0xFF, so blue becomes 255.
                    currentPixel = currentPixel | holder - (holder >> 8);
                    pixels[j * screenWidth + i] = currentPixel;
                }
            }
        }             
    }

    @Override
    public void start() {
       // The thread field doubles as the run flag, so a second start() while running does nothing.
       if(thread == null) {
       		thread = new Thread(this);
       		thread.start();
       }
    }
    
    @Override
    public void stop() {
        // Clears the flag first, so run() sees null, and then hands the old thread to
        // loader.endSceneThread.
        if(thread != null) {
            Thread running = thread;
            thread = null;
            loader.endSceneThread(running);
        }
    }
}
