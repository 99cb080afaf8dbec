/*
 * Draws a spinning eight-faced solid, with vertices on the six unit axes, over a noisy copy of
 * loader.textureImage into a 640x400 gray MemoryImageSource. run allocates the CameraState and
 * Triangle objects, and initScene fills geometry, normals and buffers. Each frame,
 * transformVertices rotates and projects, then renderScene composites the background, sets texture
 * coordinates, culls back faces, sorts by depth and fills triangles via drawTriangle and scanEdge.
 * The static vertices, faces and depthEntries arrays and the minX..maxY box are shared between
 * these steps, and one frame's box centres the next frame's texture coordinates.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.util.Random;

public class PolyhedronRenderer extends Applet implements Runnable {
   private static final int VERTEX_COUNT = 6;
   private static final int FACE_COUNT = 8;
   private static final int SCREEN_WIDTH = 640;
   private static final int SCREEN_HEIGHT = 400;
   private static final int STEP_COUNT = 15;
   /**
    * Camera offset added to each rotated vertex before projection; run rewrites it every frame.
    */
   private static final Vec3f viewer = new Vec3f();
   /**
    * Each holds a face index and its average depth.
    */
   private static final IntPoint[] depthEntries = new IntPoint[FACE_COUNT];
   private static final CameraState[] vertices = new CameraState[VERTEX_COUNT];
   private static final Triangle[] faces = new Triangle[FACE_COUNT];
   private static final int TEXTURE_WIDTH = 1280;
   private static final int TEXTURE_HEIGHT = 800;
   private static int unusedCounter;
   int[] pixels = new int[256000];
   byte[] texture = new byte[256000];
   byte[] background;
   Vec3f[] clipVertices = new Vec3f[3];
   /**
    * These are indexed by screen row 0..399. x holds the screen x, and u and v the two
    * texture coordinates.
    */
   FloatQuad[] leftEdges = new FloatQuad[SCREEN_HEIGHT];
   FloatQuad[] rightEdges = new FloatQuad[SCREEN_HEIGHT];
   Random random = new Random();
   int offsetX;
   int offsetY;
   Toolkit toolkit = Toolkit.getDefaultToolkit();
   Image spareImage;
   Image offscreen;
   Image spareImage2;
   Image spareImage3;
   private static Image frameImage;
   private static Graphics offscreenGraphics;
   Graphics graphics;
   boolean spareFlag = false;
   /**
    * Screen bounding box of the faces drawn this frame, grown by drawTriangle; projectVertex reads
    * it before renderScene resets it, so it centres texture coordinates one frame late.
    */
   static int minY;
   static int maxY;
   static int minX;
   static int maxX;
   int spanStart;
   int spanEnd;
   int topY;
   int bottomY;
   public MemoryImageSource imageSource;
   Vec3f rotation = new Vec3f();
   Vec3f rotated = new Vec3f();
   Vec3f swap;
   Thread thread;

   void initScene() {
      viewer.z = -4.0F;
      this.offscreen = this.createImage(1280, 400);
      offscreenGraphics = this.offscreen.getGraphics();
      System.arraycopy(loader.textureImage, 0, this.texture, 0, 256000);
      // background is the same array as loader.textureImage, while texture gets its own copy of
      // the first 256000 bytes.
      this.background = loader.textureImage;

      for(int i = 0; i < 256000; i++) {
         this.pixels[i] = this.background[i] & 255;
      }

      // Eight bits per pixel with all three masks 255 makes each int in pixels a gray level taken
      // from its low byte.
      DirectColorModel model = new DirectColorModel(8, 255, 255, 255);
      this.imageSource = new MemoryImageSource(SCREEN_WIDTH, SCREEN_HEIGHT, model, this.pixels, 0, SCREEN_WIDTH, null);
      this.imageSource.setAnimated(true);
      this.imageSource.setFullBufferUpdates(true);
      rotation.x = 0.0F;
      rotation.y = 0.0F;
      rotation.z = 0.0F;

      int i;
      for(i = 0; i < 3; ++i) {
         this.clipVertices[i] = new Vec3f();
      }

      for(i = 0; i < FACE_COUNT; ++i) {
         depthEntries[i] = new IntPoint();
      }

      for(i = 0; i < SCREEN_HEIGHT; ++i) {
         this.leftEdges[i] = new FloatQuad();
         this.rightEdges[i] = new FloatQuad();
      }

      // Relies on run having created the six CameraState objects first.
      vertices[0].camera = new Vec3f(0.0F, 0.0F, 1.0F);
      vertices[1].camera = new Vec3f(1.0F, 0.0F, 0.0F);
      vertices[2].camera = new Vec3f(0.0F, 1.0F, 0.0F);
      vertices[3].camera = new Vec3f(-1.0F, 0.0F, 0.0F);
      vertices[4].camera = new Vec3f(0.0F, -1.0F, 0.0F);
      vertices[5].camera = new Vec3f(0.0F, 0.0F, -1.0F);
      // For faces[0], (A-B)x(C-B) = (0,-1,1)x(1,-1,0) = (1,1,1), normalised below to about 0.577
      // each, pointing away from the centre.
      faces[0] = new Triangle(vertices, 0, 2, 1);
      faces[1] = new Triangle(vertices, 0, 3, 2);
      faces[2] = new Triangle(vertices, 0, 4, 3);
      faces[3] = new Triangle(vertices, 0, 1, 4);
      faces[4] = new Triangle(vertices, 2, 5, 1);
      faces[5] = new Triangle(vertices, 3, 5, 2);
      faces[6] = new Triangle(vertices, 4, 5, 3);
      faces[7] = new Triangle(vertices, 1, 5, 4);
      Vec3f edgeA = new Vec3f();
      Vec3f edgeB = new Vec3f();
      Vec3f cross = new Vec3f();

      float length;
      for(i = 0; i < FACE_COUNT; ++i) {
         edgeA.x = faces[i].vertexA.camera.x - faces[i].vertexB.camera.x;
         edgeA.y = faces[i].vertexA.camera.y - faces[i].vertexB.camera.y;
         edgeA.z = faces[i].vertexA.camera.z - faces[i].vertexB.camera.z;
         edgeB.x = faces[i].vertexC.camera.x - faces[i].vertexB.camera.x;
         edgeB.y = faces[i].vertexC.camera.y - faces[i].vertexB.camera.y;
         edgeB.z = faces[i].vertexC.camera.z - faces[i].vertexB.camera.z;

         cross.x = edgeA.y * edgeB.z - edgeB.y * edgeA.z;
         cross.y = edgeA.z * edgeB.x - edgeB.z * edgeA.x;
         cross.z = edgeA.x * edgeB.y - edgeB.x * edgeA.y;
         length = (float) Math.sqrt(cross.x * cross.x + cross.y * cross.y + cross.z * cross.z);
         if(length != 0.0F) {
            faces[i].normal.x = cross.x / length;
            faces[i].normal.y = cross.y / length;
            faces[i].normal.z = cross.z / length;
         }
      }

      // Vertex normals are the normalised average of the adjacent face normals.
      for(i = 0; i < VERTEX_COUNT; ++i) {
         Vec3f normalSum = new Vec3f();
         int count = 0;
         for(int face = 0; face < FACE_COUNT; ++face) {
            if(faces[face].vertexA == vertices[i] || faces[face].vertexB == vertices[i] || faces[face].vertexC == vertices[i]) {
               normalSum.x += faces[face].normal.x;
               normalSum.y += faces[face].normal.y;
               normalSum.z += faces[face].normal.z;
               ++count;
            }
         }

         // Each vertex of this mesh lies in four faces, so count is 4; for vertex 0 the x and y
         // parts of faces 0..3 cancel and the normal becomes (0,0,1).
         normalSum.x /= count;
         normalSum.y /= count;
         normalSum.z /= count;
         length = (float) Math.sqrt(normalSum.x * normalSum.x + normalSum.y * normalSum.y + normalSum.z * normalSum.z);
         if(length != 0.0F) {
            vertices[i].normal.x = normalSum.x / length;
            vertices[i].normal.y = normalSum.y / length;
            vertices[i].normal.z = normalSum.z / length;
         }
      }

   }

   private void transformVertices(float angleX, float angleY, float angleZ) {
      float sinX = (float) Math.sin(angleX);
      float cosX = (float) Math.cos(angleX);
      float sinY = (float) Math.sin(angleY);
      float cosY = (float) Math.cos(angleY);
      float sinZ = (float) Math.sin(angleZ);
      float cosZ = (float) Math.cos(angleZ);
      // One rotation matrix turns both the vertex normal (into rotatedNormal) and the position.
      float m00 = cosY * cosX;
      float m01 = cosY * sinX;
      float m02 = sinY;
      float m10 = cosZ * sinX + sinZ * sinY * cosX;
      float m11 = -cosZ * cosX + sinZ * sinY * sinX;
      float m12 = -sinZ * cosY;
      float m20 = sinZ * sinX - cosZ * sinY * cosX;
      float m21 = -sinZ * cosX - cosZ * sinY * sinX;
      float m22 = cosZ * cosY;

      for(int i = 0; i < VERTEX_COUNT; ++i) {
         vertices[i].rotatedNormal.x = m00 * vertices[i].normal.x + m01 * vertices[i].normal.y + m02 * vertices[i].normal.z;
         vertices[i].rotatedNormal.y = m10 * vertices[i].normal.x + m11 * vertices[i].normal.y + m12 * vertices[i].normal.z;
         vertices[i].rotatedNormal.z = m20 * vertices[i].normal.x + m21 * vertices[i].normal.y + m22 * vertices[i].normal.z;
         this.rotated.x = m00 * vertices[i].camera.x + m01 * vertices[i].camera.y + m02 * vertices[i].camera.z;
         this.rotated.y = m10 * vertices[i].camera.x + m11 * vertices[i].camera.y + m12 * vertices[i].camera.z;
         this.rotated.z = m20 * vertices[i].camera.x + m21 * vertices[i].camera.y + m22 * vertices[i].camera.z;
         // Example: rotated (1,0,0) with viewer (0,0.5,-2.4) gives x = 320 + 256*1/(-2.4), about
         // 213.3. Each matrix row has unit length, so rotated z stays in -1..1, and with viewer.z
         // in -4.6..-2.4 the divisor is always negative, never zero.
         vertices[i].projected.x = 320.0F + 256.0F * (this.rotated.x + viewer.x) / (this.rotated.z + viewer.z);
         vertices[i].projected.y = 200.0F - 256.0F * (this.rotated.y + viewer.y) / (this.rotated.z + viewer.z);
         // z keeps the rotated depth without the viewer offset; renderScene averages it per face
         // for sorting.
         vertices[i].projected.z = this.rotated.z;
      }

   }

   /**
    * Sets a vertex's texture coordinates (u, v) from the x and y of its rotated normal,
    * centred in the bounding box held in minX..maxY.
    */
   private static void projectVertex(int index, CameraState[] states) {
      Vec3f normal = new Vec3f();
      normal.x = states[index].rotatedNormal.x;
      normal.y = states[index].rotatedNormal.y;
      normal.z = states[index].rotatedNormal.z;
      float length = (float) Math.sqrt(normal.x * normal.x + normal.y * normal.y + normal.z * normal.z);
      if(length != 0.0F) {
         normal.x /= length;
         normal.y /= length;
         // The box is the previous frame's; on the first frame the statics are still 0, so maxY >
         // 0 fails and u, v are left as they were.
         if(maxY > 0) {
            // Example: viewer.z = -4 gives focal 1.6, so the normal's x and y are scaled by
            // 200/3.2 = 62.5 pixels around the box centre.
            float focal = (float)(viewer.z / -2.5D);
            states[index].projected.u = -normal.x * 200.0F / (2.0F * focal) + minX + (maxX - minX) / 2;
            states[index].projected.v = normal.y * 200.0F / (2.0F * focal) + minY + (maxY - minY) / 2;
         }
      }

   }

   /**
    * A Hoare-style quicksort, ascending on depth, over points[lo..hi] inclusive.
    */
   private static void sortDepth(IntPoint[] points, int lo, int hi) {
      int left = lo;
      int right = hi;
      // Example: depths 3,1,2 take pivot 1 and swap to 1,3,2; then the right part 3,2 takes pivot
      // 3 and swaps, giving 1,2,3.
      int pivot = points[(lo + hi) / 2].depth;

      while(true) {
         while(points[left].depth < pivot) {
            ++left;
         }

         while(pivot < points[right].depth) {
            --right;
         }

         // Equality lets both cursors stop on the same pivot element and still move past it after
         // a self-swap.
         if(left <= right) {
            IntPoint temp = points[left];
            points[left] = points[right];
            points[right] = temp;
            ++left;
            --right;
         }

         if(left >= right) {
            break;
         }
      }

      if(lo < right) {
         sortDepth(points, lo, right);
      }

      if(left < hi) {
         sortDepth(points, left, hi);
      }

   }

   private void renderScene() {
      Vec3f a = new Vec3f();
      Vec3f b = new Vec3f();
      this.offsetX = (int)(this.random.nextDouble() * 640.0D);
      this.offsetY = (int)(this.random.nextDouble() * 400.0D);
      // A random window of the 1280-wide loader.displayBuffer supplies this frame's noise; base
      // advances by one per pixel plus 640 whenever col reaches 640, following that buffer's row
      // stride.
      int base = this.offsetX + this.offsetY * 1280;
      int col = 0;

      int index;
      for(index = 0; index < 256000; ++index) {
         // Background plus noise, clamped at 255, overwrites everything the previous frame drew.
         this.pixels[index] = (this.background[index] & 255) + (loader.displayBuffer[base] & 255);
         if(this.pixels[index] > 255) {
            this.pixels[index] = 255;
         }

         if(col == 640) {
            col = 0;
            base += 640;
         }

         ++col;
         ++base;
      }

      for(int vertex = 0; vertex < VERTEX_COUNT; ++vertex) {
         projectVertex(vertex, vertices);
      }

      // Reset so drawTriangle grows the box only from faces drawn this frame; run then sends just
      // this rectangle through newPixels.
      minY = Integer.MAX_VALUE;
      maxY = Integer.MIN_VALUE;
      minX = Integer.MAX_VALUE;
      maxX = Integer.MIN_VALUE;
      int visibleCount = 0;

      int face;
      // Keep only faces whose projected winding shows them facing the viewer.
      for(face = 0; face < FACE_COUNT; ++face) {
         a.x = faces[face].vertexA.projected.x - faces[face].vertexB.projected.x;
         a.y = faces[face].vertexA.projected.y - faces[face].vertexB.projected.y;
         b.x = faces[face].vertexC.projected.x - faces[face].vertexB.projected.x;
         b.y = faces[face].vertexC.projected.y - faces[face].vertexB.projected.y;
         // The z of the 2D cross product of (A-B) and (C-B); zero-area faces, with result 0, are
         // kept.
         if(a.x * b.y - a.y * b.x >= 0.0F) {
            depthEntries[visibleCount].index = face;
            depthEntries[visibleCount].depth = (int)((faces[face].vertexA.projected.z + faces[face].vertexB.projected.z + faces[face].vertexC.projected.z) / 3.0F);
            ++visibleCount;
         }
      }

      // Faces are drawn in ascending depth order, so later faces overwrite earlier ones where they
      // overlap.
      sortDepth(depthEntries, 0, visibleCount - 1);

      for(face = 0; face < visibleCount; ++face) {
         this.drawTriangle(faces[depthEntries[face].index]);
      }

   }

   /**
    * Writes rows from (int)from.y up to but not including (int)to.y, stepping x, u and v linearly
    * per row. Callers pass the upper vertex first; when both y values truncate to the same row
    * nothing is written, even if the steps are infinite. Rows stay in 0..399 because drawTriangle
    * clamps y to 0..400.
    */
   private static void scanEdge(FloatQuad[] edges, Vec3f from, Vec3f to) {
      float xStart = from.x;
      float uStart = from.u;
      float vStart = from.v;
      float xStep = (to.x - from.x) / (to.y - from.y);
      float uStep = (to.u - from.u) / (to.y - from.y);
      float vStep = (to.v - from.v) / (to.y - from.y);
      int startY = (int)from.y;
      int endY = (int)to.y;

      for(int row = startY; row < endY; ++row) {
         edges[row].x = xStart;
         edges[row].u = uStart;
         edges[row].v = vStart;
         xStart += xStep;
         uStart += uStep;
         vStart += vStep;
      }

   }

   private void drawTriangle(Triangle triangle) {
      // These are references. The swaps below move only array slots, but the clamps write into the
      // vertices' own projected objects, which transformVertices rewrites every frame.
      this.clipVertices[0] = triangle.vertexA.projected;
      this.clipVertices[1] = triangle.vertexB.projected;
      this.clipVertices[2] = triangle.vertexC.projected;
      // Three compare-and-swaps order the slots by y, so clipVertices[0] is the top vertex and
      // clipVertices[2] the bottom.
      if(this.clipVertices[0].y > this.clipVertices[1].y) {
         this.swap = this.clipVertices[0];
         this.clipVertices[0] = this.clipVertices[1];
         this.clipVertices[1] = this.swap;
      }

      if(this.clipVertices[1].y > this.clipVertices[2].y) {
         this.swap = this.clipVertices[1];
         this.clipVertices[1] = this.clipVertices[2];
         this.clipVertices[2] = this.swap;
         if(this.clipVertices[0].y > this.clipVertices[1].y) {
            this.swap = this.clipVertices[0];
            this.clipVertices[0] = this.clipVertices[1];
            this.clipVertices[1] = this.swap;
         }
      }

      // Clamping to 0..400 keeps every row scanEdge writes inside the 400-entry edge arrays.
      if(this.clipVertices[0].y < 0.0F) {
         this.clipVertices[0].y = 0.0F;
      }

      if(this.clipVertices[1].y < 0.0F) {
         this.clipVertices[1].y = 0.0F;
      }

      if(this.clipVertices[2].y < 0.0F) {
         this.clipVertices[2].y = 0.0F;
      }

      if(this.clipVertices[0].y > 400.0F) {
         this.clipVertices[0].y = 400.0F;
      }

      if(this.clipVertices[1].y > 400.0F) {
         this.clipVertices[1].y = 400.0F;
      }

      if(this.clipVertices[2].y > 400.0F) {
         this.clipVertices[2].y = 400.0F;
      }

      this.topY = (int)this.clipVertices[0].y;
      this.bottomY = (int)this.clipVertices[2].y;
      if(this.topY < minY) {
         minY = this.topY;
      }

      if(this.bottomY > maxY) {
         maxY = this.bottomY;
      }

      // slope is dx/dy along the long top-to-bottom edge; its x at the middle vertex's y tells
      // which side that edge is on. Example: top (100,0), middle (200,50), bottom (100,100) gives
      // slope 0 and x 100 < 200, so the long edge is on the left.
      float slope = (this.clipVertices[2].x - this.clipVertices[0].x) / (this.clipVertices[2].y - this.clipVertices[0].y);
      if(this.clipVertices[2].x - slope * (this.clipVertices[2].y - this.clipVertices[1].y) < this.clipVertices[1].x) {
         if(this.clipVertices[0].x < minX) {
            minX = (int)this.clipVertices[0].x;
         }

         if(this.clipVertices[2].x < minX) {
            minX = (int)this.clipVertices[2].x;
         }

         if(this.clipVertices[1].x > maxX) {
            maxX = (int)this.clipVertices[1].x;
         }

         // The top or bottom vertex can lie right of the middle one.
         if(Math.max(this.clipVertices[0].x, this.clipVertices[2].x) > maxX) {
            maxX = (int)Math.max(this.clipVertices[0].x, this.clipVertices[2].x);
         }

         // The long edge fills leftEdges; the two short edges, top-to-middle then
         // middle-to-bottom, fill rightEdges over the same rows.
         scanEdge(this.leftEdges, this.clipVertices[0], this.clipVertices[2]);
         scanEdge(this.rightEdges, this.clipVertices[0], this.clipVertices[1]);
         scanEdge(this.rightEdges, this.clipVertices[1], this.clipVertices[2]);
      } else {
         if(this.clipVertices[1].x < minX) {
            minX = (int)this.clipVertices[1].x;
         }

         // The top or bottom vertex can lie left of the middle one.
         if(Math.min(this.clipVertices[0].x, this.clipVertices[2].x) < minX) {
            minX = (int)Math.min(this.clipVertices[0].x, this.clipVertices[2].x);
         }

         if(this.clipVertices[0].x > maxX) {
            maxX = (int)this.clipVertices[0].x;
         }

         if(this.clipVertices[2].x > maxX) {
            maxX = (int)this.clipVertices[2].x;
         }

         // Mirror case: the long edge is on the right.
         scanEdge(this.rightEdges, this.clipVertices[0], this.clipVertices[2]);
         scanEdge(this.leftEdges, this.clipVertices[0], this.clipVertices[1]);
         scanEdge(this.leftEdges, this.clipVertices[1], this.clipVertices[2]);
      }

      int rowBase = this.topY * 640;

      for(int row = this.topY; row < this.bottomY; ++row) {
         // Per-pixel texture steps are the u and v change across the row divided by its width in
         // pixels.
         float texStepX = (this.rightEdges[row].u - this.leftEdges[row].u) / (this.rightEdges[row].x - this.leftEdges[row].x);
         float texStepY = (this.rightEdges[row].v - this.leftEdges[row].v) / (this.rightEdges[row].x - this.leftEdges[row].x);
         this.spanStart = (int)this.leftEdges[row].x;
         this.spanEnd = (int)this.rightEdges[row].x;
         int pixelIndex = rowBase + this.spanStart;
         float texX = this.leftEdges[row].u;
         float texY = this.leftEdges[row].v;

         for(int x = this.spanStart; x < this.spanEnd; ++x) {
            // Texture sample plus the same noise window used for the background, clamped at 255.
            int color = (this.texture[(int)texY * 640 + (int)texX] & 255) + (loader.displayBuffer[(row + this.offsetY) * 1280 + x + this.offsetX] & 255);
            if(color > 255) {
               color = 255;
            }

            this.pixels[pixelIndex] = (byte)color;
            ++pixelIndex;
            texX += texStepX;
            texY += texStepY;
         }

         // After a non-empty span, pixelIndex = rowBase + spanEnd, so this gives the next row's
         // start; e.g. rowBase 6400 with span 100..150 ends at 6550, and adding 490 gives 7040 =
         // 6400 + 640.
         rowBase = pixelIndex + (640 - this.spanEnd);
      }

   }

   public void start() {
      if(this.thread == null) {
         this.thread = new Thread(this);
         this.thread.start();
      }

   }

   /**
    * Nulling thread ends both loops in run at their next check; the old thread is handed to
    * loader.endSceneThread.
    */
   public void stop() {
      if(this.thread != null) {
         Thread running = this.thread;
         this.thread = null;
         loader.endSceneThread(running);
      }

   }

   /**
    * Left empty so AWT repaint requests do not clear the frames drawn directly from run.
    */
   public void update(Graphics graphics) {}

   public void run() {
      this.graphics = this.getGraphics();

      // These objects must exist before initScene, which sets the vertices' camera fields and then
      // replaces faces with triangles built from them.
      for(int i = 0; i < FACE_COUNT; ++i) {
         faces[i] = new Triangle();
         if(i < VERTEX_COUNT) {
            vertices[i] = new CameraState();
         }
      }

      this.initScene();
      frameImage = this.createImage(this.imageSource);
      int signalled = 0;

      while(this.thread != null) {
         // 180 frames per turn, two degrees each; the inner thread check lets stop end the run
         // mid-turn.
         for(int degree = 0; degree < 360 && this.thread != null; degree += 2) {
            this.rotation.x = (float)((360 - degree) * Math.PI / 180.0D);
            this.rotation.y = this.rotation.x;
            // viewer traces an ellipse: x in -2..2, y in -2.5..0.5 and z in -4.6..-2.4.
            viewer.x = (float)(Math.sin(degree * Math.PI / 180.0D) * 2.0D);
            viewer.y = (float)(Math.cos(degree * Math.PI / 180.0D) * 1.5D - 1.0D);
            viewer.z = (float)(Math.cos(degree * Math.PI / 180.0D) * 1.1D - 3.5D);
            if(this.rotation.x > 6.2831855F) {
               this.rotation.x = 1.0F;
            }

            this.transformVertices(this.rotation.x, this.rotation.y, this.rotation.z);
            this.renderScene();
            // Sends only the box the faces covered this frame.
            this.imageSource.newPixels(minX, minY, maxX - minX, maxY - minY);
            this.graphics.drawImage(frameImage, 0, 0, null);
            this.graphics.drawImage(this.offscreen, -640, 400, null);
            // loader.sceneDone is set once, after the first frame is shown.
            if(signalled == 0) {
               loader.sceneDone = true;
               signalled = 1;
            }
         }
      }
   }
}
