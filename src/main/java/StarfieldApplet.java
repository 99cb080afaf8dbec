/*
 * Renders a 640×400 8-bit grey frame each loop. An 800-wide space image scrolls 2 columns per
 * frame and wraps, and a random 640×400 window of loader.displayBuffer is added to it with
 * saturation. Then 120 stars, placed randomly in a cube, are rotated by angles driven by
 * globalSpin, projected in perspective and added as 40×40 radial glow sprites. start() and stop()
 * use the thread field as the loop flag. The first frame sets loader.sceneDone.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.util.Random;

public class StarfieldApplet extends Applet implements Runnable {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Random random = new Random();
    double brightness = 0.8D;
    /**
     * Perspective scale: screen offset = 96 · coordinate / (z + 220).
     */
    double focalLength = 96D;
    Vec3d spin;
    Image image;
    /**
     * Frame that imageSource displays. Each value is a grey level.
     */
    byte buffer[] = new byte[screenWidth * screenHeight];
    byte holder[] = new byte[screenWidth * screenHeight];
    byte glowMap[];
    Thread thread;
    private static final int screenWidth = 640;
    private static final int screenHeight = 400;             
    private static final int bufferStride = 1280;
    /**
     * Row length of spaceImage, which is wider than the screen so it can scroll horizontally.
     */
    private static final int scrollWidth = 800; 
    DirectColorModel colorModel;
    Graphics graphics;
    MemoryImageSource imageSource;
    Particle starField[];
    Vec3d transformedStarField[];
    int numStars;
    double globalSpin;
    /**
     * Glow radius in pixels. glowMap and each drawn sprite are 2·20 = 40 pixels square.
     */
    int glowFalloff = 20;   
    byte spaceImage[];
    int timeDelay;
    int scrollPosition;
    boolean isInTransition;    

    @Override
    public void run() {
        graphics = getGraphics();      
        numStars = 120;
        for(int i = 0; i < screenWidth * screenHeight; i++)
            buffer[i] = 0;
    
		// Builds a 40×40 intensity table, in row-major order, holding a cone that is brightest at
		// the centre.
		glowMap = new byte[ 4 * glowFalloff * glowFalloff ];      		
		int c = 0;
		for( int i = -glowFalloff; i < glowFalloff; i++ ) 
		   for( int j = -glowFalloff; j < glowFalloff; j++ ) {
           		int dist = (int)Math.sqrt( i * i + j * j );
           		int intensity = 0;
           		if ( dist <= glowFalloff )
            		intensity = 38 - (int)( 31D * ( ( double )dist / glowFalloff) );
           		glowMap[ c++ ] = ( byte )intensity;
        	}       

		// All three masks are 255, so each byte is shown as an equal-RGB grey of that value.
		colorModel = new DirectColorModel(8, 255, 255, 255 );
        imageSource = new MemoryImageSource(screenWidth, screenHeight, colorModel, buffer, 0, screenWidth);
		imageSource.setAnimated( true );            
        imageSource.setFullBufferUpdates(true);
		image = createImage( imageSource );
     
        starField = new Particle[numStars];
        for(int i = 0; i < numStars; i++) {
            starField[i] = new Particle();
            // Each star coordinate is uniform in [-180, 180).
            starField[i].position.x = Math.random() * 360D - 180D;
            starField[i].position.y = Math.random() * 360D - 180D;
            starField[i].position.z = Math.random() * 360D - 180D;    
              
   			starField[i].layerB.x = 0.0D;
            starField[i].layerB.y = 0.0D;
            starField[i].layerB.z = 0.0D;
            starField[i].scale = Math.random() * 0.5D + 1.0D;
            starField[i].mode = (byte)(Math.random() * 255D);

        }

        // Rotated copies are rebuilt from the original positions each frame, so rounding errors
        // never accumulate.
        transformedStarField = new Vec3d[numStars];
        for(int j = 0; j < numStars; j++)
            transformedStarField[j] = new Vec3d();
        spin = new Vec3d(0.0D, 0.0098D, 0.0D);
        spaceImage = loader.spaceImage;
        int localScrollPosition = 0;
        int signalled = -1;
        long displayDuration = System.currentTimeMillis();
        while (thread != null) { 
            int hx = 0;
            int hy = 0;	    			
			// Advances 2 columns per frame, modulo the 800-column image width.
			localScrollPosition = (localScrollPosition + 2) % scrollWidth;
			// hx below 480 keeps hx+639 inside a 1280-entry row. Together with hy, this picks the
			// displayBuffer window for this frame.
			hx = (int)(random.nextDouble() * 480.0);
			hy = (int)(random.nextDouble() * 400);			
			int i = 0;
			int j = 0;									
			// When the view crosses the image edge, it is split into two pieces. For example, at
			// position 300, screen columns 0..499 read image columns 300..799, and columns
			// 500..639 read 0..139.
			if(localScrollPosition + screenWidth > scrollWidth) {
				while(j < screenHeight) {
					while(i + localScrollPosition < scrollWidth) {
							int k = (spaceImage[ j * scrollWidth + localScrollPosition + i ] & 255) + 
								(loader.displayBuffer[ j * bufferStride + hx + i + hy * bufferStride] & 255);
							if(k > 255)
								k = 255;
                    		buffer[ j * screenWidth + i++] = (byte)k;
				    }
                	while(i < screenWidth) {
					    int k = (spaceImage[j * scrollWidth + localScrollPosition + i - scrollWidth] & 255) + 
							(loader.displayBuffer[ j * bufferStride + hx + i + hy * bufferStride] & 255);
                		if(k > 255)
                    		k = 255;
                		buffer[j * screenWidth + i++] = (byte)k;
                	}
                	j++;
					i = 0;
				}				                		
            }   else {
            	while(j < screenHeight) {
					while(i < screenWidth) {
					    int k = (spaceImage[ j * scrollWidth + localScrollPosition + i] & 255) + 
							(loader.displayBuffer[ j * bufferStride + hx + i + hy * bufferStride] & 255);
                		if(k > 255)
                    		k = 255;
                		buffer[j * screenWidth + i++] = (byte)k;
            		}						
                	j++;
					i = 0;
				}                             
            }			
            // The three angles turn at rates in the ratio 1/4 : 1 : 1/2 of globalSpin.
            rotateStars(globalSpin / 4.0D, globalSpin, globalSpin / 2.0D);
            drawStars();
            imageSource.newPixels();
	   		globalSpin += 0.07D;
  		    graphics.drawImage(image, 0, 0, null);
			// Because signalled changes after the first use, sceneDone is set only after the first
			// frame has been drawn.
			if(signalled == -1) {				 						
				loader.sceneDone = true;
				signalled = 1;										                    
            }	
        }       
    }
	
    /**
     * Copies a zoomed view centred on the screen, in 6-bit fixed point. zoom 64 is a 1:1 copy and
     * zoom 32 doubles the size, with source steps of zoom/64 pixels.
     */
    public void copyZoomed(byte src[], byte dest[], int zoom)
    {
        int destIndex = 0;
        int sourceY = -200 * zoom;
        for(int i = 0; i < screenHeight; i++)
        {
            int j = -320 * zoom;
            // 128000 is 200·640, and adding 320 gives the centre pixel, so source rows and columns
            // are offsets from (320, 200).
            int k = 128000 + (sourceY >> 6) * 640 + 320;
            for(int l = 0; l < screenWidth; l++)
            {
                dest[destIndex] = src[k + (j >> 6)];
                j += zoom;
                destIndex++;
            }

            sourceY += zoom;
        }

    }

    private double randomInRange(double min, double max)
    {
        return Math.random() * (max - min) + min;
    }

    /**
     * Rotates each star in three passes, each leaving one axis unchanged. The first pass turns x
     * and z by angle x. The second turns y and z by angle y. The third turns x and y by angle z.
     */
    private void rotateStars(double x, double y, double z)
	{
		double sx = Math.sin(x);
        double cx = Math.cos(x);
        for(int i = 0; i < numStars; i++)
        {
            double vx = starField[i].position.x;
            double vy = starField[i].position.y;
            double vz = starField[i].position.z;
			transformedStarField[i].x = vx * cx + vz * sx;
            transformedStarField[i].y = vy;
            transformedStarField[i].z = -vx * sx + vz * cx;
        }

		double sy = Math.sin(y);
        double cy = Math.cos(y);
        for(int j = 0; j < numStars; j++)
        {
            double vx = transformedStarField[j].x;
            double vy = transformedStarField[j].y;
            double vz = transformedStarField[j].z;
            transformedStarField[j].x = vx;
            transformedStarField[j].y = vy * cy + vz * sy;
            transformedStarField[j].z = -vy * sy + vz * cy;
        }

        double sz = Math.sin(z);
        double cz = Math.cos(z);
        for(int k = 0; k < numStars; k++)
        {
            double vx = transformedStarField[k].x;
            double vy = transformedStarField[k].y;
            double vz = transformedStarField[k].z;
            transformedStarField[k].x = vx * cz + vy * sz;
            transformedStarField[k].y = -vx * sz + vy * cz;
            transformedStarField[k].z = vz;
        }

    }

    private void drawStars()
    {
        for(int i = 0; i < numStars; i++) {
            // Projects onto the screen with its centre at (320, 200). For example, x=100, z=0
            // gives 96·100/220+320 ≈ 363.6. The sprite's top-left corner is then 20 pixels up and
            // left.
            double xpos = focalLength * transformedStarField[i].x / (transformedStarField[i].z + 220D) + 320D;
            double ypos = focalLength * transformedStarField[i].y / (transformedStarField[i].z + 220D) + 200D;
			int x = (int)xpos - glowFalloff;
            int y = (int)ypos - glowFalloff;
            boolean bValid = true;
			// Skips stars whose 40×40 square lies wholly above, below, left of or right of the
			// screen.
			if( y + 2 * glowFalloff < 0 )
				bValid = false;
			if( y > screenHeight )
				bValid = false;
			if( x + 2 * glowFalloff < 0 )
				bValid = false;
			if( x > screenWidth )
				bValid = false;
            if( bValid ) {
				int startx = -glowFalloff;
				int width = glowFalloff;
			    int starty = -glowFalloff;                        
				// Limits the sprite's columns on the right. For example, x=630 gives width -10, so
				// columns -20..-11 cover screen columns 630..639.
				if (x + glowFalloff + width > screenWidth)
            		width = screenWidth - (x + glowFalloff);
				// On the left, the first drawn column is moved to screen column 0. For example,
				// x=-5 gives startx -15.
				if (x < 0)
					startx = -(x + glowFalloff);
				// Since starty is -20, the row term is zero, and cnt is the glowMap column of the
				// first drawn pixel.
				int cnt = glowFalloff + startx + (glowFalloff + starty) * screenWidth;
            	for(int row = -glowFalloff; row < glowFalloff; row++) {					
                    int pos = y * screenWidth + x + (glowFalloff + startx);
                	// Vertical clipping is done row by row. Rows outside 0..399 advance the
                	// indexes without writing.
                	if ( y >= 0 && y < screenHeight ) {
						for(int col = startx; col < width; col++) {
                    		int sum = (glowMap[cnt++] & 255) + (buffer[pos] & 255);
                    		if(sum > 255)
								buffer[pos++] = -1;
                        	else
                        		buffer[pos++] = (byte)sum;
						}			
					} else {         
						pos += width - startx;
						cnt += width - startx;
					}                   

					// Moves cnt past the clipped columns, so each sprite row consumes exactly 40
					// glowMap entries.
					pos += 2 * glowFalloff - (width - startx);
					cnt += 2 * glowFalloff - (width - startx);
                    y++;
            	}
            }
        }
    }


    @Override
    public void start()
    {
        // The thread field doubles as the run flag, so starting again while running does nothing.
        if(thread == null)
        {
            thread = new Thread(this);
            thread.start();
        }
    }

    @Override
    public void stop()
    {
        if(thread != null)
        {
            // Clears the flag before handing the old thread to loader.endSceneThread, so run()
            // exits after its current frame.
            Thread running = thread;
            thread = null;
            loader.endSceneThread(running);
        }
    }

}
