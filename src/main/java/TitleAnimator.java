import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

/**
 * Applet that shows a fireball backdrop and then animates two zooming, motion-blurred titles
 * in a band across it.
 */
public class TitleAnimator extends Applet implements Runnable {

    Thread renderThread;

    Graphics screenGraphics;

    ColorModel colorModel = new DirectColorModel(32,0x00ff0000,0x0000ff00,0x000000ff);
    FontMetrics fontMetrics;
    Font font;

    final int imageWidth = 640;
    final int imageHeight = 400;
    final int rowStride = 640;
    final int bandHeight = 150;

    int offsetX, offsetY;
    int fadeStart = 90;
    int fadeEnd = 250;
    int spacing;
    int frameStride = 640;
    int shade;

    byte frames[][] = new byte[8][imageWidth * bandHeight];
    
    byte blurPlane[] = new byte[imageWidth * bandHeight];

    int pixels[] = new int[imageWidth * imageHeight];
    int savedPixels[] = new int[imageWidth* bandHeight];

    Image image;

    public void run() {

        screenGraphics = getGraphics();

        // pixels must hold the full 640 by 400 frame here, for both the band copy and the first
        // drawImage.
        new ImageLoader("images/fireball.jpg", imageWidth, imageHeight, pixels);

        // keep the rows of the backdrop that lie behind the title band (drawn at y = 100)
        System.arraycopy(pixels, rowStride * 100, savedPixels, 0, rowStride * bandHeight);

        MemoryImageSource source = new MemoryImageSource(imageWidth, imageHeight, this.colorModel, this.pixels, 0 , rowStride, null);
        
        screenGraphics.drawImage(createImage(source) , 0 , 0, null);

        // From here on pixels holds only the band; the full frame has already been drawn.
        this.pixels = new int[rowStride * bandHeight];
        System.arraycopy(savedPixels, 0, pixels, 0, rowStride * bandHeight);

        try{ Thread.sleep(2000); }catch(InterruptedException e){}

        animateTitle("solvane");

        for(int i=0; i<8; i++) for(int n=0; n<imageWidth * bandHeight; n++) frames[i][n] = 0;

        try{ Thread.sleep(2000); }catch(InterruptedException e){}

        animateTitle("brightmoor");
    }

    private void animateTitle(String title){

        Image buf = createImage(rowStride, bandHeight);

        Graphics osg = buf.getGraphics();
        
        osg.setColor(Color.black);
        osg.fillRect(0, 0, rowStride, bandHeight);

        int blurRadius = 2;

        // Any other title loads nothing into frames[0].
        if(title.equals("solvane")) new ImageLoader("images/solvane.jpg",rowStride,bandHeight,frames[0]);
        
        if(title.equals("brightmoor")) new ImageLoader("images/brightmoor.jpg",rowStride,bandHeight,frames[0]);

        int zoom = 0; // scaling factor in 64ths

        // Render progressively smaller copies of the title into the following planes,
        // each one blurred more than the previous one, to build the motion-blur trail.
        for(int i = 1;i<8;i++){
            // Each plane starts from the previous, already blurred one, so older shapes stay in
            // the trail and are blurred again.
            System.arraycopy(frames[i-1],0,frames[i],0,rowStride*bandHeight);
            switch(i){
                // Deeper planes are dimmer and, since castShadow magnifies by 64/zoom, larger:
                // from 1.0 up to 1.6.
                case 1: shade = 0x77; zoom = 64; break;
                case 2: shade = 0x66; zoom = 60; break;
                case 3: shade = 0x55; zoom = 56; break;
                case 4: shade = 0x33; zoom = 52; break;
                case 5: shade = 0x22; zoom = 48; break;
                case 6: shade = 0x11; zoom = 44; break;
                case 7: shade = 0x11; zoom = 40; break;
            }

            // This reads the shade set just above and the still unblurred frames[0], which is why
            // frames[0] is blurred only after this loop.
            castShadow(frames[0],frames[i],zoom,i);

            // the blur radius only grows from the fourth plane on
            if(i>3)blurRadius++;
            boxBlur(frames[i],blurRadius,blurRadius);
        }

        // blurRadius has reached 6 here.
        boxBlur(frames[0],blurRadius,blurRadius);

        // This wraps the band array set up in run(); reassigning this.pixels would leave newPixels
        // showing a stale array.
        MemoryImageSource source = new MemoryImageSource(rowStride, bandHeight, this.colorModel, this.pixels, 0 , rowStride, null);
        source.setAnimated(true);
        source.setFullBufferUpdates(true);
        Image image = createImage(source);

        int flipSign = 1;
        int rowShift = 0;
        int animation = 0;

        // zoom in: each step adds one more plane, starting from the last one
        for (int step = 0; step < 5 && renderThread != null; step++) {
            // Step s draws layers 7 down to 7 - s, each at x equal to its layer.
            for (int i = step, layer = 7; i >= 0; i--, layer--) {
                switch(layer){
                    case 3: drawSprite(layer,10,frames[layer],0x00FFFFFF); break;
                    case 4: drawSprite(layer,10,frames[layer],0x00FFFFFF); break;
                    case 5: drawSprite(layer,10,frames[layer],0x00FFFFFF); break;
                    case 6: drawSprite(layer,10,frames[layer],0x00FFFFFF); break;
                    case 7: drawSprite(layer,10,frames[layer],0x00FFFFFF); break;
                }
            }
            // drawSprite adds into pixels, so the restore after each frame keeps the sums from
            // piling up.
            source.newPixels();
            screenGraphics.drawImage(image , 0 , 100, null);
            // restore the backdrop band for the next frame
            System.arraycopy(savedPixels, 0, pixels, 0, rowStride * bandHeight);
            try{ Thread.sleep(70); }catch(InterruptedException e){}
        }

        // animation main loop: the planes drift sideways, deeper planes further
        for (; animation < 86 && renderThread != null; animation++) {

            long start = System.currentTimeMillis();
            // With the flip below, rowShift stays within -11..11, which moves plane 7 up to 77
            // pixels either way.
            rowShift = rowShift + flipSign;

            // drawSprite masks the whole summed pixel, so where planes overlap, the shallowest
            // nonzero plane, drawn last, sets the colour.
            for (int layer = 7; layer >= 0; layer--){
                switch(layer){
                    case 0: drawSprite(layer*rowShift,10,frames[layer],0x00FFFFFF); break;
                    case 1: drawSprite(layer*rowShift,10,frames[layer],0x00FFFFFF); break;
                    case 2: drawSprite(layer*rowShift,10,frames[layer],0x00FFFF00); break;
                    case 3: drawSprite(layer*rowShift,10,frames[layer],0x00FFFF00); break;
                    case 4: drawSprite(layer*rowShift,10,frames[layer],0x00FF0000); break;
                    case 5: drawSprite(layer*rowShift,10,frames[layer],0x00FF0000); break;
                    case 6: drawSprite(layer*rowShift,10,frames[layer],0x00FF0000); break;
                    case 7: drawSprite(layer*rowShift,10,frames[layer],0x00FF0000); break;
                }
            }
            source.newPixels();
            screenGraphics.drawImage(image , 0 , 100, null);

            // reverse the drift direction once the shift passes -10 or 10
            if(rowShift < -10 || rowShift > 10) flipSign *= -1;

            // restore the backdrop band for the next frame
            System.arraycopy(savedPixels, 0, pixels, 0, rowStride * bandHeight);

            long stop = System.currentTimeMillis();
            // Frames are paced at 85 ms: a 20 ms frame sleeps 65, and slower frames do not sleep.
            int sleepReal = 85 - (int)(stop-start);
            if(sleepReal>0) try{ Thread.sleep(sleepReal); }catch(InterruptedException e){}

        }

        // fade out: every step draws one plane fewer
        for (int step = 7; step >= 0 && renderThread != null; step--) {
            for (int i = step, layer = 7; i >= 0; i--, layer--){
                switch(layer){
                    case 0: drawSprite(layer,10,frames[layer],0x00FFFF00); break;
                    case 1: drawSprite(layer,10,frames[layer],0x00FFFF00); break;
                    case 2: drawSprite(layer,10,frames[layer],0x00FFFF00); break;
                    case 3: drawSprite(layer,10,frames[layer],0x00FFFF00); break;
                    case 4: drawSprite(layer,10,frames[layer],0x00FFFF00); break;
                    case 5: drawSprite(layer,10,frames[layer],0x00FFFF00); break;
                    case 6: drawSprite(layer,10,frames[layer],0x00FFFFFF); break;
                    case 7: drawSprite(layer,10,frames[layer],0x00FFFFFF); break;
                }
            }

            source.newPixels();
            screenGraphics.drawImage(image , 0 , 100, null);

            // restore the backdrop band for the next frame
            System.arraycopy(savedPixels, 0, pixels, 0, rowStride * bandHeight);
            try{ Thread.sleep(50); }catch(InterruptedException e){}
        }
        // pixels was just restored, so this frame clears the title back to the bare backdrop band.
        source.newPixels();
        screenGraphics.drawImage(image , 0 , 100, null);
    }


    /**
     * Adds a grayscale plane onto the pixel array with per-channel saturation and keeps only
     * the channels given by the mask.
     * @param x horizontal position of the plane
     * @param y vertical position of the plane
     * @param plane grayscale plane
     * @param channelMask RGB mask applied to the resulting pixels
     */
    private void drawSprite(int x, int y, byte plane[], final int channelMask){
        final int border = rowStride;
        final int begx = x>0 ? x : 0;
        final int begy = y>0 ? y : 0;
        // Columns shifted past either edge are dropped, never wrapped into the next row.
        final int endx = x+rowStride>=imageWidth ? rowStride : rowStride+x;
        final int endy = y+bandHeight>=bandHeight ? bandHeight : bandHeight+y;
        int color = 0;
        int sum=0;
        final int carryFreeMask = 0xFEFEFF;
        final int carryMask = 0x1010100;
        for(int row=begy;row<endy;row++) for(int column=begx;column<endx;column++){
            color = plane[ (row-y)*border + column - x];
            color &= 0x000000FF;
            // The mask applies to the whole sum: gray goes into all three channels, with the low
            // bit of red and green cleared so a channel's carry lands where no operand has a bit.
            color = (color<<16) + (color<<8) + color & carryFreeMask;
            // Black plane pixels leave the backdrop unmasked.
            if(color > 0){
                // 0x1010100 picks out the carries; carry minus carry>>8 fills the channel below
                // with 0xFF. For example, blue 0xC0 + 0x80 = 0x140 gives 0x100 - 0x01.
                sum = color + (pixels[row*border+column] & carryFreeMask);
                // carry bits saturate their channel to its maximum
                pixels[row*border+column] = (sum | (sum & carryMask) - ((sum & carryMask)>>8)) & channelMask;
            }}
    }


    /**
     * Scales the source plane about the band centre by strength/64 and sets every destination
     * pixel whose source pixel is brighter than 50 to the current shade.
     * @param src source plane (the title image)
     * @param dst destination plane
     * @param strength scaling factor in 64ths
     * @param layer number of rows the result is shifted down
     */
    public void castShadow(byte src[], byte dst[], int strength, int layer) {

        final int intensityThreshold = 50;

        int count = 0;

        final int border = imageWidth;
        // fixed-point coordinates with 6 fractional bits, centred on row 75 and column 320; the
        // last layer rows would be shifted past the foot of the plane, so they are left out
        for(int j=0,i=-75*strength;j<bandHeight-layer;j++,i+=strength){
            int n = -320*strength;
            // 48000 + 320 is row 75, column 320. The arithmetic shifts floor, so a strength below
            // 64 magnifies: at 40, destination row 0 reads source row 28.
            int l = (i>>6)*border + 48000 + 320;
            for(int k=0;k<border;k++,n+=strength,count++){
                if((src[(n>>6)+l] & 0xFF) > intensityThreshold){
                    // Other pixels keep their value, and adding layer*border shifts the result
                    // down by layer rows.
                    dst[count+layer*border] = (byte)shade;
                }}
        }
    }

    public void start() {
        // Only one render thread runs at a time; stop() clears the field so the next start() plays
        // the whole sequence again.
        if(this.renderThread == null) {
            this.renderThread = new Thread(this);
            this.renderThread.start();
        }
    }
      
    public void stop() {
        if(this.renderThread != null) {
            Thread running = this.renderThread;
            this.renderThread = null;
            loader.endSceneThread(running);
        }
    }

    private void imageToBytes(Image img, int w, int h, byte data[]) {
        int pix[] = new int[w*h];
        try {
            PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, pix, 0, w);
            pg.grabPixels();
        } catch (Exception e) {}
        for(int n=0; n<w*h; n++) {
            data[n] = (byte) pix[n];
        }
    }

    /**
     * Box blur with running sums, first vertical into blurPlane, then horizontal back into data.
     * @param data byte-formatted bitmap which will be processed
     * @param rx horizontal blur radius
     * @param ry vertical blur radius
     */
    private void boxBlur(byte data[], int rx, int ry){
        // Every call passes equal radii. Edge windows divide by the pixels they cover: with radius
        // 2, row 0 averages rows 0..2 and row 1 averages rows 0..3.
        int cols = 2*rx+1;
        int rows = 2*ry+1;
        int p1=0;
        int p2=0;
        int p3=0;
        int pixel=0;

        // This uses the shared blurPlane, so calls must not overlap.
        for(int col=0;col<rowStride;col++){
            pixel = 0;
            for(int i=0;i<ry;i++){ pixel += data[i*rowStride+col] & 0xFF; }
            for(int i=0;i<=ry;i++){
                pixel += data[(i+ry)*rowStride+col] & 0xFF;
                blurPlane[i*rowStride+col] = (byte)(pixel/(rows-ry+i));
            }
            for(int i=ry+1;i<bandHeight-ry;i++){
                p1 = data[(i+ry)*rowStride+col] & 0xFF;
                p2 = data[(i-ry-1)*rowStride+col] & 0xFF;
                pixel += p1 - p2;
                blurPlane[i*rowStride+col] = (byte)(pixel/rows);
            }
            for(int i=bandHeight-ry,j=1;i<bandHeight;i++,j++){
                p3 = data[(i-ry-1)*rowStride+col] & 0xFF;
                pixel -= p3;
                blurPlane[i*rowStride+col] = (byte)(pixel/(cols-j));
            }
        }
        
        for(int i=0;i<bandHeight;i++){
            pixel = 0;
            for(int j=0;j<rx;j++){ pixel += blurPlane[i*rowStride+j] & 0xFF; }
            for(int j=0;j<=rx;j++){
                pixel += blurPlane[i*rowStride+j+rx] & 0xFF;
                data[i*rowStride+j] = (byte)(pixel/(cols-rx+j));
            }
            for(int j=rx+1;j<rowStride-rx;j++){
                p1 = blurPlane[i*rowStride+j+rx] & 0xFF;
                p2 = blurPlane[i*rowStride+j-rx-1] & 0xFF;
                pixel += p1 - p2;
                data[i*rowStride+j] = (byte)(pixel/cols);
            }
            for(int j=rowStride-rx,k=1;j<rowStride;j++,k++){
                p3 = blurPlane[i*rowStride+j-rx-1]&0xFF;
                pixel -= p3;
                data[i*rowStride+j] = (byte)(pixel/(cols-k));
            }
         }
    }

}
