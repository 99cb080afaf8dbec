/*
 * Fetches an image named relative to loader.codeBase through loader.appletContext and grabs w×h
 * pixels as ARGB ints with PixelGrabber. Each constructor then either keeps those ints or keeps
 * only the low byte of each, which is the blue channel. That byte may be divided by 4 and may be
 * placed at an offset inside a buffer with 640-byte rows. All work runs synchronously in the
 * constructor on the caller's thread.
 */
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.net.URL;

public class ImageLoader extends Thread {   
	public ImageLoader(String fileName, int w, int h, int[] pixels) {
        setPriority(MIN_PRIORITY);
		Image image = null; 
		try {
			// URL or lookup failures are swallowed, so image stays null, and the grab below then
			// fails into its own catch.
			image = loader.appletContext.getImage(new URL(loader.codeBase, fileName));
		} catch(Exception e) {
        }	
		try
		{
			PixelGrabber grabber = new PixelGrabber(image, 0, 0, w, h, pixels, 0, w);	    
			// grabPixels() blocks until the grab ends. The loop repeats only while it reports
			// success but the status still lacks ALLBITS.
			while (grabber.grabPixels() && (grabber.status() & ImageObserver.ALLBITS) == 0) {
			}
		}
		catch(Exception exception)  
		{
			// On failure, only a message is printed, and the destination array keeps whatever it
			// held before.
			System.out.println("Trouble with image: " + fileName);
		}
		if (image != null) image.flush();				
    }   
    public ImageLoader(String fileName, Image img) {
        setPriority(MIN_PRIORITY);
		Image image = null; 
		try {
			image = loader.appletContext.getImage(new URL(loader.codeBase, fileName));
		} catch(Exception e) {
        }            
	}
    public ImageLoader(String fileName, int w, int h, byte[] byteBuffer) {
        setPriority(MIN_PRIORITY);
		int pixels[] = new int[w * h];
		loadPixels( fileName, w, h, pixels );
		for( int i = 0; i < w * h; i++ )
			byteBuffer[ i ] = (byte)pixels[ i ];         
    } 
    public ImageLoader(String fileName, int w, int h, int offsetx, int offsety, byte[] byteBuffer) {
        setPriority(MIN_PRIORITY);
		int pixels[] = new int[w * h];
		loadPixels( fileName, w, h, pixels );	
		// Writes a w-wide block into a buffer with 640-byte rows. For example, w=100 at (10,2)
		// starts c at 1290. After 100 bytes, c jumps by 540 and then by 1, reaching 1930, the
		// start of row 3 at column 10.
		int c = offsety * 640 + offsetx;
		int k = 1;
		for( int i = 0; i < w * h; i++ ) {
			byteBuffer[ c ] = (byte)pixels[ i ];        	
       		if(k == w) {
       			k = 0;
				c += 640 - w;
			}           
			k++;
			c++;
        }		
    }
    public ImageLoader(String fileName, byte[] byteBuffer, int w, int h, int offsetx, int offsety) {
		int pixels[] = new int[w * h];
		loadPixels( fileName, w, h, pixels );	
		int c = offsety * 640 + offsetx;
		int k = 1;
		for( int i = 0; i < w * h; i++ ) {
			// Shifting right by 2 reduces the 0..255 blue value to the range 0..63.
			byteBuffer[ c ] = (byte)((pixels[ i ] & 255) >> 2);        	
       		if(k == w) {
       			k = 0;
				c += 640 - w;
			}           
			k++;
			c++;
        }		
    }
    public ImageLoader(String fileName, byte[] byteBuffer, int w, int h) {
		int pixels[] = new int[w * h];
		loadPixels( fileName, w, h, pixels );
		for( int i = 0; i < w * h; i++ )
			byteBuffer[ i ] = (byte)((pixels[ i ] & 255) >> 2);        
    }

	/**
	 * Does the same fetch and grab as the first constructor, writing into the caller's array.
	 */
	public void loadPixels(String fileName, int w, int h, int pixels[]) {
		setPriority(MIN_PRIORITY);
		Image image = null; 
		try {
			image = loader.appletContext.getImage(new URL(loader.codeBase, fileName));
		} catch(Exception e) {
        }	
		try
		{
			PixelGrabber grabber = new PixelGrabber(image, 0, 0, w, h, pixels, 0, w);	    
			while (grabber.grabPixels() && (grabber.status() & ImageObserver.ALLBITS) == 0) {
			}
		}
		catch(Exception exception)  
		{
			System.out.println("Trouble with image: " + fileName);
		}
		if (image != null) image.flush();		
	}  
}
