/*
 * Animates a 640x400 plasma: buildTables precomputes a per-pixel polar coordinate and a sine
 * table, then run loops, rendering each frame with renderPlasma, adding random noise and pushing
 * the bytes through an animated MemoryImageSource to the applet. Pixel bytes index a gray ramp.
 * run keeps looping only while thread is non-null, so stop ends the loop by nulling that field.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.util.Random;

public class Plasma extends Applet implements Runnable {
   Toolkit toolkit = Toolkit.getDefaultToolkit();
   float time;
   Graphics graphics;
   
   Thread thread;
   Image image;
   byte[] pixels;
   byte[] palette;
   int[] polarTable;
   int[] waveTable;
   int spareValue;
   byte[] shadeTable;
   MemoryImageSource imageSource;
   IndexColorModel colorModel;
   byte[] grayRamp;
   Random random = new Random();
   private static final int SCREEN_WIDTH = 640;
   private static final int SCREEN_HEIGHT = 400;
   private static final int TEXTURE_WIDTH = 1280;
   private static final int TEXTURE_HEIGHT = 800;
   
   // Per screen pixel: angle around the centre in the low 16 bits, radius in the high 16 bits.
   private void buildTables() {
      int index = 0;
      this.polarTable = new int[256000];

      double y;
      double x;
      // Rows run y -200..199 and columns x -320..319, so index = (y+200)*640 + (x+320) follows
      // screen order; the largest radius, about 377 at a corner, fits easily in the high half.
      for(y = -200.0D; y < 200.0D; ++y) {
         for(x = -320.0D; x < 320.0D; ++x) {
            double radius = Math.sqrt(x * x + y * y);
            double angle = 0.0D;
            if(y < 0.0D) {
               angle = Math.atan(x / y) + Math.PI / 2;
            }

            if(y > 0.0D) {
               angle = Math.atan(x / y) + 3 * Math.PI / 2;
            }

            if(y == 0.0D) {
               if(x < 0.0D) {
                  angle = Math.PI;
               }

               if(x >= 0.0D) {
                  angle = 0.0D;
               }
            }

            this.polarTable[index] = (int)(65536.0D * angle / (2 * Math.PI)) + ((int)radius << 16);
            ++index;
         }
      }

      this.waveTable = new int[65536];

      for(int i = 0; i < 65536; ++i) {
         // Each entry holds 100*(1+sin) in the high 16 bits with the low 16 cleared, a radius
         // offset of 0..200; i*5π/32768 reaches 10π at 65536, so the table holds five sine periods
         // and wraps cleanly under & 0xffff.
         this.waveTable[i] = (int)(65536.0D * 100.0D * (1.0D + Math.sin(i * 5.0F * Math.PI / 32768.0D))) & ~0xffff;
      }

   }

   private void renderPlasma(int offset, int phase, int shift) {
      int count = 0;

      for(int i = 0; i < 256000; ++i) {
         int polar = this.polarTable[i] + offset;
         // The palette index is 16 bits: the high byte is bits 8..15 of angle plus offset, the low
         // byte bits 16..23 of radius plus shift plus the wave read at angle minus phase.
         int value = polar & 0xff00;
         value |= this.polarTable[i] + this.waveTable[polar - phase & 0xffff] + shift >> 16 & 255;
         this.pixels[i] = this.palette[value];
      }

   }

   public void start() {
      if(this.thread == null) {
         this.thread = new Thread(this);
         this.thread.start();
      }

   }

   public void stop() {
      if(this.thread != null) {
         Thread running = this.thread;
         this.thread = null;
         loader.endSceneThread(running);
      }

   }

   public void run() {
      this.graphics = this.getGraphics();
      this.shadeTable = new byte[65536];

      int i;
      for(i = 0; i < 63; ++i) {
         for(int j = 0; j < 256; ++j) {
            this.shadeTable[j + (i << 8)] = (byte)((63 - i) * j / 63);
         }
      }

      this.pixels = new byte[256000];
      this.grayRamp = new byte[256];

      // Indices 0..63 give gray i*4 (0..252); every index from 64 up is 255, since byte -1 is
      // 0xFF.
      for(i = 0; i < 64; ++i) {
         this.grayRamp[i] = (byte)(i << 2);
      }

      for(i = 64; i < 256; ++i) {
         this.grayRamp[i] = -1;
      }

      this.colorModel = new IndexColorModel(8, 256, this.grayRamp, this.grayRamp, this.grayRamp);
      this.imageSource = new MemoryImageSource(SCREEN_WIDTH, SCREEN_HEIGHT, this.colorModel, this.pixels, 0, SCREEN_WIDTH);
      this.imageSource.setAnimated(true);
      this.imageSource.setFullBufferUpdates(true);
      this.image = this.createImage(this.imageSource);

      for(i = 0; i < 256000; ++i) {
         this.pixels[i] = 0;
      }

      this.palette = new byte[65536];
      System.arraycopy(loader.textureImage, 0, this.palette, 0, 65536);
      this.buildTables();
      byte[] noise = new byte[256000];
      float speed = 0.0F;
      this.time = 0.0F;
      i = 0;
      loader.sceneDone = true;

      while(this.thread != null) {
         this.renderPlasma((int)(this.time * 54.0F), (int)(-this.time * 60.0F), (int)this.time * 65000);
         // Only the integer part of speed is added: from speed 0, time first changes on the third
         // frame, by -1. speed then shrinks above -720 and grows below it, so time swings around
         // -720.
         this.time += (int)speed;
         if(this.time > -720.0F) {
            speed -= 0.5D;
         }

         if(this.time < -720.0F) {
            speed += 0.5D;
         }

         // The largest displayBuffer index read, 798*1280+639+639, stays inside 1280x800.
         int offsetX = (int)(random.nextDouble() * 640.0D);
         int offsetY = (int)(random.nextDouble() * 400.0D);

         int k;
         for(k = 0; k < SCREEN_HEIGHT; ++k) {
            System.arraycopy(loader.displayBuffer, (k + offsetY) * TEXTURE_WIDTH + offsetX, noise, k * SCREEN_WIDTH, SCREEN_WIDTH);
         }

         for(k = 0; k < 256000; ++k) {
            // Noise is quartered to 0..63 and the sum clamped at 255 so it cannot wrap to dark.
            int value = (this.pixels[k] & 255) + ((noise[k] & 255) >> 2);
            if(value > 255) {
               value = 255;
            }

            this.pixels[k] = (byte)value;
         }

         this.imageSource.newPixels();
         this.graphics.drawImage(this.image, 0, 0, null);
      }
   }
}
