/*
 * Runs a scene on its own thread: it loads two images into frame-sized buffers and builds a grey
 * palette and a shade table. Each frame it then blends a sky image, scrolled up 4 rows a frame,
 * with a quarter-strength random 640x400 window of loader.displayBuffer. Shaded rays from a light
 * swinging left and right are traced over the band of rows 100 to 299 before the frame is painted.
 * drawShadedLine reads fields that run sets up, so it is only called from the frame loop; stop
 * clears the thread field, which ends that loop.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.util.Random;

public class CloudScrollApplet extends Applet implements Runnable {

	Toolkit toolkit = Toolkit.getDefaultToolkit();

	private static final int FRAME_WIDTH = 640;
	private static final int FRAME_HEIGHT = 400;
		
	private static final int WIDE_WIDTH = 1280;
	private static final int WIDE_HEIGHT = 800; 

	int scrollY;
	
	Graphics graphics;

	Random random = new Random();

	Image image;

	MemoryImageSource imageSource;

	IndexColorModel colorModel;

	/**
	 * Window of the loader's shared display buffer, copied each frame at one byte per pixel, 640
	 * by 400.
	 */
	byte[] backgroundStrip = new byte[FRAME_WIDTH * FRAME_HEIGHT], paletteMap, 
		   outputPixels, ufoImage, cloudsImage;
	
	int sourceX, sourceY, i[];

	int phase;

	byte[] skyPixels = new byte[FRAME_WIDTH * FRAME_HEIGHT];


	byte shadeTable[]; //shaded items look-up-table

	Thread thread;
	

	public void start() {
		if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }
    public void stop() {
        if (thread != null) {
            Thread running = thread;
            thread = null;
            // The old thread goes to loader.endSceneThread, which gives the loop up to a second to
            // see the cleared field.
            loader.endSceneThread(running);
        }
    }


	public void run() {

	    graphics = getGraphics();

		outputPixels = new byte[FRAME_WIDTH * FRAME_HEIGHT];
		
		ufoImage = new byte[FRAME_WIDTH * FRAME_HEIGHT];
		
		cloudsImage = new byte[FRAME_WIDTH * FRAME_HEIGHT];
	
		// Shares the loader's sky image, indexed up to 255999 below, in place of the array
		// allocated with the object.
		skyPixels = loader.skyImage;
		
		new ImageLoader("images/ufomen.jpg", ufoImage, 350, 120, 135, 140);
		
		new ImageLoader("images/clouds.jpg", cloudsImage, 640, 200, 0, 100);
				

  phase =0;
  int index = 0;

//making of the look-up-table:

	shadeTable = new byte[64*64];

 	// shadeTable[y*64 + x] = (x*y) >> 5; for example 63 × 63 gives 124. Indexed by shade and cloud level.
 	for (int y = 0; y < 64; y++) 
        	for (int x = 0; x < 64; x++) 
       			shadeTable[index++]  = (byte) ((x*y) >> 5);
	
	paletteMap = new byte[256]; 
	
	// Palette indices 0 to 63 give grey x*4, so 63 gives 252; every index from 64 up is white.
	for (int x = 0; x < 64; x++) 
		paletteMap[x] = (byte) ((x << 2)); 
	
	for (int x = 64; x < 256; x++) 
		paletteMap[x] = (byte) 255; 				
	
	colorModel = new IndexColorModel(8, 256, paletteMap, paletteMap, paletteMap);

	imageSource = new MemoryImageSource(FRAME_WIDTH, FRAME_HEIGHT, colorModel, outputPixels, 0, FRAME_WIDTH);

	imageSource.setAnimated(true);
	imageSource.setFullBufferUpdates(true);

	image = createImage(imageSource);                           	

	brightness = 255;

	int frameFlag = -1;
    
	while (thread != null) {
				
		// The window origin reaches at most (639, 399), so the last row copied ends at 798*1280 +
		// 1278 = 1022718, inside the 1280x800 buffer.
		sourceX = (int) (random.nextDouble()*640);
		sourceY = (int) (random.nextDouble()*400);
		
		// At scrollY 100, sky rows 0 to 299 land on output rows 100 to 399 and sky rows 300 to 399
		// wrap to output rows 0 to 99; a value of 400 behaves like 0.
		scrollY -= 4;
			if (scrollY < 0) scrollY = 400;


		for (int y = 0; y < 400; y++)  // copy a random chunk of the loader's display buffer to backgroundStrip[].
			System.arraycopy(loader.displayBuffer, ((y + sourceY) * WIDE_WIDTH + sourceX), 
					backgroundStrip, (y * FRAME_WIDTH), FRAME_WIDTH);			


	for (int x = 0; x < (400 - scrollY)*640; x++) { // rows from scrollY to the bottom of the output buffer
        
		int out = (skyPixels[x] & 0xff) + (backgroundStrip[x] >> 2);
				
		if (out > 255) out = 255;
			outputPixels[x + scrollY* 640] = (byte) out;
	}
	
	

	 
	for (int x = (400 - scrollY)*640; x < 256000; x++) { // remaining rows wrap to the top of the output buffer

		int out = (skyPixels[x] & 0xff) + (backgroundStrip[x] >> 2);
				
			if (out > 255) out = 255;
			
			outputPixels[x - (400 - scrollY)*640] = (byte) out;
	}



	// Light x follows sin(angle) between 170 and 470, at a fixed y of 160.
	int lightX = (int) (320 + 150 * Math.sin(angle));
	int lightY = 160;
		
 // ***********************************************************************************************	
		
       
		for (int x = 0; x < FRAME_WIDTH; x++) {
			// Rays go to every column of rows 101 and 298, then to columns 1 and 639 of rows 100
			// to 299, so together they sweep the band between those rows.
			drawShadedLine(ufoImage, outputPixels, lightX, lightY, x, 101);
			drawShadedLine(ufoImage, outputPixels, lightX, lightY, x, 298);
		}
		
		for (int y = 100; y < 300; y++) {
			drawShadedLine(ufoImage, outputPixels, lightX, lightY, 1, y);
			drawShadedLine(ufoImage, outputPixels, lightX, lightY, 639, y);
		}
        

	// ***********************************************************************************************	
			
			
		imageSource.newPixels();
		graphics.drawImage(image, 0, 0, null);               
		
		// Set once, after the first frame is on screen, which ends the loader's waiting loop.
		if (frameFlag == -1) {
			loader.sceneDone = true;
			frameFlag = 0;
		}

		phase++;  
		// phase runs 0 to 640 and sets how far right the cloud image is sampled.
		if (phase > 640) phase = 0; //width
			
		angle += 0.036;
    	brightness--;
		if (brightness < 3) brightness = 255;
		
		
   
	}
}
	double angle;

	int brightness;


	// Bresenham line from (fromX, fromY) to (toX, toY), accumulating a shaded light ray over the scene
	void drawShadedLine(byte[] flatShaded, byte[] framebuffer, int fromX, int fromY, int toX, int toY) {
      
		// A phase of 640 maps to 0, so the offset stays between 0 and 639.
		int offset = phase % 640;
      
		int score, scorea, scoreb, dx, dy, da, xinc1, yinc1, xinc2, yinc2;

		int index, indexa, indexb;
		   
		int shade, i0, i1;

		int ri;


		dx = Math.abs(toX - fromX);
		dy = Math.abs(toY - fromY);

		// From (320,160) to (639,101): dx 319 and dy 59 pick the x-major case, with score 320
		// pixels, a starting error of 118 - 319 = -201, scoreb 118 and da (59 - 319) << 1 = -520,
		// since the shift binds after the subtraction.
		if (dx >= dy) {

			score = dx + 1;
			scorea = (dy << 1) - dx;
			scoreb = (dy << 1);
			da = dy - dx << 1;
			xinc1 = 1;
			xinc2 = 1;
			yinc1 = 0;
			yinc2 = 640;     //width

		} 
		else {
			score = dy + 1;
			scorea = (dx << 1) - dy;
			scoreb = (dx << 1);
			da = dx - dy << 1;
			xinc1 = 0;
			xinc2 = 1;
			yinc1 = 640;        //width
			yinc2 = 640;        //width
		}
      
		if (fromX > toX) {
            xinc1 = -xinc1;
            xinc2 = -xinc2;
        }

		// Moving up flips the row step; in that example yinc2 becomes -640, so indexa is 1 and the
		// diagonal step indexb is -639.
		if (fromY > toY) {
            yinc1 = -yinc1;
            yinc2 = -yinc2;
        }

		index = (640 * fromY + fromX);       // width 
		indexa = xinc1 + yinc1;
		indexb = xinc2 + yinc2;             
		

		i1 = flatShaded[index];
      
		// i1 sums the ufo image along the ray and loses 1/64 per step, leaving a fading trail.
		// shade is capped at 63 to stay inside one row of shadeTable.
		for (int i = 0; i < score; i++) {

			i0 = flatShaded[index];
			i1 = i1 + i0;
			// With i1 at 320 and the current pixel at 40, shade is 10 + 10 = 20.
			shade = (i1 >> 5) + (i0 >> 2);
			if (shade > 63) shade = 63;
            shade = shadeTable[(shade << 6) + cloudsImage[index + offset]];
         
            // Output pixels before row scrollY show wrapped sky rows, so 256000 is added to find
            // their sky byte; the others sit scrollY rows below their sky row.
            if (index - scrollY*640 > 0)   
				ri = shade + (((skyPixels[index - scrollY*640] & 0xff) + (backgroundStrip[index] >> 2)));
            else          
				ri = shade + (((skyPixels[index - scrollY*640 + 256000] & 0xff) + (backgroundStrip[index] >> 2)));
            
            if (ri > 255) 
				ri = 255;
      
			framebuffer[index] = (byte) ri;
		
			i1 = i1 - (i1 >> 6);

          // A negative error takes the straight step along the major axis and adds scoreb;
          // otherwise the diagonal step is taken and da is added.
          if (scorea < 0) {
			   scorea += scoreb;
			   index += indexa;
          } else {
			   scorea += da;
			   index += indexb;
          }
	  }
 	}
}
