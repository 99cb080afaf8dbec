/*
 * Runs a plasma scene on its own thread. Each frame scatters 2500 random grey dots into
 * plasmaPixels, and renderPlasma resamples that buffer, slightly magnified, into renderBuffer. A
 * four-neighbour average of renderBuffer is then written back to plasmaPixels, which the image
 * source shows. On frames 50, 150 and 250 an overlay is added for that one frame and keeps
 * spreading through the averaging. From frame 256 the brightness cap falls by one per frame; at
 * frame 511 it clamps to 0 and loader.finished is set.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.util.Random;

/**
 PlasmaZoom applet: a blurred random plasma with zoomed overlay images,
 fading out at the end of the sequence.
*/
public class PlasmaZoomApplet extends Applet implements Runnable {

	Toolkit toolkit = Toolkit.getDefaultToolkit();
	
	Thread thread;

	private static final int FRAME_WIDTH = 640;
	private static final int FRAME_HEIGHT = 400;
		
	private static final int WIDE_WIDTH = 1280;
	private static final int WIDE_HEIGHT = 800; 

	int maxBrightness = 255;
	
	boolean useOverlay = true;
	
	int[] plasmaPixels = new int[FRAME_WIDTH * FRAME_HEIGHT];
	byte[] renderBuffer = new byte[FRAME_WIDTH * FRAME_HEIGHT];

	byte[] zoomFrame1 = new byte[FRAME_WIDTH * FRAME_HEIGHT];
	byte[] zoomFrame2 = new byte[FRAME_WIDTH * FRAME_HEIGHT];

	byte[] ufoFrame = new byte[FRAME_WIDTH * FRAME_HEIGHT];

	byte[] currentOverlay;

	byte scratchBuffer[] = new byte[FRAME_WIDTH * FRAME_HEIGHT];
	

	MemoryImageSource imageSource;

	Graphics graphics;

	Image image;

	Random random = new Random();
			
	public void renderPlasma(int[] grid, byte[] output) {

		int targetIndex = 0;
		// offsets are fixed point with 6 fraction bits, centred on the frame
		int rowOffset = -11800;

									
		// Each output pixel advances 59/64 of a source pixel, about 8% magnification around the
		// centre: output row 0 reads source row 15, output row 399 reads row 383, and columns run
		// from 25 to 614.
		for (int y = 0; y < 400; y++,  rowOffset += 59) {

			int colOffset =  - 64*295;
			int rowBase = ((rowOffset >> 6) * 640 ) + 128000 + 320  ;
					
			for (int x = 0; x < 640; x++,  colOffset += 59, targetIndex++) {
				int sourceIndex = (colOffset >> 6) + rowBase ;

				int value;
							
				if (useOverlay) {
					value = grid[sourceIndex] + (currentOverlay[targetIndex] & 0xff);
					if (value > 255) value = 255;
				} else value = grid[sourceIndex];

				if (value > maxBrightness) value = maxBrightness;
				output[targetIndex] = (byte) value;

			}
		}
	}

	public void run() {

		graphics = getGraphics();   

		// With all three masks at 255, each int pixel's low byte feeds red, green and blue alike,
		// so values show as grey.
		imageSource = new MemoryImageSource(FRAME_WIDTH, FRAME_HEIGHT, 
				new DirectColorModel(8, 255, 255, 255), plasmaPixels, 0, FRAME_WIDTH);

		imageSource.setAnimated(true);
		imageSource.setFullBufferUpdates(true);

		image = createImage(imageSource);                           	

		imageSource.newPixels();

		new ImageLoader("images/zoom1.jpg", 180, 50, 230, 175, zoomFrame1);
		
		new ImageLoader("images/zoom2.jpg", 160, 50, 240, 175, zoomFrame2);
		
		new ImageLoader("images/ufoman.jpg", 50, 120, 295, 140, ufoFrame);
				
		int frameCounter = 0, i, pixelX, pixelY, color;    

		// Set only on overlay frames, and cleared after each frame is drawn.
		useOverlay = false;
		
		loader.sceneDone = true;

		while (thread != null) {
		
			frameCounter = (frameCounter + 1) % 10000;
			
			if (frameCounter == 50) 
				{currentOverlay = zoomFrame1; useOverlay = true; }

			if (frameCounter == 150) 
				{currentOverlay = zoomFrame2; useOverlay = true; }

			if (frameCounter == 250) 
				{currentOverlay = ufoFrame; useOverlay = true; }


			// At frame 256 the cap is 254, and at frame 510 it is 0.
			if (frameCounter > 255)
				{
					maxBrightness = 510 - frameCounter;
				 if (maxBrightness < 0) {
				 	maxBrightness = 0;
				 	loader.finished = true; 
				 }
			}


			// Dots land in columns 10 to 389 and rows 10 to 289, with values from 0 to 254.
			for (i = 0; i < 2500; i++) {
				pixelX = (int) (380 * Math.random()) + 10;
				pixelY = (int) (280 * Math.random()) + 10;
				color = (int) (255 * Math.random());
				plasmaPixels[pixelY * 640 + pixelX] = color;
			}

			renderPlasma(plasmaPixels, renderBuffer);

			// The first and last rows are skipped so that i ± 640 stays inside the buffer. Each
			// neighbour loses its low two bits, so 200, 100, 0 and 40 give 85, and the plasma
			// darkens slightly on each pass.
			for (i = 640; i < 255360; i++) {
				int r = renderBuffer[i + 1] & 0xfc;
				int l = renderBuffer[i - 1] & 0xfc;
				int d = renderBuffer[i + 640] & 0xfc;
				int u = renderBuffer[i - 640] & 0xfc;				
				plasmaPixels[i] = (r + l + d + u) >> 2;
			}							

			imageSource.newPixels();
			graphics.drawImage(image, 0, 0, null);
			useOverlay = false;

			} 
	

	}

	public void paint(Graphics g) {}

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
            loader.endSceneThread(running);
        }
    }

}
