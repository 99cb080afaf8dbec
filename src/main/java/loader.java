/*
 * Hosts the whole show on its own thread. run can open a full-screen window; it fills the screen
 * with random star layers, loads the images that scenes read from static fields and hands off to
 * runSequence. runSequence adds each scene applet hidden and centred in a 640x400 box, and shows
 * star layers until the scene sets sceneDone. It then reveals the scene, waits out its time and
 * fades it away through noise layers before the next one. The static fields sceneDone, finished,
 * displayBuffer and the image arrays are how the loader and the scenes signal each other and share
 * data.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.net.URL;
import java.util.Random;

public class loader extends Applet implements Runnable {
   
	/**
	 * All three masks are 255, so each pixel value v shows as grey v.
	 */
	ColorModel colorModel = new DirectColorModel(32, 255, 255, 255);
	 
      /**
       * Static, so the scenes and listeners share one show thread; start leaves a running thread
       * alone.
       */
      static Thread thread;
          
      Window fullscreenWindow;
            
      Applet introApplet, currentApplet;

      Random random = new Random();


	MemoryImageSource imageSource;

	Image image;

	Graphics graphics;  

	int screenWidth, screenHeight;

	int offsetX, offsetY;

	private static final int FRAME_WIDTH = 640;
	private static final int FRAME_HEIGHT = 400;
		
	private static final int WIDE_WIDTH = 1280;
	private static final int WIDE_HEIGHT = 800; 

	Runtime runtime;

	int[] palette = new int[256];

	int[] pixelBuffer = new int[FRAME_WIDTH * FRAME_HEIGHT];

	Toolkit toolkit = Toolkit.getDefaultToolkit();
	                        
	// each layer fills a quarter of the frame
	static byte[][] noiseLayers = new byte[4][64000];         
	
	/**
	 * 64000 bytes is a quarter of a 640x400 frame, so four copies fill the screen.
	 */
	static byte[][] starLayers = new byte[4][64000];
	
	static byte[] screenPixels = new byte[FRAME_WIDTH * FRAME_HEIGHT];

	AudioClip music;
                                             

	/**
	 * 1280x800 is 16 times 64000 bytes, which is how the fades fill it with one layer.
	 */
	byte[] fadeBuffer = new byte[WIDE_WIDTH * WIDE_HEIGHT];
       
	byte[] finalImage = new byte[WIDE_WIDTH * WIDE_HEIGHT];
	                   
           
	static byte[] marsImage, textureImage, spaceImage, 
		   		skyImage;


	static AppletContext appletContext;
	
	
	int appletWidth = 640;
	
	int appletHeight = 400;

	long sequenceStart;
                                                                                    
    private void runSequence() {

		marsImage = new byte[FRAME_WIDTH * FRAME_HEIGHT];
		textureImage = new byte[FRAME_WIDTH * FRAME_HEIGHT];
		// Sized for an 800x400 image, which is 5/4 of a frame.
		spaceImage = new byte[FRAME_WIDTH * FRAME_HEIGHT * 5 / 4];
		skyImage = new byte[FRAME_WIDTH * FRAME_HEIGHT];
		
		new ImageLoader("images/mars2.jpg", 640, 400, marsImage);
		new ImageLoader("images/naama.jpg", 640, 400, textureImage);
		new ImageLoader("images/avaruus.jpg", 800, 400, spaceImage);
		new ImageLoader("images/himmee.jpg", 640, 400, skyImage);

		try {
           music = getAudioClip(getCodeBase(), "sounds/track2.au");	
           music.play();
       } catch (Exception e) {System.out.println("Trouble loading sound");}


		sequenceStart = System.currentTimeMillis();
		
		// Both applets start hidden; only the intro is shown here, and the globe is shown once the
		// intro ends.
		showScene(new MarsGlobeApplet());
		showIntro(new TitleAnimator());
		
		introApplet.setVisible(true);
		// The keyboard is asked for again: the host's splash, closing after the full-screen window
		// opened, can leave it with nothing in focus.
		introApplet.requestFocus();
		
		// sit still for 25 seconds
		
		pause(25000 - (int) (System.currentTimeMillis() - sequenceStart));

		while (System.currentTimeMillis() - sequenceStart < 26000L) pause(10);
		// Restarted so that the 22-second wait below counts from the globe's reveal.
		sequenceStart = System.currentTimeMillis();

		endIntro();
		
		loader.transitionReady = true;
		
		currentApplet.setVisible(true);

		revealFinalImage();

		// sit still for 22 seconds

		pause(22000 - (int) (System.currentTimeMillis() - sequenceStart));

		endScene();

		// The globe scene did not go through runSceneLoop, which is where this flag is otherwise
		// cleared, so it is cleared here before the next wait.
		sceneDone = false; 
		showScene(new FlareApplet());
		runSceneLoop();
		pause(14000 - (int) (System.currentTimeMillis() - sequenceStart));
		endScene();

		marsImage = null;
		showScene(new PolyhedronRenderer());

		runSceneLoop();

		pause(21000 - (int) (System.currentTimeMillis() - sequenceStart));
		endScene();
		
		textureImage = null;
		showScene(new StarfieldApplet());
		runSceneLoop();

		// Once the starfield scene is up, the texture array is replaced by a 256x256 image.
		textureImage = new byte[65536];
		
		new ImageLoader("images/metag.jpg", textureImage, 256, 256);

		pause(21000 - (int) (System.currentTimeMillis() - sequenceStart));
		endScene();

		spaceImage = null;
		showScene(new CloudScrollApplet());
		runSceneLoop();

		pause(23000 - (int) (System.currentTimeMillis() - sequenceStart));
		endScene();
		
		skyImage = null;
		showScene(new Plasma());
		runSceneLoop();
		pause(16000 - (int) (System.currentTimeMillis() - sequenceStart));
		endScene();

		showScene(new PlasmaZoomApplet());
		runSceneLoop();
		
		while (!loader.finished) pause(1000);
		
		endScene();

		// Waits two seconds after the last scene is removed, then tears everything down.
		pause(2000);

		stop();
    }
    
	public void init() {
		// Set explicitly: AWT never gives the keyboard to a Panel on its own, so when the host's
		// frame takes it or the scene holding it goes, it would reach no listener.
		setFocusable(true);
		addKeyListener(new StopOnEscapeListener(this));
	}
	
	public void start() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}       
	}
  
	/**
	 * Waits of zero or less return at once, so a scene that ran past its slot moves on
	 * immediately; an interrupt only cuts the wait short.
	 */
	private void pause(int millis) {
		 if (millis > 0) {
		    Thread.yield();
		    try {Thread.sleep(millis);
		    } catch (InterruptedException e) {}
	     }
	}

	public void run() {
		
		appletWidth = getSize().width;
		appletHeight = getSize().height;
		
		graphics = getGraphics();
		graphics.setColor(Color.black);
		graphics.fillRect(0, 0, appletWidth, appletHeight);

		appletContext = getAppletContext();
		
		codeBase = getCodeBase();

		
		// Walks up the containers to the enclosing Frame, which becomes the owner of the
		// full-screen window.
		Component parentFrame = getParent();
		
		while ((parentFrame != null) && (!(parentFrame instanceof Frame)))
			parentFrame = parentFrame.getParent();

		fullscreenWindow = new Window((Frame) parentFrame);

		String fullscreenParameter = getParameter("fullscreen");
		
		// "no" in any letter case disables the full-screen window; any other value, or none, keeps it.
		if (fullscreenParameter != null && (fullscreenParameter.equals("no") 
				|| 	fullscreenParameter.equals("No")
				||	fullscreenParameter.equals("nO")
				||	fullscreenParameter.equals("NO"))) 
		
			fullscreenWindow = null;
									
		if (fullscreenWindow != null) {

			fullscreenWindow.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
			fullscreenWindow.setBounds(0, 0, 0, 0);
			fullscreenWindow.setVisible(true);
					 
			screenWidth = toolkit.getScreenSize().width;
			screenHeight = toolkit.getScreenSize().height;
			
			fullscreenWindow.setLocation(0, 0);
			fullscreenWindow.setBackground(Color.black);
			fullscreenWindow.setSize(screenWidth, screenHeight + 20);
			fullscreenWindow.setVisible(true);
			
			fullscreenWindow.addKeyListener(new EscapeKeyListener(this));

			fullscreenWindow.setLayout(new BorderLayout());
			// Set explicitly, so the window can take the keyboard while it holds no scene yet.
			fullscreenWindow.setFocusable(true);
			fullscreenWindow.toFront();
			fullscreenWindow.requestFocus();
		} 
		else {
			screenWidth = appletWidth;
			screenHeight = appletHeight;
		}	   

		offsetX = (screenWidth - FRAME_WIDTH) / 2;

		if (fullscreenWindow != null) {

			graphics = fullscreenWindow.getGraphics();
			// Centring a 380-row height puts the frame 10 pixels below true centre; a 1024x768
			// screen gives offsets of 192 and 194.
			offsetY = (screenHeight - (FRAME_HEIGHT - 20)) / 2;
			} 
		else  offsetY = (screenHeight - FRAME_HEIGHT) / 2;

		// Identity table, so the palette lookups in the layer generators return the index itself.
		for (int i = 0; i < 256; i++) 
		    palette[i] = i;

		imageSource = new MemoryImageSource(FRAME_WIDTH, FRAME_HEIGHT, colorModel, screenPixels, 0, FRAME_WIDTH, null);

		imageSource.setAnimated(true);
		imageSource.setFullBufferUpdates(true);
		image = createImage(imageSource);
		// Noise values are 10 times a random number below h, so layer 0 holds 0 to 40 and layer 3
		// holds 0 to 190.
		generateNoiseLayer(0, 5);
		generateNoiseLayer(1, 10);
		generateNoiseLayer(2, 15);
		generateNoiseLayer(3, 20);
		generateStarLayer(0);
		generateStarLayer(1);
		generateStarLayer(2);
		generateStarLayer(3);
		// Four copies of one star layer fill the 256000-byte screen before anything else loads.
		for (int i = 0; i < 4; i++) 
			System.arraycopy(starLayers[3], 0, screenPixels, i * 64000, 64000);
		imageSource.newPixels();
		graphics.drawImage(image, offsetX, offsetY, null);
		
		new ImageLoader("images/filmi.jpg", WIDE_WIDTH, WIDE_HEIGHT, finalImage);
		
		// Scenes sample displayBuffer; it starts as the final image, and the fades later point it
		// at fadeBuffer.
		displayBuffer = finalImage;

		runSequence();
	}

	public void stop() {
		if (fullscreenWindow != null) 
			fullscreenWindow.setVisible(false); 

		if (music != null) {
			music.stop();
	         
			try {music = getAudioClip(getCodeBase(), "sounds/beep.au");	
				
				music.play();
				} 
			catch (Exception e) {System.out.println("Trouble loading sound");} 
	                        
			pause(500);
			music.stop();
	         
			music = null;
		}
		if (introApplet != null) {
			// Each scene is stopped before removal, so that its own stop can end its thread.
			introApplet.stop();
			if (fullscreenWindow != null) 
				fullscreenWindow.remove(introApplet);
			else remove(introApplet);
		}
		if (currentApplet != null) {
			currentApplet.stop();
			if (fullscreenWindow != null) 
				fullscreenWindow.remove(currentApplet);
			else remove(currentApplet);
		}
		if (thread != null) {
			System.out.println("Avaruusseikkailu (2001) version 3.4 (C) Studio Example & Demo Crew");
			// Cleared first: when the sequence stops itself, stop() ends this very thread.
			Thread running = thread;
			thread = null;
			// Any exception from stopping the thread is ignored, so the teardown still completes.
			try {running.stop();
				} 
			catch (Exception e) {}
		} 
	}
                  
	/**
	 * Ends a scene's thread after the scene has cleared its thread field, which its frame loop
	 * checks. Thread.stop() on a thread that waits for the AWT lock would leave the lock's queue
	 * hung for good, so it only ends a thread still sleeping or waiting a second later.
	 */
	static void endSceneThread(Thread sceneThread) {
		try {sceneThread.join(1000);
			} 
		catch (InterruptedException e) {}
		sceneThread.stop();
	}

	/**
	 * Waits for the current scene, holds it until duration milliseconds after that wait began,
	 * then fades it out; these are the same steps runSequence writes out for each scene.
	 */
	private void runTimedScene(int duration) {
		runSceneLoop();
		pause(duration - (int) (System.currentTimeMillis() - sequenceStart));
		endScene();
	}
		                                           
	static boolean transitionReady = false;
	
	
	static URL codeBase;
	
	static String lastParameter;
	
	static boolean finished = false;
	
	// cycles the star layers until the current scene reports it is ready
	private void runSceneLoop() {
		// A scene's timing starts when this wait begins, so its load time counts toward its slot.
		sequenceStart = System.currentTimeMillis();
		int effectIndex = 0;

       // Spins on the static flag, showing star layers 1, 2, 3 and 0 in turn, until the scene
       // thread sets sceneDone.
       while (!sceneDone) {
                  effectIndex = (effectIndex + 1) % 4;
                  System.arraycopy(starLayers[effectIndex], 0, screenPixels, 0, 64000);
                  System.arraycopy(starLayers[effectIndex], 0, screenPixels, 64000, 64000);
                  System.arraycopy(starLayers[effectIndex], 0, screenPixels, 128000, 64000);
                  System.arraycopy(starLayers[effectIndex], 0, screenPixels, 192000, 64000);
                  imageSource.newPixels();
                  graphics.drawImage(image, offsetX, offsetY, null);
       }
		// The scene becomes visible only once it is ready, and the flag is cleared for the next
		// scene.
		currentApplet.setVisible(true);
		sceneDone = false;
		
		revealFinalImage();
	}

	static boolean sceneDone = false;
	static byte[] displayBuffer;

	private void generateNoiseLayer(int z, int h) {
		for (int i = 0; i < 64000; i++)
			noiseLayers[z][i] = (byte) (10 * palette[Math.abs(random.nextInt() % h)] & 0xff);
     }

	private void generateStarLayer(int z) {  
		for (int i = 0; i < 64000; i++) {  
			// About six cells in seven get a star between 100 and 254; the rest stay black.
			if (Math.abs(random.nextInt() % 7) != 0)  
				starLayers[z][i] = (byte) (100 + palette[Math.abs(random.nextInt() % 155)] & 0xff);
			else starLayers[z][i] = 0;  
		}
    }

	/**
	 * Copies all four noise layers into fadeBuffer without pausing, so only layer 3 is left in it;
	 * the intro is then hidden, stopped and removed.
	 */
	private void endIntro() {
		for (int i = 0; i < 4; i++) {  
			for (int p = 0; p < 16; p++) 
				System.arraycopy(noiseLayers[i], 0, fadeBuffer, p * 64000, 64000);
			displayBuffer = fadeBuffer;  
		}
		introApplet.setVisible(false);
      
		introApplet.stop();
      
		if (fullscreenWindow != null) 
			fullscreenWindow.remove(introApplet);     
		else remove(introApplet);
      
		introApplet = null;
    }


	/**
	 * Fades by refilling fadeBuffer with noise layers 0 to 3, 100 ms apart, while displayBuffer
	 * points at it, then hides, stops and removes the scene. currentApplet is null afterwards, so
	 * showScene must run before the next runSceneLoop or endScene.
	 */
	private void endScene() {                  
		for (int i = 0; i < 4; i++) {  
			for (int p = 0; p < 16; p++) 
				System.arraycopy(noiseLayers[i], 0, fadeBuffer, p * 64000, 64000);
			displayBuffer = fadeBuffer;
			pause(100);  
		}
		currentApplet.setVisible(false);      
		currentApplet.stop();
      
		if (fullscreenWindow != null) 
			fullscreenWindow.remove(currentApplet);      
		else remove(currentApplet);
      
		currentApplet = null;
    }

	/**
	 * Runs the noise layers in reverse, 3 down to 0, then copies the final image into fadeBuffer,
	 * which displayBuffer now names, so finalImage itself stays intact for later reveals.
	 */
	private void revealFinalImage() {  
		for (int i = 3; i >= 0; i--) {  
			for (int p = 0; p < 16; p++) 
				System.arraycopy(noiseLayers[i], 0, fadeBuffer, p * 64000, 64000);
			displayBuffer = fadeBuffer;
			pause(100);  
		}   
		System.arraycopy(finalImage, 0, displayBuffer, 0, WIDE_WIDTH * WIDE_HEIGHT);
	}

	/**
	 * Adds the intro hidden at the centring offsets and starts it; runSequence makes it visible.
	 */
	private void showIntro(Applet applet) {
		introApplet = applet;
		introApplet.setVisible(false);
		introApplet.setSize(FRAME_WIDTH, FRAME_HEIGHT);
		introApplet.setBounds(offsetX, offsetY, FRAME_WIDTH, FRAME_HEIGHT);
		// A click gives the keyboard to the scene, so it listens for Escape too.
		introApplet.addKeyListener(new StopOnEscapeListener(this));
		
		if (fullscreenWindow != null) 
			fullscreenWindow.add(introApplet);
		else add(introApplet);
		
		introApplet.start();
	}

	/**
	 * Adds the scene hidden and starts it at once, so it loads behind the star layers until
	 * runSceneLoop sees sceneDone and shows it.
	 */
	private void showScene(Applet applet) {
		currentApplet = applet;
		currentApplet.setVisible(false);
		currentApplet.setSize(FRAME_WIDTH, FRAME_HEIGHT);
		currentApplet.setBounds(offsetX, offsetY, FRAME_WIDTH, FRAME_HEIGHT);
		// A click gives the keyboard to the scene, so it listens for Escape too.
		currentApplet.addKeyListener(new StopOnEscapeListener(this));
		
		if (fullscreenWindow != null) 
			fullscreenWindow.add(currentApplet);
		else add(currentApplet);
		
		currentApplet.start();
	}
}
