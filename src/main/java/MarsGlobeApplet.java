/*
 * Renders an animated, environment-mapped 3D mesh into a 640x208 grayscale frame, over a
 * background window taken from loader.displayBuffer, a scrolling surface texture and a blurred
 * relief image, and draws a rippled mirror of the frame below it. run() loads the images and
 * builds the mesh through initModel, then loops until animThread is cleared. In each frame
 * rotateVertices projects the vertices, renderFrame composites the flat layers and then culls,
 * depth-sorts and rasterizes the visible triangles, and scrollWave mirrors the result into
 * backBuffer. The methods share their per-frame state through fields, so rotateVertices must
 * precede renderFrame, and pixels must be published before scrollWave.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.util.Random;

public class MarsGlobeApplet extends Applet implements Runnable {
    /**
     * Number of mesh vertices; vertices and every per-vertex loop use indices 0..284, and
     * initModel gives each index a position.
     */
    private static final int pointCount = 285;
    /**
     * Number of mesh triangles; triangles, sortedTriangles and the per-triangle loops use indices
     * 0..562, and initModel assigns each index a vertex triple.
     */
    private static final int triangleCount = 563;
    /**
     * Frame width in pixels and the row stride of pixels, envMap, surfaceTexture and
     * backgroundStrip; the projection centre 320 in rotateVertices is half of it.
     */
    private static final int imageWidth = 640;
    /**
     * Frame height in rows; rasterizeTriangle clamps y to 0..208, the span arrays hold one entry
     * per row, and the projection centre 104 is half of it.
     */
    private static final int imageHeight = 208;
    private static final int waveFrameCount = 16;
    /**
     * Row stride of loader.displayBuffer; renderFrame and rasterizeTriangle both index it as (row
     * + offsetY) * 1280 + col + offsetX.
     */
    private static final int sourceRowStride = 1280;
    private static final int spareBufferSize = 800;
    /**
     * Relief images are 200 wide and 100 high, so blurRelief and the blit in renderFrame index
     * them as row * 200 + col.
     */
    private static final int reliefWidth = 200;
    private static final int reliefHeight = 100;
    /**
     * The reference is fixed but run() writes its components; rotateVertices adds it to every
     * transformed position before the perspective divide.
     */
    private static final Vec3f camera = new Vec3f();

    /**
     * Top-left corner of the 640x208 window read from loader.displayBuffer. run() draws offsetX
     * from 0..639 and offsetY from 0..399 after each frame, so the rows read reach at most 606 and
     * the columns at most 1278.
     */
    int offsetX;
    int offsetY;
    /**
     * Blur radius for the relief and position on its ramp. run() raises it by 1 per frame from 1
     * to 21, then by 3 per frame through 24, 27 and so on up to 39. There the direction flips, and
     * it falls by 3 back to 21 and by 1 down to 0, where it rests for five frames before the next
     * ramp.
     */
    int stepCounter;
    /**
     * Top-left corner of the relief blit, redrawn at random each frame while stepCounter is above
     * 21; reliefX stays in 0..439 and reliefY in 0..99, so a 200x100 block ends at column 638 and
     * row 198.
     */
    int reliefX;
    int reliefY;
    /**
     * -1 until the first ramp peaks, then 0..6 to select the relief image; renderFrame skips both
     * the blur and the blit while it is negative.
     */
    int reliefIndex = -1;
    /**
     * Phase of the reflection ripple, 0..15, advanced once per frame by scrollWave.
     */
    int wavePhase;
    int spareCounter;
    /**
     * Degrees that cameraAngles.x moves per frame; run() raises or lowers it from measured frame
     * times, never below 1.
     */
    int frameSkip = 3;
    int spareDirection = 1;
    /**
     * Horizontal offset of the surface texture, advanced one pixel per frame and wrapped at 640.
     */
    int scrollX;
    /**
     * One gray level 0..255 per int, row-major and 640 wide; imageSource reads this array
     * directly. It also serves as the load target for the surface image in run().
     */
    int[] pixels = new int[imageWidth * imageHeight];
    /**
     * Environment map sampled by rasterizeTriangle at the (u, v) computed from the normals; only
     * the 0..200 by 0..200 corner is read.
     */
    byte[] envMap = new byte[imageWidth * imageHeight];
    /**
     * Surface image kept as bytes; renderFrame adds it to the background with a horizontal scroll
     * of scrollX.
     */
    byte[] surfaceTexture = new byte[imageWidth * imageHeight];
    /**
     * Output of blurRelief's vertical pass and input to its horizontal pass.
     */
    byte[] blurTemp = new byte[reliefWidth * reliefHeight];
    /**
     * Final blurred relief, added into pixels by renderFrame at reliefX, reliefY.
     */
    byte[] blurBuffer = new byte[reliefWidth * reliefHeight];
    /**
     * Seven 200x100 relief images loaded in run(); reliefIndex picks one per ramp.
     */
    byte[][] reliefImages = new byte[7][reliefWidth * reliefHeight];
    /**
     * The 640x208 window of loader.displayBuffer copied by renderFrame at the start of each frame.
     */
    byte[] backgroundStrip = new byte[imageWidth * imageHeight];
    /**
     * Twice the frame height: rows 0..207 hold the frame and rows 208..399 the reflection drawn by
     * scrollWave.
     */
    Image backBuffer;
    /**
     * Graphics of backBuffer, set in run() and used by both run() and scrollWave; it is static, so
     * every instance shares it.
     */
    private static Graphics backGraphics;
    Image frontImage;
    /**
     * Graphics of the applet itself, taken in run(); backBuffer is drawn through it once per
     * frame.
     */
    Graphics screenGraphics;
    boolean firstFrameDone = false;
    /**
     * Reused each frame: each holds a triangle index and its depth key.
     */
    IntPoint[] sortedTriangles = new IntPoint[triangleCount];
    /**
     * Per-vertex state: camera holds the model position, normal the model normal, rotatedNormal
     * and projected the per-frame results of rotateVertices and computeNormalIndicator.
     */
    CameraState[] vertices = new CameraState[pointCount];
    /**
     * Each triangle refers to three entries of vertices and carries a face normal computed in
     * initModel.
     */
    Triangle[] triangles = new Triangle[triangleCount];
    /**
     * Feeds pixels to image; run() calls newPixels() after each renderFrame to publish the array.
     */
    MemoryImageSource imageSource;
    /**
     * x sweeps within each pass of the run() loop, y is redrawn at random per sweep, and z stays
     * at one degree.
     */
    Vec3f cameraAngles = new Vec3f();
    /**
     * Scratch vector reused for every vertex in rotateVertices; only its projection and z are
     * kept.
     */
    Vec3f viewPoint = new Vec3f();
    /**
     * The three vertex references of the triangle being filled, sorted by y in rasterizeTriangle.
     */
    Vec3f[] triangleVerts = new Vec3f[3];
    Vec3f swapTemp;
    /**
     * One entry per screen row holding the left edge's x, u and v for the current triangle; only
     * rows the triangle covers are overwritten, so stale rows from earlier triangles are never
     * read.
     */
    FloatQuad[] leftSpans = new FloatQuad[imageHeight];
    FloatQuad[] rightSpans = new FloatQuad[imageHeight];
    /**
     * Source of the random y angle, relief position and background window offsets.
     */
    Random random = new Random();
    Thread animThread;

    /**
     * Rotates each vertex's model normal (normal into rotatedNormal) and position (camera into
     * viewPoint), then projects the position into projected. projected.x and projected.y are
     * screen pixels; projected.z is the rotated depth.
     */
    private void rotateVertices(float angleX, float angleY, float angleZ) {
        // Sines and cosines are computed once per call and folded into the nine matrix entries, so
        // the per-vertex loop does only multiplies and adds.
        float sinX = (float) Math.sin(angleX);
        float cosX = (float) Math.cos(angleX);
        float sinY = (float) Math.sin(angleY);
        float cosY = (float) Math.cos(angleY);
        float sinZ = (float) Math.sin(angleZ);
        float cosZ = (float) Math.cos(angleZ);
        // Row 0 has squared length cos²Y (cos²X + sin²X) + sin²Y = 1, and the three rows are unit
        // length and mutually perpendicular, so lengths and angles are kept. The same matrix is
        // applied to normals and positions, so a normal keeps its angle to its surface.
        float m00 = cosY * cosX;
        float m01 = cosY * sinX;
        float m02 = sinY;
        float m10 = cosZ * sinX + sinZ * sinY * cosX;
        float m11 = -cosZ * cosX + sinZ * sinY * sinX;
        float m12 = -sinZ * cosY;
        float m20 = sinZ * sinX - cosZ * sinY * cosX;
        float m21 = -sinZ * cosX - cosZ * sinY * sinX;
        float m22 = cosZ * cosY;
        // Each vertex is transformed from the model position and normal initModel set, which
        // nothing here changes, so no error builds up across frames.
        for (int i = 0; i < pointCount; i++) {
            vertices[i].rotatedNormal.x = m00 * vertices[i].normal.x + m01 * vertices[i].normal.y + m02 * vertices[i].normal.z;
            vertices[i].rotatedNormal.y = m10 * vertices[i].normal.x + m11 * vertices[i].normal.y + m12 * vertices[i].normal.z;
            vertices[i].rotatedNormal.z = m20 * vertices[i].normal.x + m21 * vertices[i].normal.y + m22 * vertices[i].normal.z;
            // viewPoint is overwritten for every vertex; only the projection and depth derived
            // from it are stored.
            viewPoint.x = m00 * vertices[i].camera.x + m01 * vertices[i].camera.y + m02 * vertices[i].camera.z;
            viewPoint.y = m10 * vertices[i].camera.x + m11 * vertices[i].camera.y + m12 * vertices[i].camera.z;
            viewPoint.z = m20 * vertices[i].camera.x + m21 * vertices[i].camera.y + m22 * vertices[i].camera.z;
            // perspective projection onto the 640x208 frame
            vertices[i].projected.x = 320.0F + 256.0F * (viewPoint.x + camera.x) / (viewPoint.z + camera.z);
            // With camera at (0, 3500, -7000) as run() sets it, a transformed point (700, -3500,
            // 14000) has z + camera.z = 7000, giving x = 320 + 256 * 700 / 7000 = 345.6 and y =
            // 104 - 256 * 0 / 7000 = 104.
            vertices[i].projected.y = 104.0F - 256.0F * (viewPoint.y + camera.y) / (viewPoint.z + camera.z);
            // projected.z keeps the depth without camera.z; renderFrame averages it per triangle
            // as the sort key.
            vertices[i].projected.z = viewPoint.z;
        }
    }

    /**
     * Maps a vertex's rotatedNormal to envMap coordinates. The unit normal's x and y go
     * from -1..1 to 0..200 and are stored in projected.u and projected.v, which fillSpans
     * interpolates as u and v. Example: a normal of (1, 0, 0) gives u = 200, v = 100.
     */
    private static void computeNormalIndicator(int index, CameraState[] states) {
        // A fresh scratch vector per call, 285 calls per frame; rotatedNormal itself is left as
        // rotateVertices wrote it.
        Vec3f normal = new Vec3f();
        normal.x = states[index].rotatedNormal.x;
        normal.y = states[index].rotatedNormal.y;
        normal.z = states[index].rotatedNormal.z;
        // normal.z enters only the length, so a normal pointing straight along z maps to the
        // centre (100, 100) and one lying in the x-y plane to the circle of radius 100 around it.
        float length = (float) Math.sqrt(normal.x * normal.x + normal.y * normal.y + normal.z * normal.z);
        // A zero-length normal skips the update and leaves u and v as the previous frame wrote
        // them.
        if (length != 0.0F) {
            normal.x /= length;
            normal.y /= length;
            // environment map coordinates from the rotated normal
            states[index].projected.u = normal.x * 100.0F + 100.0F;
            // For a unit normal u and v stay in 0..200, so the envMap index (int) v * 640 + (int)
            // u in rasterizeTriangle stays below 200 * 640 + 201, inside the 640 * 208 map.
            states[index].projected.v = normal.y * 100.0F + 100.0F;
        }
    }

    // quicksort by depth
    private static void sortByDepth(IntPoint[] points, int low, int high) {
        // Hoare-style in-place quicksort, ascending by depth over points[low..high] inclusive. It
        // requires low <= high with both indices inside the array. Equal keys end up in no fixed
        // order.
        int left = low;
        int right = high;
        // The pivot value is read before any swap, so moving the middle element does not change
        // it.
        int pivot = points[(low + high) / 2].depth;
        // Example: depths 5, 1, 3 take pivot 1; the scans stop at 5 and 1 and swap them to 1, 5,
        // 3, the indices cross, and the right half 5, 3 is sorted with pivot 5 into 1, 3, 5.
        while (true) {
            // left stops at the first element not below the pivot and right then steps past
            // elements above it; an element equal to the pivot stops either scan, which keeps both
            // inside low..high.
            if (points[left].depth >= pivot) {
                for (; pivot < points[right].depth; right--) {
                }
                // Swapping and stepping both indices past the pair keeps everything left of left
                // at or below the pivot and everything right of right at or above it.
                if (left <= right) {
                    IntPoint tmp = points[left];
                    points[left] = points[right];
                    points[right] = tmp;
                    left++;
                    right--;
                }
                // Once the indices meet or cross, low..right and left..high are the two parts
                // still to be sorted.
                if (left >= right) {
                    break;
                }
            } else {
                left++;
            }
        }
        // Each side recurses only while it holds two or more elements, so the recursion ends on
        // single-element ranges.
        if (low < right) {
            sortByDepth(points, low, right);
        }
        if (left < high) {
            sortByDepth(points, left, high);
        }
    }

    /**
     * Builds one frame in pixels, first from the flat layers and then from the mesh, reading the
     * vertex data rotateVertices wrote for this frame and the offsets, scrollX and relief settings
     * run() chose after the previous frame.
     */
    private void renderFrame() {
        // Scratch edge vectors for the culling test; only x and y are used.
        Vec3f edgeA = new Vec3f();
        Vec3f edgeB = new Vec3f();
        // The radius is stepCounter on both axes, so the relief sharpens as the ramp falls and
        // softens as it rises; at radius 0 blurRelief copies the image unchanged into blurBuffer.
        if (reliefIndex >= 0) {
            blurRelief(reliefImages[reliefIndex], stepCounter, stepCounter);
        }

        // Copies one 640-byte row at a time because rows of loader.displayBuffer are 1280 apart;
        // the window starts at row offsetY and column offsetX.
        for (int row = 0; row < imageHeight; row++) {
            System.arraycopy(loader.displayBuffer, (row + offsetY) * sourceRowStride + offsetX,
                    backgroundStrip, row * imageWidth, imageWidth);
        }

        // Adds the surface texture, shifted by scrollX in flat index order, to the background and
        // clamps the sum at 255. Example: with scrollX = 10, pixel 0 takes texture byte 10; & 0xFF
        // turns a stored byte such as -56 back into 200 before the add.
        for (int i = 0; i < imageHeight * (imageWidth - scrollX); i++) {
            pixels[i] = (surfaceTexture[i + scrollX] & 0xFF) + (backgroundStrip[i] & 0xFF);
            if (pixels[i] > 255) {
                pixels[i] = 255;
            }
        }

        // Starts at index 640 - scrollX and runs to the end of the frame, reading the texture at i
        // - 640 + scrollX, one row earlier; for scrollX = 10 it starts at 630, where the texture
        // index is 0.
        for (int i = imageWidth - scrollX; i < imageWidth * imageHeight; i++) {
            pixels[i] = (surfaceTexture[i - imageWidth + scrollX] & 0xFF) + (backgroundStrip[i] & 0xFF);
            if (pixels[i] > 255) {
                pixels[i] = 255;
            }
        }

        // Adds the blurred relief over the composited layers, clamping at 255 like the passes
        // above.
        if (reliefIndex >= 0) {
            for (int row = 0; row < reliefHeight; row++) {
                for (int col = 0; col < reliefWidth; col++) {
                    // reliefX <= 439 and reliefY <= 99 keep the 200x100 block inside the frame;
                    // the largest index is row 198, column 638.
                    int index = (row + reliefY) * (imageWidth) + col + reliefX;
                    pixels[index] += blurBuffer[row * reliefWidth + col] & 0xFF;
                    if (pixels[index] > 255) {
                        pixels[index] = 255;
                    }
                }
            }
        }

        // This needs the rotated normals written by rotateVertices, and it must run before the
        // triangles are filled.
        for (int i = 0; i < pointCount; i++) {
            // u and v are computed for all 285 vertices, including those used only by triangles
            // the test below drops.
            computeNormalIndicator(i, vertices);
        }

        // keep front-facing triangles only
        int count = 0;
        // Only screen x and y enter the test, so it uses the projections rotateVertices wrote for
        // this frame.
        for (int t = 0; t < triangleCount; t++) {
            edgeA.x = triangles[t].vertexA.projected.x - triangles[t].vertexB.projected.x;
            edgeA.y = triangles[t].vertexA.projected.y - triangles[t].vertexB.projected.y;
            edgeB.x = triangles[t].vertexC.projected.x - triangles[t].vertexB.projected.x;
            edgeB.y = triangles[t].vertexC.projected.y - triangles[t].vertexB.projected.y;
            // Kept when the 2D cross product of A - B and C - B is zero or positive. Example: A =
            // (1, 0), B = (0, 0), C = (0, 1) gives 1 * 1 - 0 * 0 = 1 and is kept; swapping A and C
            // gives -1 and drops it. Zero-area triangles also pass.
            if (edgeA.x * edgeB.y - edgeA.y * edgeB.x >= 0.0F) {
                // index carries the triangle index and depth the mean projected z truncated to
                // int, the key sortByDepth orders by.
                sortedTriangles[count].index = t;
                sortedTriangles[count].depth = (int) ((triangles[t].vertexA.projected.z
                        + triangles[t].vertexB.projected.z
                        + triangles[t].vertexC.projected.z) / 3.0F);
                // count ends as the number of kept triangles, so only sortedTriangles[0..count-1]
                // hold this frame's entries; later slots keep older values that nothing reads.
                count++;
            }
        }
        // Sorts only the kept entries, in place, by their truncated mean depth.
        sortByDepth(sortedTriangles, 0, count - 1);
        // Triangles are filled in ascending key order, so one with a larger mean z is drawn later
        // and overwrites any pixels it shares with earlier ones.
        for (int k = 0; k < count; k++) {
            rasterizeTriangle(triangles[sortedTriangles[k].index]);
        }
    }

    /**
     * Walks one triangle edge from start to end, where start.y <= end.y. It writes
     * screen x, u and v for rows floor(start.y) up to but not including
     * floor(end.y). Callers clamp y to 0..imageHeight, so rows stay within the 208 span entries.
     */
    private static void fillSpans(FloatQuad[] spans, Vec3f start, Vec3f end) {
        // x, u and v start at the vertex's exact values and step once per row, with no correction
        // for the fractional part of start.y.
        float x = start.x;
        float u = start.u;
        float v = start.v;
        // Per-row increments along the edge. Example: start (10, 5.5), end (20, 8.5) gives stepX =
        // 10 / 3, and rows 5, 6 and 7 get x = 10, 13.33 and 16.67. A flat edge divides by zero,
        // but then yStart equals yEnd and no row is written.
        float stepX = (end.x - start.x) / (end.y - start.y);
        float stepU = (end.u - start.u) / (end.y - start.y);
        float stepV = (end.v - start.v) / (end.y - start.y);
        // The casts truncate, which equals floor here because callers have already clamped y to be
        // non-negative.
        int yStart = (int) start.y;
        int yEnd = (int) end.y;
        int y = yStart;
        // Rows are half-open, so the next edge, which starts at this end point, writes row
        // floor(end.y) itself without the two overlapping.
        while (y < yEnd) {
            spans[y].x = x;
            spans[y].u = u;
            spans[y].v = v;
            y++;
            x += stepX;
            u += stepU;
            v += stepV;
        }
    }

    /**
     * Fills one triangle into pixels: each covered pixel becomes an envMap sample at the
     * interpolated (u, v) plus the matching loader.displayBuffer byte, clamped at 255, replacing
     * whatever the flat layers wrote there.
     */
    private void rasterizeTriangle(Triangle tri) {
        // These are references to the vertices' own projected vectors, which every triangle using
        // that vertex shares. The sort below only reorders the references, but the y clamping
        // further down writes into the shared vectors, so later triangles see the clamped y.
        // rotateVertices recomputes every projected vector before each frame.
        triangleVerts[0] = tri.vertexA.projected;
        triangleVerts[1] = tri.vertexB.projected;
        triangleVerts[2] = tri.vertexC.projected;
        // Three compare-and-swap steps sort the references by y so triangleVerts[0] is the top and
        // triangleVerts[2] the bottom. Example: ys 9, 3, 5 become 3, 9, 5 after the first swap, 3,
        // 5, 9 after the second, and the inner check finds 3 <= 5 and stops.
        if (triangleVerts[0].y > triangleVerts[1].y) {
            swapTemp = triangleVerts[0];
            triangleVerts[0] = triangleVerts[1];
            triangleVerts[1] = swapTemp;
        }
        if (triangleVerts[1].y > triangleVerts[2].y) {
            swapTemp = triangleVerts[1];
            triangleVerts[1] = triangleVerts[2];
            triangleVerts[2] = swapTemp;
            if (triangleVerts[0].y > triangleVerts[1].y) {
                swapTemp = triangleVerts[0];
                triangleVerts[0] = triangleVerts[1];
                triangleVerts[1] = swapTemp;
            }
        }
        // y is clamped into 0..208 so every row fillSpans writes and this method reads is a valid
        // index into the span arrays and the frame.
        if (triangleVerts[0].y < 0.0F) {
            triangleVerts[0].y = 0.0F;
        }
        if (triangleVerts[1].y < 0.0F) {
            triangleVerts[1].y = 0.0F;
        }
        if (triangleVerts[2].y < 0.0F) {
            triangleVerts[2].y = 0.0F;
        }
        if (triangleVerts[0].y > imageHeight) {
            triangleVerts[0].y = imageHeight;
        }
        if (triangleVerts[1].y > imageHeight) {
            triangleVerts[1].y = imageHeight;
        }
        if (triangleVerts[2].y > imageHeight) {
            triangleVerts[2].y = imageHeight;
        }
        // top and bottom are truncated, and rows run from top up to but not including bottom,
        // matching fillSpans' half-open rows.
        int top = (int) triangleVerts[0].y;
        int bottom = (int) triangleVerts[2].y;
        // dx/dy of the long edge from the top to the bottom vertex.
        float slope = (triangleVerts[2].x - triangleVerts[0].x)
                / (triangleVerts[2].y - triangleVerts[0].y);
        // The long edge's x at the middle vertex's height decides which side it is on. Example:
        // top (0, 0), middle (10, 5), bottom (0, 10) give slope 0 and x = 0 < 10, so the long edge
        // goes into leftSpans and the two short edges into rightSpans.
        if (triangleVerts[2].x - slope * (triangleVerts[2].y - triangleVerts[1].y) < triangleVerts[1].x) {
            fillSpans(leftSpans, triangleVerts[0], triangleVerts[2]);
            fillSpans(rightSpans, triangleVerts[0], triangleVerts[1]);
            fillSpans(rightSpans, triangleVerts[1], triangleVerts[2]);
        } else {
            fillSpans(rightSpans, triangleVerts[0], triangleVerts[2]);
            fillSpans(leftSpans, triangleVerts[0], triangleVerts[1]);
            fillSpans(leftSpans, triangleVerts[1], triangleVerts[2]);
        }

        // rowBase is the pixel index of column 0 on the current row.
        int rowBase = top * imageWidth;
        int row = top;
        while (row < bottom) {
            // u and v change per pixel by their span difference over the span width; a zero-width
            // span divides by zero, but then startCol equals endCol and no pixel is written.
            float stepU = (rightSpans[row].u - leftSpans[row].u) / (rightSpans[row].x - leftSpans[row].x);
            float stepV = (rightSpans[row].v - leftSpans[row].v) / (rightSpans[row].x - leftSpans[row].x);
            // Both ends are truncated and the span is half-open, so a pixel column is filled by
            // only one of two triangles that share a vertical edge.
            int startCol = (int) leftSpans[row].x;
            int endCol = (int) rightSpans[row].x;
            int pixelIndex = rowBase + startCol;
            float srcU = leftSpans[row].u;
            float srcV = leftSpans[row].v;
            int col = startCol;
            while (col < endCol) {
                // The background byte comes from the same window renderFrame copied into
                // backgroundStrip, so mesh pixels also carry it, though not the scrolling texture
                // or relief beneath.
                pixels[pixelIndex] = (envMap[(int) srcV * imageWidth + (int) srcU] & 0xFF)
                        + (loader.displayBuffer[(row + offsetY) * sourceRowStride + col + offsetX] & 0xFF);
                if (pixels[pixelIndex] > 255) {
                    pixels[pixelIndex] = 255;
                }
                col++;
                pixelIndex++;
                srcU += stepU;
                srcV += stepV;
            }
            // Moves rowBase to the next row's column 0. Example: rowBase 6400 (row 10), startCol
            // 100 and endCol 150 leave pixelIndex at 6550, and 6550 + 490 = 7040, row 11.
            rowBase = pixelIndex + (imageWidth - endCol);
            row++;
        }
    }

    /**
     * Starts one animation thread; a second call while animThread is set does nothing.
     */
    public void start() {
        if (animThread == null) {
            animThread = new Thread(this);
            animThread.start();
        }
    }

    /**
     * Clears animThread before handing the old thread to loader.endSceneThread, so run()'s loops
     * see null at their next check and end.
     */
    public void stop() {
        if (animThread != null) {
            Thread running = animThread;
            animThread = null;
            loader.endSceneThread(running);
        }
    }

    // draws a rippled mirror image below the frame
    private void scrollWave() {
        // Copies frame row 207 one row down to row 208, the first row of the reflection.
        backGraphics.copyArea(0, 207, imageWidth, 1, 0, 1);
        // The destination row is (208 - i + waveOffset) + (2i - waveOffset) = 208 + i, so rows
        // 208..399 get the frame mirrored about row 208, each row shifted vertically by
        // waveOffset. Example: i = 10 with waveOffset 3 copies row 201 to row 218.
        for (int i = 0; i < 192; i++) {
            // The amplitude grows from 2 rows at i = 0 to about 13.9 at i = 191. i + 1 << 4 parses
            // as (i + 1) * 16, so the spatial term is 208 * (208 - i) / ((i + 1) * 16), 2704 at i
            // = 0; each phase step adds pi / 8.
            int waveOffset = (int) ((i / 16.0 + 2.0)
                    * Math.sin(208.0 * (208 - i) / (i + 1 << 4) + Math.PI / 8 * wavePhase));
            backGraphics.copyArea(0, 208 - i + waveOffset, imageWidth, 1, 0, (i << 1) - waveOffset);
        }
        // Sixteen steps of pi / 8 make one full cycle, so the phase wraps at 16 and the ripple
        // repeats every 16 frames.
        if (++wavePhase == 16) {
            wavePhase = 0;
        }
    }

    /**
     * Runs on animThread: one-time setup, then sweeps of frames, each with a new random y angle,
     * until stop() clears animThread.
     */
    public void run() {
        long startTime = 0L;
        screenGraphics = getGraphics();
        // Rows 0..207 receive the frame through image and rows 208..415 are free for the
        // reflection.
        backBuffer = createImage(imageWidth, imageHeight * 2);
        backGraphics = backBuffer.getGraphics();
        // Red, green and blue masks are all 255, so each channel takes a pixel's low byte and the
        // frame is grayscale; renderFrame's clamps keep values within that byte.
        DirectColorModel colorModel = new DirectColorModel(8, 255, 255, 255);
        // The source reads pixels directly with a scan width of 640; animated mode with
        // full-buffer updates makes each newPixels() call resend the whole array.
        imageSource = new MemoryImageSource(imageWidth, imageHeight, colorModel, pixels, 0, imageWidth, null);
        imageSource.setAnimated(true);
        imageSource.setFullBufferUpdates(true);
        Image image = createImage(imageSource);
        // pixels doubles as the load target for the surface image; its low bytes are copied into
        // surfaceTexture before any frame overwrites pixels.
        new ImageLoader("images/mars.jpg", imageWidth, imageHeight, pixels);
        new ImageLoader("images/envmap.jpg", imageWidth, imageHeight, envMap);
        for (int i = 0; i < imageWidth * imageHeight; i++) {
            surfaceTexture[i] = (byte) pixels[i];
        }
        // The relief files are numbered 0 to 6, one per reliefImages slot.
        for (int i = 0; i < 7; i++) {
            new ImageLoader("images/rele" + i + ".jpg", reliefWidth, reliefHeight, reliefImages[i]);
        }
        // initModel also zeroes cameraAngles, so the angle and camera settings below must come
        // after it.
        initModel();
        // A restarted scene runs this again and keeps the listeners it already has.
        if (getMouseListeners().length == 0) {
            addMouseMotionListener(new MouseAngleTracker(this));
            addMouseListener(new ClickCycleListener(this));
        }
        // 0.017453292 is pi / 180, a fixed tilt of one degree.
        cameraAngles.z = 0.017453292F;
        camera.x = 0.0F;
        camera.y = 3500.0F;
        camera.z = -7000.0F;
        // -1 marks the first frame, which performs the hand-off below; afterwards the same
        // variable counts the rest frames between relief ramps.
        int startupState = -1;
        // Each run starts from a step of 3 degrees per frame.
        frameSkip = 3;
        // Sum of frameSkip values since the last timing check, that is, degrees swept.
        int timingAccumulator = 0;
        // direction carries over from one sweep to the next, so a ramp that is falling when a
        // sweep ends goes on falling.
        int direction = 1;
        while (animThread != null) {
            // A new random y angle in 0..2pi at the start of each sweep.
            cameraAngles.y = (float) (random.nextDouble() * 2.0 * Math.PI);
            // sweep runs from 250 to 509 in frameSkip steps, so a sweep has about 260 / frameSkip
            // frames: 87 at the starting step of 3 (250, 253, ..., 508).
            for (int sweep = 250; sweep < 510 && animThread != null; sweep += frameSkip) {
                // Converts 360 - sweep degrees to radians: sweep 250 gives 110 degrees (about
                // 1.92), sweep 360 gives 0 and sweep 508 gives -148 degrees.
                cameraAngles.x = (float) ((360 - sweep) * 2 * Math.PI / 360.0);
                if (cameraAngles.x > 6.2831855F) {
                    cameraAngles.x = 0.0F;
                }
                // This must precede renderFrame, since culling, sorting and filling all read the
                // projected and rotatedNormal values written here.
                rotateVertices(cameraAngles.x, cameraAngles.y, cameraAngles.z);
                renderFrame();
                // newPixels publishes pixels to image, which is drawn into the top of backBuffer
                // before scrollWave mirrors it, so the reflection always matches the current
                // frame.
                imageSource.newPixels();
                backGraphics.drawImage(image, 0, 0, null);
                scrollWave();
                // First frame only: backBuffer already holds a complete frame when
                // loader.sceneDone is set, and nothing reaches the screen until
                // loader.transitionReady is true.
                if (startupState == -1) {
                    loader.sceneDone = true;
                    startupState = 0;
                    // Polls every 100 ms; an interrupt is ignored and the wait goes on.
                    while (!loader.transitionReady) {
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                        }
                    }
                    // The timing window starts after the wait, so the hand-off does not count
                    // toward the first frame-time measurement.
                    startTime = System.currentTimeMillis();
                }
                // The whole 640x416 back buffer, frame and reflection, goes to the screen in one
                // draw.
                screenGraphics.drawImage(backBuffer, 0, 0, null);
                // The texture offset advances one pixel per frame and wraps after 640 frames.
                scrollX = (scrollX + 1) % imageWidth;
                // A running ramp moves one step in its direction; a resting ramp counts frames
                // instead.
                if (stepCounter != 0) {
                    stepCounter += direction;
                } else if (++startupState == 5) {
                    startupState = 0;
                    stepCounter = 1;
                    direction = 1;
                }
                // Above 21 the relief jumps to a random position every frame and the ramp takes
                // two extra steps in its direction.
                if (stepCounter > 21) {
                    reliefX = (int) (random.nextDouble() * 440.0);
                    reliefY = (int) (random.nextDouble() * 100.0);
                    stepCounter += direction * 2;
                }
                // 39 is reached only on the way up (21, 24, 27, ..., 39), so each ramp advances
                // reliefIndex once, at its peak. After the seventh peak the index would be 7, one
                // past reliefImages, and the large negative value instead keeps it negative, which
                // turns the relief off.
                if (stepCounter == 39) {
                    direction *= -1;
                    reliefIndex++;
                    if (reliefIndex == 7) {
                        reliefIndex = -9999999;
                    }
                }
                // A new random background window each frame, used by the next renderFrame both for
                // backgroundStrip and for the mesh pixels.
                offsetX = (int) (random.nextDouble() * imageWidth);
                offsetY = (int) (random.nextDouble() * 400.0);
                // Counts degrees swept, so the check below runs after a fixed arc rather than a
                // fixed number of frames.
                timingAccumulator += frameSkip;
                // adapt the angle step to the measured frame time
                if (timingAccumulator > 50) {
                    // Example: with frameSkip 3 the check runs every 17 frames (51 degrees); if
                    // those took 1200 ms frameSkip becomes 4, if 500 ms it drops to 2, never below
                    // 1, and between 600 and 1000 ms it stays.
                    int elapsed = (int) (System.currentTimeMillis() - startTime);
                    timingAccumulator = 0;
                    startTime = System.currentTimeMillis();
                    if (firstFrameDone) {
                        if (elapsed > 1000) {
                            frameSkip++;
                        }
                        if (elapsed < 600 && frameSkip > 1) {
                            frameSkip--;
                        }
                    }
                }
                firstFrameDone = true;
            }
        }
    }

    // separable box blur: vertical pass into blurTemp, horizontal pass into blurBuffer
    private void blurRelief(byte[] source, int radiusX, int radiusY) {
        // Full window sizes. renderFrame passes stepCounter for both radii, 0..39, so a window
        // spans 1 to 79 samples within the 100-row, 200-column image.
        int kernelW = radiusX * 2 + 1;
        int kernelH = radiusY * 2 + 1;

        // Vertical pass: each column keeps a running sum of its window and updates it with one add
        // and one subtract per row instead of summing afresh.
        for (int column = 0; column < reliefWidth; column++) {
            int sum = 0;
            // Preloads rows 0..radiusY-1 so the first output row already includes its lower
            // neighbours.
            for (int k = 0; k < radiusY; k++) {
                sum += source[k * reliefWidth + column] & 0xFF;
            }
            // Top edge: row k averages rows 0..k+radiusY, which is k + radiusY + 1 values, exactly
            // kernelH - radiusY + k. Example: radius 2 gives divisors 3, 4 and 5 for rows 0, 1 and
            // 2.
            for (int k = 0; k <= radiusY; k++) {
                sum += source[(k + radiusY) * reliefWidth + column] & 0xFF;
                blurTemp[k * reliefWidth + column] = (byte) (sum / (kernelH - radiusY + k));
            }
            // Interior rows add the row entering at the bottom and drop the one leaving at the
            // top, so each average covers exactly kernelH rows.
            for (int k = radiusY + 1; k < reliefHeight - radiusY; k++) {
                sum += (source[(k + radiusY) * reliefWidth + column] & 0xFF)
                        - (source[(k - radiusY - 1) * reliefWidth + column] & 0xFF);
                // Each average is at most 255, so the byte cast keeps it exactly and readers
                // recover it with & 0xFF.
                blurTemp[k * reliefWidth + column] = (byte) (sum / kernelH);
            }
            // Bottom edge: rows from reliefHeight - radiusY on only lose samples, and the divisor
            // falls by one per row; with equal radii kernelW - 1 = 2 * radiusY matches the count.
            // Example: radius 2, row 98 averages rows 96..99, four values.
            int k = 1;
            int end = reliefHeight - radiusY;
            while (end < reliefHeight) {
                sum -= source[(end - radiusY - 1) * reliefWidth + column] & 0xFF;
                blurTemp[end * reliefWidth + column] = (byte) (sum / (kernelW - k));
                end++;
                k++;
            }
        }

        // Horizontal pass over blurTemp with the same three zones along each 200-pixel row, so the
        // two passes together form a (2r + 1) by (2r + 1) box average, smaller at the borders.
        for (int row = 0; row < reliefHeight; row++) {
            int sum = 0;
            for (int k = 0; k < radiusX; k++) {
                sum += blurTemp[row * reliefWidth + k] & 0xFF;
            }
            for (int k = 0; k <= radiusX; k++) {
                sum += blurTemp[row * reliefWidth + k + radiusX] & 0xFF;
                // Left edge: column k averages columns 0..k+radiusX, the k + radiusX + 1 values
                // the divisor counts.
                blurBuffer[row * reliefWidth + k] = (byte) (sum / (kernelW - radiusX + k));
            }
            for (int k = radiusX + 1; k < reliefWidth - radiusX; k++) {
                sum += (blurTemp[row * reliefWidth + k + radiusX] & 0xFF)
                        - (blurTemp[row * reliefWidth + k - radiusX - 1] & 0xFF);
                blurBuffer[row * reliefWidth + k] = (byte) (sum / kernelW);
            }
            // Right edge: mirrors the bottom edge of the vertical pass, dropping one column per
            // step and dividing by one fewer each time.
            int k = 1;
            int end = reliefWidth - radiusX;
            while (end < reliefWidth) {
                sum -= blurTemp[row * reliefWidth + end - radiusX - 1] & 0xFF;
                blurBuffer[row * reliefWidth + end] = (byte) (sum / (kernelW - k));
                end++;
                k++;
            }
        }
    }

    /**
     * Builds the mesh once per run() call: allocates the per-vertex, per-triangle and per-row
     * objects, sets the vertex positions and triangle index triples, and derives face and vertex
     * normals for rotateVertices and computeNormalIndicator.
     */
    private void initModel() {
        // Zeroing the angles here is why run() sets cameraAngles.z only after this call.
        cameraAngles.x = 0.0F;
        cameraAngles.y = 0.0F;
        cameraAngles.z = 0.0F;
        // pointCount is below triangleCount, so this one loop also creates every vertex.
        for (int i = 0; i < triangleCount; i++) {
            triangles[i] = new Triangle();
            if (i < pointCount) {
                vertices[i] = new CameraState();
            }
        }
        for (int i = 0; i < 3; i++) {
            triangleVerts[i] = new Vec3f();
        }
        // One reusable slot per triangle; renderFrame rewrites the index and depth of the kept
        // ones each frame.
        for (int i = 0; i < triangleCount; i++) {
            sortedTriangles[i] = new IntPoint();
        }
        // One span entry per frame row, matching the clamped y range in rasterizeTriangle.
        for (int i = 0; i < imageHeight; i++) {
            leftSpans[i] = new FloatQuad();
            rightSpans[i] = new FloatQuad();
        }
        // Model positions in the same units as camera; rotateVertices transforms them each frame
        // but never writes them.
        vertices[0].camera = new Vec3f(-196.0F, 5128.0F, -81.0F);
        vertices[1].camera = new Vec3f(-249.0F, 5135.0F, 0.0F);
        vertices[2].camera = new Vec3f(136.0F, 5483.0F, 0.0F);
        vertices[3].camera = new Vec3f(212.0F, 5470.0F, -60.0F);
        vertices[4].camera = new Vec3f(466.0F, 5643.0F, 0.0F);
        vertices[5].camera = new Vec3f(499.0F, 5613.0F, -35.0F);
        vertices[6].camera = new Vec3f(781.0F, 5666.0F, 0.0F);
        vertices[7].camera = new Vec3f(799.0F, 5623.0F, -12.0F);
        vertices[8].camera = new Vec3f(962.0F, 5618.0F, 0.0F);
        vertices[9].camera = new Vec3f(786.0F, 5031.0F, -99.0F);
        vertices[10].camera = new Vec3f(781.0F, 5211.0F, 0.0F);
        vertices[11].camera = new Vec3f(888.0F, 4962.0F, 0.0F);
        vertices[12].camera = new Vec3f(390.0F, 5110.0F, -116.0F);
        vertices[13].camera = new Vec3f(540.0F, 5323.0F, -60.0F);
        vertices[14].camera = new Vec3f(647.0F, 5440.0F, -35.0F);
        vertices[15].camera = new Vec3f(-1908.0F, 4142.0F, 0.0F);
        vertices[16].camera = new Vec3f(-1961.0F, 4063.0F, -76.0F);
        vertices[17].camera = new Vec3f(-2012.0F, 4025.0F, 0.0F);
        vertices[18].camera = new Vec3f(-1732.0F, 4300.0F, 0.0F);
        vertices[19].camera = new Vec3f(-1770.0F, 4236.0F, -139.0F);
        vertices[20].camera = new Vec3f(-1524.0F, 4444.0F, -53.0F);
        vertices[21].camera = new Vec3f(-1476.0F, 4493.0F, 0.0F);
        vertices[22].camera = new Vec3f(-1135.0F, 4729.0F, 0.0F);
        vertices[23].camera = new Vec3f(-1146.0F, 4668.0F, -182.0F);
        vertices[24].camera = new Vec3f(-1514.0F, 4424.0F, -139.0F);
        vertices[25].camera = new Vec3f(-709.0F, 4935.0F, 0.0F);
        vertices[26].camera = new Vec3f(-716.0F, 4881.0F, -223.0F);
        vertices[27].camera = new Vec3f(-226.0F, 4978.0F, -246.0F);
        vertices[28].camera = new Vec3f(355.0F, 4962.0F, -266.0F);
        vertices[29].camera = new Vec3f(916.0F, 4843.0F, -203.0F);
        vertices[30].camera = new Vec3f(1579.0F, 4482.0F, -116.0F);
        vertices[31].camera = new Vec3f(1592.0F, 4523.0F, 0.0F);
        vertices[32].camera = new Vec3f(1998.0F, 4173.0F, 0.0F);
        vertices[33].camera = new Vec3f(1922.0F, 4081.0F, -147.0F);
        vertices[34].camera = new Vec3f(2178.0F, 3936.0F, 0.0F);
        vertices[35].camera = new Vec3f(2079.0F, 3812.0F, -119.0F);
        vertices[36].camera = new Vec3f(2303.0F, 3698.0F, 0.0F);
        vertices[37].camera = new Vec3f(2209.0F, 3583.0F, -78.0F);
        vertices[38].camera = new Vec3f(2364.0F, 3497.0F, 0.0F);
        vertices[39].camera = new Vec3f(2308.0F, 3423.0F, -96.0F);
        vertices[40].camera = new Vec3f(2326.0F, 3309.0F, 0.0F);
        vertices[41].camera = new Vec3f(2285.0F, 3347.0F, -73.0F);
        vertices[42].camera = new Vec3f(-1539.0F, 4360.0F, -223.0F);
        vertices[43].camera = new Vec3f(-1377.0F, 4348.0F, -327.0F);
        vertices[44].camera = new Vec3f(-1082.0F, 4528.0F, -299.0F);
        vertices[45].camera = new Vec3f(-711.0F, 4693.0F, -320.0F);
        vertices[46].camera = new Vec3f(-226.0F, 4800.0F, -358.0F);
        vertices[47].camera = new Vec3f(278.0F, 4787.0F, -340.0F);
        vertices[48].camera = new Vec3f(883.0F, 4708.0F, -284.0F);
        vertices[49].camera = new Vec3f(1546.0F, 4414.0F, -182.0F);
        vertices[50].camera = new Vec3f(-1493.0F, 4218.0F, -365.0F);
        vertices[51].camera = new Vec3f(-1595.0F, 4233.0F, -317.0F);
        vertices[52].camera = new Vec3f(-1671.0F, 4162.0F, -274.0F);
        vertices[53].camera = new Vec3f(-1834.0F, 3992.0F, -208.0F);
        vertices[54].camera = new Vec3f(-1976.0F, 3850.0F, -101.0F);
        vertices[55].camera = new Vec3f(-1471.0F, 4119.0F, -358.0F);
        vertices[56].camera = new Vec3f(-1580.0F, 4162.0F, -309.0F);
        vertices[57].camera = new Vec3f(-1994.0F, 3774.0F, -139.0F);
        vertices[58].camera = new Vec3f(-1925.0F, 3677.0F, -149.0F);
        vertices[59].camera = new Vec3f(-2192.0F, 3446.0F, -73.0F);
        vertices[60].camera = new Vec3f(-2243.0F, 3469.0F, -73.0F);
        vertices[61].camera = new Vec3f(-2291.0F, 3431.0F, -40.0F);
        vertices[62].camera = new Vec3f(-2304.0F, 3446.0F, 0.0F);
        vertices[63].camera = new Vec3f(-2068.0F, 3761.0F, 0.0F);
        vertices[64].camera = new Vec3f(-2040.0F, 3784.0F, -50.0F);
        vertices[65].camera = new Vec3f(-1679.0F, 4025.0F, -304.0F);
        vertices[66].camera = new Vec3f(-1605.0F, 4104.0F, -307.0F);
        vertices[67].camera = new Vec3f(-1669.0F, 3997.0F, -307.0F);
        vertices[68].camera = new Vec3f(-1803.0F, 3952.0F, -264.0F);
        vertices[69].camera = new Vec3f(-1770.0F, 3898.0F, -259.0F);
        vertices[70].camera = new Vec3f(-1887.0F, 3639.0F, -162.0F);
        vertices[71].camera = new Vec3f(-2128.0F, 3436.0F, -83.0F);
        vertices[72].camera = new Vec3f(-1704.0F, 3789.0F, -259.0F);
        vertices[73].camera = new Vec3f(-1615.0F, 3941.0F, -345.0F);
        vertices[74].camera = new Vec3f(-1387.0F, 3863.0F, -347.0F);
        vertices[75].camera = new Vec3f(-1679.0F, 3733.0F, -274.0F);
        vertices[76].camera = new Vec3f(-1565.0F, 3995.0F, -347.0F);
        vertices[77].camera = new Vec3f(-1544.0F, 4086.0F, -345.0F);
        vertices[78].camera = new Vec3f(-1407.0F, 3979.0F, -386.0F);
        vertices[79].camera = new Vec3f(-1872.0F, 3588.0F, -182.0F);
        vertices[80].camera = new Vec3f(-2090.0F, 3408.0F, -109.0F);
        vertices[81].camera = new Vec3f(-1638.0F, 3517.0F, -170.0F);
        vertices[82].camera = new Vec3f(-1506.0F, 3812.0F, -317.0F);
        vertices[83].camera = new Vec3f(-1283.0F, 3611.0F, -223.0F);
        vertices[84].camera = new Vec3f(-1814.0F, 3510.0F, -101.0F);
        vertices[85].camera = new Vec3f(-1867.0F, 3553.0F, -172.0F);
        vertices[86].camera = new Vec3f(-998.0F, 3825.0F, -431.0F);
        vertices[87].camera = new Vec3f(-980.0F, 3725.0F, -350.0F);
        vertices[88].camera = new Vec3f(-1364.0F, 3990.0F, -403.0F);
        vertices[89].camera = new Vec3f(-968.0F, 4127.0F, -492.0F);
        vertices[90].camera = new Vec3f(-1313.0F, 4167.0F, -401.0F);
        vertices[91].camera = new Vec3f(-1303.0F, 4297.0F, -365.0F);
        vertices[92].camera = new Vec3f(-1001.0F, 4363.0F, -426.0F);
        vertices[93].camera = new Vec3f(-686.0F, 4460.0F, -462.0F);
        vertices[94].camera = new Vec3f(-566.0F, 4208.0F, -510.0F);
        vertices[95].camera = new Vec3f(-180.0F, 4482.0F, -480.0F);
        vertices[96].camera = new Vec3f(-130.0F, 4294.0F, -510.0F);
        vertices[97].camera = new Vec3f(299.0F, 4533.0F, -462.0F);
        vertices[98].camera = new Vec3f(319.0F, 4297.0F, -490.0F);
        vertices[99].camera = new Vec3f(858.0F, 4472.0F, -439.0F);
        vertices[100].camera = new Vec3f(852.0F, 4203.0F, -447.0F);
        vertices[101].camera = new Vec3f(1449.0F, 4223.0F, -330.0F);
        vertices[102].camera = new Vec3f(1348.0F, 4000.0F, -284.0F);
        vertices[103].camera = new Vec3f(1802.0F, 3974.0F, -233.0F);
        vertices[104].camera = new Vec3f(1655.0F, 3776.0F, -218.0F);
        vertices[105].camera = new Vec3f(1980.0F, 3733.0F, -139.0F);
        vertices[106].camera = new Vec3f(1874.0F, 3624.0F, -142.0F);
        vertices[107].camera = new Vec3f(2100.0F, 3568.0F, -99.0F);
        vertices[108].camera = new Vec3f(1993.0F, 3499.0F, -106.0F);
        vertices[109].camera = new Vec3f(2242.0F, 3385.0F, -182.0F);
        vertices[110].camera = new Vec3f(-610.0F, 3880.0F, -411.0F);
        vertices[111].camera = new Vec3f(-114.0F, 3954.0F, -375.0F);
        vertices[112].camera = new Vec3f(263.0F, 3974.0F, -380.0F);
        vertices[113].camera = new Vec3f(746.0F, 3949.0F, -309.0F);
        vertices[114].camera = new Vec3f(1244.0F, 3814.0F, -172.0F);
        vertices[115].camera = new Vec3f(1579.0F, 3614.0F, -96.0F);
        vertices[116].camera = new Vec3f(1787.0F, 3530.0F, -71.0F);
        vertices[117].camera = new Vec3f(1998.0F, 3360.0F, -55.0F);
        vertices[118].camera = new Vec3f(2092.0F, 3278.0F, -119.0F);
        vertices[119].camera = new Vec3f(-716.0F, 3573.0F, -736.0F);
        vertices[120].camera = new Vec3f(-724.0F, 3545.0F, -713.0F);
        vertices[121].camera = new Vec3f(-495.0F, 3685.0F, -645.0F);
        vertices[122].camera = new Vec3f(-259.0F, 3532.0F, -772.0F);
        vertices[123].camera = new Vec3f(-401.0F, 3505.0F, -807.0F);
        vertices[124].camera = new Vec3f(-604.0F, 3530.0F, -800.0F);
        vertices[125].camera = new Vec3f(-150.0F, 3822.0F, 0.0F);
        vertices[126].camera = new Vec3f(-584.0F, 3723.0F, 0.0F);
        vertices[127].camera = new Vec3f(723.0F, 3840.0F, 0.0F);
        vertices[128].camera = new Vec3f(1277.0F, 3771.0F, 0.0F);
        vertices[129].camera = new Vec3f(1752.0F, 3505.0F, 0.0F);
        vertices[130].camera = new Vec3f(1995.0F, 3339.0F, 0.0F);
        vertices[131].camera = new Vec3f(-1237.0F, 3586.0F, 0.0F);
        vertices[132].camera = new Vec3f(-889.0F, 3657.0F, 0.0F);
        vertices[133].camera = new Vec3f(-1560.0F, 3489.0F, 0.0F);
        vertices[134].camera = new Vec3f(-1786.0F, 3489.0F, 0.0F);
        vertices[135].camera = new Vec3f(-2035.0F, 3365.0F, 0.0F);
        vertices[136].camera = new Vec3f(-2065.0F, 3378.0F, -78.0F);
        vertices[137].camera = new Vec3f(-2222.0F, 3284.0F, 0.0F);
        vertices[138].camera = new Vec3f(-2200.0F, 3306.0F, -45.0F);
        vertices[139].camera = new Vec3f(2361.0F, 2778.0F, -866.0F);
        vertices[140].camera = new Vec3f(2214.0F, 3045.0F, -731.0F);
        vertices[141].camera = new Vec3f(2349.0F, 2864.0F, -632.0F);
        vertices[142].camera = new Vec3f(2336.0F, 3101.0F, -96.0F);
        vertices[143].camera = new Vec3f(2280.0F, 3243.0F, -165.0F);
        vertices[144].camera = new Vec3f(2321.0F, 3182.0F, 0.0F);
        vertices[145].camera = new Vec3f(2382.0F, 3012.0F, -58.0F);
        vertices[146].camera = new Vec3f(2343.0F, 3083.0F, 0.0F);
        vertices[147].camera = new Vec3f(2224.0F, 3360.0F, -241.0F);
        vertices[148].camera = new Vec3f(-2266.0F, 3378.0F, -38.0F);
        vertices[149].camera = new Vec3f(-2271.0F, 3380.0F, 0.0F);
        vertices[150].camera = new Vec3f(-2248.0F, 3327.0F, -48.0F);
        vertices[151].camera = new Vec3f(-2266.0F, 3319.0F, 0.0F);
        vertices[152].camera = new Vec3f(-399.0F, 3492.0F, -792.0F);
        vertices[153].camera = new Vec3f(-599.0F, 3502.0F, -782.0F);
        vertices[154].camera = new Vec3f(875.0F, 5420.0F, 0.0F);
        vertices[155].camera = new Vec3f(992.0F, 5537.0F, 0.0F);
        vertices[156].camera = new Vec3f(281.0F, 3858.0F, 0.0F);
        vertices[157].camera = new Vec3f(1548.0F, 3606.0F, 0.0F);
        vertices[158].camera = new Vec3f(2095.0F, 3253.0F, 0.0F);
        vertices[159].camera = new Vec3f(2196.0F, 3027.0F, -731.0F);
        vertices[160].camera = new Vec3f(2145.0F, 3177.0F, -523.0F);
        vertices[161].camera = new Vec3f(2176.0F, 3207.0F, -523.0F);
        vertices[162].camera = new Vec3f(2364.0F, 2943.0F, -215.0F);
        vertices[163].camera = new Vec3f(-1509.0F, 4472.0F, 0.0F);
        // From here the positions repeat earlier ones with z negated, as vertices[164] does
        // vertices[3] and vertices[165] does vertices[0]; vertices with z = 0, such as 1 and 2,
        // lie on that plane and are used on both sides, as in triangles[281] with 1, 2 and 164.
        vertices[164].camera = new Vec3f(212.0F, 5470.0F, 60.0F);
        vertices[165].camera = new Vec3f(-196.0F, 5128.0F, 81.0F);
        vertices[166].camera = new Vec3f(499.0F, 5613.0F, 35.0F);
        vertices[167].camera = new Vec3f(799.0F, 5623.0F, 12.0F);
        vertices[168].camera = new Vec3f(786.0F, 5031.0F, 99.0F);
        vertices[169].camera = new Vec3f(540.0F, 5323.0F, 60.0F);
        vertices[170].camera = new Vec3f(390.0F, 5110.0F, 116.0F);
        vertices[171].camera = new Vec3f(647.0F, 5440.0F, 35.0F);
        vertices[172].camera = new Vec3f(-1961.0F, 4063.0F, 76.0F);
        vertices[173].camera = new Vec3f(-1770.0F, 4236.0F, 139.0F);
        vertices[174].camera = new Vec3f(-1524.0F, 4444.0F, 53.0F);
        vertices[175].camera = new Vec3f(-1514.0F, 4424.0F, 139.0F);
        vertices[176].camera = new Vec3f(-1146.0F, 4668.0F, 182.0F);
        vertices[177].camera = new Vec3f(-716.0F, 4881.0F, 223.0F);
        vertices[178].camera = new Vec3f(-226.0F, 4978.0F, 246.0F);
        vertices[179].camera = new Vec3f(355.0F, 4962.0F, 266.0F);
        vertices[180].camera = new Vec3f(916.0F, 4843.0F, 203.0F);
        vertices[181].camera = new Vec3f(1579.0F, 4482.0F, 116.0F);
        vertices[182].camera = new Vec3f(1922.0F, 4081.0F, 147.0F);
        vertices[183].camera = new Vec3f(2079.0F, 3812.0F, 119.0F);
        vertices[184].camera = new Vec3f(2209.0F, 3583.0F, 78.0F);
        vertices[185].camera = new Vec3f(2308.0F, 3423.0F, 96.0F);
        vertices[186].camera = new Vec3f(2285.0F, 3347.0F, 73.0F);
        vertices[187].camera = new Vec3f(-1539.0F, 4360.0F, 223.0F);
        vertices[188].camera = new Vec3f(-1377.0F, 4348.0F, 327.0F);
        vertices[189].camera = new Vec3f(-1082.0F, 4528.0F, 299.0F);
        vertices[190].camera = new Vec3f(-711.0F, 4693.0F, 320.0F);
        vertices[191].camera = new Vec3f(-226.0F, 4800.0F, 358.0F);
        vertices[192].camera = new Vec3f(278.0F, 4787.0F, 340.0F);
        vertices[193].camera = new Vec3f(883.0F, 4708.0F, 284.0F);
        vertices[194].camera = new Vec3f(1546.0F, 4414.0F, 182.0F);
        vertices[195].camera = new Vec3f(-1595.0F, 4233.0F, 317.0F);
        vertices[196].camera = new Vec3f(-1493.0F, 4218.0F, 365.0F);
        vertices[197].camera = new Vec3f(-1671.0F, 4162.0F, 274.0F);
        vertices[198].camera = new Vec3f(-1834.0F, 3992.0F, 208.0F);
        vertices[199].camera = new Vec3f(-1976.0F, 3850.0F, 101.0F);
        vertices[200].camera = new Vec3f(-1580.0F, 4162.0F, 309.0F);
        vertices[201].camera = new Vec3f(-1471.0F, 4119.0F, 358.0F);
        vertices[202].camera = new Vec3f(-1994.0F, 3774.0F, 139.0F);
        vertices[203].camera = new Vec3f(-2243.0F, 3469.0F, 73.0F);
        vertices[204].camera = new Vec3f(-2192.0F, 3446.0F, 73.0F);
        vertices[205].camera = new Vec3f(-1925.0F, 3677.0F, 149.0F);
        vertices[206].camera = new Vec3f(-2040.0F, 3784.0F, 50.0F);
        vertices[207].camera = new Vec3f(-2291.0F, 3431.0F, 40.0F);
        vertices[208].camera = new Vec3f(-1669.0F, 3997.0F, 307.0F);
        vertices[209].camera = new Vec3f(-1605.0F, 4104.0F, 307.0F);
        vertices[210].camera = new Vec3f(-1679.0F, 4025.0F, 304.0F);
        vertices[211].camera = new Vec3f(-1803.0F, 3952.0F, 264.0F);
        vertices[212].camera = new Vec3f(-1770.0F, 3898.0F, 259.0F);
        vertices[213].camera = new Vec3f(-2128.0F, 3436.0F, 83.0F);
        vertices[214].camera = new Vec3f(-1887.0F, 3639.0F, 162.0F);
        vertices[215].camera = new Vec3f(-1704.0F, 3789.0F, 259.0F);
        vertices[216].camera = new Vec3f(-1615.0F, 3941.0F, 345.0F);
        vertices[217].camera = new Vec3f(-1679.0F, 3733.0F, 274.0F);
        vertices[218].camera = new Vec3f(-1387.0F, 3863.0F, 347.0F);
        vertices[219].camera = new Vec3f(-1565.0F, 3995.0F, 347.0F);
        vertices[220].camera = new Vec3f(-1544.0F, 4086.0F, 345.0F);
        vertices[221].camera = new Vec3f(-1407.0F, 3979.0F, 386.0F);
        vertices[222].camera = new Vec3f(-2090.0F, 3408.0F, 109.0F);
        vertices[223].camera = new Vec3f(-1872.0F, 3588.0F, 182.0F);
        vertices[224].camera = new Vec3f(-1506.0F, 3812.0F, 317.0F);
        vertices[225].camera = new Vec3f(-1638.0F, 3517.0F, 170.0F);
        vertices[226].camera = new Vec3f(-1283.0F, 3611.0F, 223.0F);
        vertices[227].camera = new Vec3f(-1867.0F, 3553.0F, 172.0F);
        vertices[228].camera = new Vec3f(-1814.0F, 3510.0F, 101.0F);
        vertices[229].camera = new Vec3f(-980.0F, 3725.0F, 350.0F);
        vertices[230].camera = new Vec3f(-998.0F, 3825.0F, 431.0F);
        vertices[231].camera = new Vec3f(-968.0F, 4127.0F, 492.0F);
        vertices[232].camera = new Vec3f(-1364.0F, 3990.0F, 403.0F);
        vertices[233].camera = new Vec3f(-1313.0F, 4167.0F, 401.0F);
        vertices[234].camera = new Vec3f(-1303.0F, 4297.0F, 365.0F);
        vertices[235].camera = new Vec3f(-1001.0F, 4363.0F, 426.0F);
        vertices[236].camera = new Vec3f(-566.0F, 4208.0F, 510.0F);
        vertices[237].camera = new Vec3f(-686.0F, 4460.0F, 462.0F);
        vertices[238].camera = new Vec3f(-130.0F, 4294.0F, 510.0F);
        vertices[239].camera = new Vec3f(-180.0F, 4482.0F, 480.0F);
        vertices[240].camera = new Vec3f(319.0F, 4297.0F, 490.0F);
        vertices[241].camera = new Vec3f(299.0F, 4533.0F, 462.0F);
        vertices[242].camera = new Vec3f(852.0F, 4203.0F, 447.0F);
        vertices[243].camera = new Vec3f(858.0F, 4472.0F, 439.0F);
        vertices[244].camera = new Vec3f(1348.0F, 4000.0F, 284.0F);
        vertices[245].camera = new Vec3f(1449.0F, 4223.0F, 330.0F);
        vertices[246].camera = new Vec3f(1655.0F, 3776.0F, 218.0F);
        vertices[247].camera = new Vec3f(1802.0F, 3974.0F, 233.0F);
        vertices[248].camera = new Vec3f(1874.0F, 3624.0F, 142.0F);
        vertices[249].camera = new Vec3f(1980.0F, 3733.0F, 139.0F);
        vertices[250].camera = new Vec3f(1993.0F, 3499.0F, 106.0F);
        vertices[251].camera = new Vec3f(2100.0F, 3568.0F, 99.0F);
        vertices[252].camera = new Vec3f(2242.0F, 3385.0F, 182.0F);
        vertices[253].camera = new Vec3f(-610.0F, 3880.0F, 411.0F);
        vertices[254].camera = new Vec3f(-114.0F, 3954.0F, 375.0F);
        vertices[255].camera = new Vec3f(263.0F, 3974.0F, 380.0F);
        vertices[256].camera = new Vec3f(746.0F, 3949.0F, 309.0F);
        vertices[257].camera = new Vec3f(1244.0F, 3814.0F, 172.0F);
        vertices[258].camera = new Vec3f(1579.0F, 3614.0F, 96.0F);
        vertices[259].camera = new Vec3f(1787.0F, 3530.0F, 71.0F);
        vertices[260].camera = new Vec3f(1998.0F, 3360.0F, 55.0F);
        vertices[261].camera = new Vec3f(2092.0F, 3278.0F, 119.0F);
        vertices[262].camera = new Vec3f(-724.0F, 3545.0F, 713.0F);
        vertices[263].camera = new Vec3f(-716.0F, 3573.0F, 736.0F);
        vertices[264].camera = new Vec3f(-495.0F, 3685.0F, 645.0F);
        vertices[265].camera = new Vec3f(-259.0F, 3532.0F, 772.0F);
        vertices[266].camera = new Vec3f(-604.0F, 3530.0F, 800.0F);
        vertices[267].camera = new Vec3f(-401.0F, 3505.0F, 807.0F);
        vertices[268].camera = new Vec3f(-2065.0F, 3378.0F, 78.0F);
        vertices[269].camera = new Vec3f(-2200.0F, 3306.0F, 45.0F);
        vertices[270].camera = new Vec3f(2349.0F, 2864.0F, 632.0F);
        vertices[271].camera = new Vec3f(2214.0F, 3045.0F, 731.0F);
        vertices[272].camera = new Vec3f(2361.0F, 2778.0F, 866.0F);
        vertices[273].camera = new Vec3f(2280.0F, 3243.0F, 165.0F);
        vertices[274].camera = new Vec3f(2336.0F, 3101.0F, 96.0F);
        vertices[275].camera = new Vec3f(2382.0F, 3012.0F, 58.0F);
        vertices[276].camera = new Vec3f(2224.0F, 3360.0F, 241.0F);
        vertices[277].camera = new Vec3f(-2266.0F, 3378.0F, 38.0F);
        vertices[278].camera = new Vec3f(-2248.0F, 3327.0F, 48.0F);
        vertices[279].camera = new Vec3f(-599.0F, 3502.0F, 782.0F);
        vertices[280].camera = new Vec3f(-399.0F, 3492.0F, 792.0F);
        vertices[281].camera = new Vec3f(2176.0F, 3207.0F, 523.0F);
        vertices[282].camera = new Vec3f(2145.0F, 3177.0F, 523.0F);
        vertices[283].camera = new Vec3f(2196.0F, 3027.0F, 731.0F);
        vertices[284].camera = new Vec3f(2364.0F, 2943.0F, 215.0F);
        // Each Triangle takes three indices into vertices. The vertex-normal loop below finds a
        // vertex's triangles by comparing vertexA, vertexB and vertexC with vertices[point] by
        // reference, so it counts a triangle only if those fields hold the objects from vertices.
        // The order sets the winding that the culling test and face normals depend on.
        triangles[0] = new Triangle(vertices, 2, 1, 0);
        triangles[1] = new Triangle(vertices, 0, 3, 2);
        triangles[2] = new Triangle(vertices, 4, 2, 3);
        triangles[3] = new Triangle(vertices, 3, 5, 4);
        triangles[4] = new Triangle(vertices, 6, 4, 5);
        triangles[5] = new Triangle(vertices, 5, 7, 6);
        triangles[6] = new Triangle(vertices, 8, 6, 7);
        triangles[7] = new Triangle(vertices, 11, 10, 9);
        triangles[8] = new Triangle(vertices, 3, 0, 12);
        triangles[9] = new Triangle(vertices, 12, 13, 3);
        triangles[10] = new Triangle(vertices, 5, 3, 13);
        triangles[11] = new Triangle(vertices, 13, 14, 5);
        triangles[12] = new Triangle(vertices, 7, 5, 14);
        triangles[13] = new Triangle(vertices, 17, 16, 15);
        triangles[14] = new Triangle(vertices, 18, 15, 16);
        triangles[15] = new Triangle(vertices, 16, 19, 18);
        triangles[16] = new Triangle(vertices, 22, 21, 20);
        triangles[17] = new Triangle(vertices, 20, 23, 22);
        triangles[18] = new Triangle(vertices, 23, 20, 24);
        triangles[19] = new Triangle(vertices, 25, 22, 23);
        triangles[20] = new Triangle(vertices, 23, 26, 25);
        triangles[21] = new Triangle(vertices, 1, 25, 26);
        triangles[22] = new Triangle(vertices, 26, 0, 1);
        triangles[23] = new Triangle(vertices, 27, 0, 26);
        triangles[24] = new Triangle(vertices, 12, 0, 27);
        triangles[25] = new Triangle(vertices, 27, 28, 12);
        triangles[26] = new Triangle(vertices, 9, 12, 28);
        triangles[27] = new Triangle(vertices, 28, 29, 9);
        triangles[28] = new Triangle(vertices, 11, 9, 29);
        triangles[29] = new Triangle(vertices, 11, 29, 30);
        triangles[30] = new Triangle(vertices, 30, 31, 11);
        triangles[31] = new Triangle(vertices, 32, 31, 30);
        triangles[32] = new Triangle(vertices, 30, 33, 32);
        triangles[33] = new Triangle(vertices, 34, 32, 33);
        triangles[34] = new Triangle(vertices, 33, 35, 34);
        triangles[35] = new Triangle(vertices, 36, 34, 35);
        triangles[36] = new Triangle(vertices, 35, 37, 36);
        triangles[37] = new Triangle(vertices, 38, 36, 37);
        triangles[38] = new Triangle(vertices, 37, 39, 38);
        triangles[39] = new Triangle(vertices, 40, 38, 39);
        triangles[40] = new Triangle(vertices, 39, 41, 40);
        triangles[41] = new Triangle(vertices, 24, 19, 42);
        triangles[42] = new Triangle(vertices, 24, 42, 43);
        triangles[43] = new Triangle(vertices, 24, 43, 44);
        triangles[44] = new Triangle(vertices, 44, 23, 24);
        triangles[45] = new Triangle(vertices, 26, 23, 44);
        triangles[46] = new Triangle(vertices, 44, 45, 26);
        triangles[47] = new Triangle(vertices, 27, 26, 45);
        triangles[48] = new Triangle(vertices, 45, 46, 27);
        triangles[49] = new Triangle(vertices, 28, 27, 46);
        triangles[50] = new Triangle(vertices, 46, 47, 28);
        triangles[51] = new Triangle(vertices, 29, 28, 47);
        triangles[52] = new Triangle(vertices, 47, 48, 29);
        triangles[53] = new Triangle(vertices, 30, 29, 48);
        triangles[54] = new Triangle(vertices, 48, 49, 30);
        triangles[55] = new Triangle(vertices, 33, 30, 49);
        triangles[56] = new Triangle(vertices, 51, 50, 43);
        triangles[57] = new Triangle(vertices, 43, 42, 51);
        triangles[58] = new Triangle(vertices, 52, 51, 42);
        triangles[59] = new Triangle(vertices, 42, 19, 52);
        triangles[60] = new Triangle(vertices, 53, 52, 19);
        triangles[61] = new Triangle(vertices, 19, 16, 53);
        triangles[62] = new Triangle(vertices, 54, 53, 16);
        triangles[63] = new Triangle(vertices, 56, 55, 50);
        triangles[64] = new Triangle(vertices, 50, 51, 56);
        triangles[65] = new Triangle(vertices, 52, 56, 51);
        triangles[66] = new Triangle(vertices, 54, 57, 53);
        triangles[67] = new Triangle(vertices, 60, 59, 58);
        triangles[68] = new Triangle(vertices, 58, 57, 60);
        triangles[69] = new Triangle(vertices, 63, 62, 61);
        triangles[70] = new Triangle(vertices, 61, 64, 63);
        triangles[71] = new Triangle(vertices, 64, 54, 16);
        triangles[72] = new Triangle(vertices, 16, 17, 64);
        triangles[73] = new Triangle(vertices, 63, 64, 17);
        triangles[74] = new Triangle(vertices, 66, 52, 65);
        triangles[75] = new Triangle(vertices, 65, 67, 66);
        triangles[76] = new Triangle(vertices, 52, 53, 68);
        triangles[77] = new Triangle(vertices, 68, 65, 52);
        triangles[78] = new Triangle(vertices, 67, 65, 68);
        triangles[79] = new Triangle(vertices, 68, 69, 67);
        triangles[80] = new Triangle(vertices, 69, 68, 57);
        triangles[81] = new Triangle(vertices, 57, 58, 69);
        triangles[82] = new Triangle(vertices, 70, 58, 59);
        triangles[83] = new Triangle(vertices, 59, 71, 70);
        triangles[84] = new Triangle(vertices, 69, 58, 70);
        triangles[85] = new Triangle(vertices, 70, 72, 69);
        triangles[86] = new Triangle(vertices, 73, 67, 69);
        triangles[87] = new Triangle(vertices, 74, 73, 72);
        triangles[88] = new Triangle(vertices, 72, 75, 74);
        triangles[89] = new Triangle(vertices, 57, 54, 64);
        triangles[90] = new Triangle(vertices, 66, 67, 76);
        triangles[91] = new Triangle(vertices, 77, 66, 76);
        triangles[92] = new Triangle(vertices, 55, 77, 76);
        triangles[93] = new Triangle(vertices, 78, 55, 76);
        triangles[94] = new Triangle(vertices, 73, 78, 76);
        triangles[95] = new Triangle(vertices, 67, 73, 76);
        triangles[96] = new Triangle(vertices, 71, 80, 79);
        triangles[97] = new Triangle(vertices, 79, 70, 71);
        triangles[98] = new Triangle(vertices, 70, 79, 75);
        triangles[99] = new Triangle(vertices, 75, 72, 70);
        triangles[100] = new Triangle(vertices, 82, 75, 81);
        triangles[101] = new Triangle(vertices, 81, 74, 82);
        triangles[102] = new Triangle(vertices, 74, 81, 83);
        triangles[103] = new Triangle(vertices, 84, 81, 75);
        triangles[104] = new Triangle(vertices, 75, 85, 84);
        triangles[105] = new Triangle(vertices, 86, 74, 83);
        triangles[106] = new Triangle(vertices, 83, 87, 86);
        triangles[107] = new Triangle(vertices, 88, 74, 86);
        triangles[108] = new Triangle(vertices, 86, 89, 88);
        triangles[109] = new Triangle(vertices, 88, 78, 74);
        triangles[110] = new Triangle(vertices, 55, 78, 88);
        triangles[111] = new Triangle(vertices, 88, 90, 55);
        triangles[112] = new Triangle(vertices, 43, 50, 55);
        triangles[113] = new Triangle(vertices, 55, 91, 43);
        triangles[114] = new Triangle(vertices, 91, 55, 90);
        triangles[115] = new Triangle(vertices, 92, 90, 88);
        triangles[116] = new Triangle(vertices, 88, 89, 92);
        triangles[117] = new Triangle(vertices, 93, 92, 89);
        triangles[118] = new Triangle(vertices, 89, 94, 93);
        triangles[119] = new Triangle(vertices, 95, 93, 94);
        triangles[120] = new Triangle(vertices, 94, 96, 95);
        triangles[121] = new Triangle(vertices, 97, 95, 96);
        triangles[122] = new Triangle(vertices, 96, 98, 97);
        triangles[123] = new Triangle(vertices, 99, 97, 98);
        triangles[124] = new Triangle(vertices, 98, 100, 99);
        triangles[125] = new Triangle(vertices, 101, 99, 100);
        triangles[126] = new Triangle(vertices, 100, 102, 101);
        triangles[127] = new Triangle(vertices, 103, 101, 102);
        triangles[128] = new Triangle(vertices, 102, 104, 103);
        triangles[129] = new Triangle(vertices, 105, 103, 104);
        triangles[130] = new Triangle(vertices, 104, 106, 105);
        triangles[131] = new Triangle(vertices, 107, 105, 106);
        triangles[132] = new Triangle(vertices, 106, 108, 107);
        triangles[133] = new Triangle(vertices, 91, 90, 92);
        triangles[134] = new Triangle(vertices, 44, 91, 92);
        triangles[135] = new Triangle(vertices, 43, 91, 44);
        triangles[136] = new Triangle(vertices, 45, 44, 92);
        triangles[137] = new Triangle(vertices, 92, 93, 45);
        triangles[138] = new Triangle(vertices, 46, 45, 93);
        triangles[139] = new Triangle(vertices, 93, 95, 46);
        triangles[140] = new Triangle(vertices, 47, 46, 95);
        triangles[141] = new Triangle(vertices, 95, 97, 47);
        triangles[142] = new Triangle(vertices, 48, 47, 97);
        triangles[143] = new Triangle(vertices, 97, 99, 48);
        triangles[144] = new Triangle(vertices, 49, 48, 99);
        triangles[145] = new Triangle(vertices, 99, 101, 49);
        triangles[146] = new Triangle(vertices, 33, 49, 101);
        triangles[147] = new Triangle(vertices, 101, 103, 33);
        triangles[148] = new Triangle(vertices, 35, 33, 103);
        triangles[149] = new Triangle(vertices, 103, 105, 35);
        triangles[150] = new Triangle(vertices, 37, 35, 105);
        triangles[151] = new Triangle(vertices, 105, 107, 37);
        triangles[152] = new Triangle(vertices, 39, 37, 107);
        triangles[153] = new Triangle(vertices, 107, 109, 39);
        triangles[154] = new Triangle(vertices, 41, 39, 109);
        triangles[155] = new Triangle(vertices, 94, 89, 86);
        triangles[156] = new Triangle(vertices, 86, 110, 94);
        triangles[157] = new Triangle(vertices, 96, 94, 110);
        triangles[158] = new Triangle(vertices, 110, 111, 96);
        triangles[159] = new Triangle(vertices, 98, 96, 111);
        triangles[160] = new Triangle(vertices, 111, 112, 98);
        triangles[161] = new Triangle(vertices, 100, 98, 112);
        triangles[162] = new Triangle(vertices, 112, 113, 100);
        triangles[163] = new Triangle(vertices, 102, 100, 113);
        triangles[164] = new Triangle(vertices, 113, 114, 102);
        triangles[165] = new Triangle(vertices, 104, 102, 114);
        triangles[166] = new Triangle(vertices, 114, 115, 104);
        triangles[167] = new Triangle(vertices, 106, 104, 115);
        triangles[168] = new Triangle(vertices, 115, 116, 106);
        triangles[169] = new Triangle(vertices, 108, 106, 116);
        triangles[170] = new Triangle(vertices, 116, 117, 108);
        triangles[171] = new Triangle(vertices, 118, 108, 117);
        triangles[172] = new Triangle(vertices, 119, 86, 87);
        triangles[173] = new Triangle(vertices, 87, 120, 119);
        triangles[174] = new Triangle(vertices, 110, 86, 119);
        triangles[175] = new Triangle(vertices, 119, 121, 110);
        triangles[176] = new Triangle(vertices, 122, 121, 119);
        triangles[177] = new Triangle(vertices, 119, 123, 122);
        triangles[178] = new Triangle(vertices, 123, 119, 124);
        triangles[179] = new Triangle(vertices, 125, 111, 110);
        triangles[180] = new Triangle(vertices, 110, 126, 125);
        triangles[181] = new Triangle(vertices, 114, 113, 127);
        triangles[182] = new Triangle(vertices, 127, 128, 114);
        triangles[183] = new Triangle(vertices, 117, 116, 129);
        triangles[184] = new Triangle(vertices, 129, 130, 117);
        triangles[185] = new Triangle(vertices, 87, 83, 131);
        triangles[186] = new Triangle(vertices, 131, 132, 87);
        triangles[187] = new Triangle(vertices, 110, 87, 132);
        triangles[188] = new Triangle(vertices, 132, 126, 110);
        triangles[189] = new Triangle(vertices, 83, 81, 133);
        triangles[190] = new Triangle(vertices, 133, 131, 83);
        triangles[191] = new Triangle(vertices, 81, 84, 134);
        triangles[192] = new Triangle(vertices, 134, 133, 81);
        triangles[193] = new Triangle(vertices, 84, 136, 135);
        triangles[194] = new Triangle(vertices, 135, 134, 84);
        triangles[195] = new Triangle(vertices, 84, 85, 136);
        triangles[196] = new Triangle(vertices, 138, 137, 135);
        triangles[197] = new Triangle(vertices, 135, 136, 138);
        triangles[198] = new Triangle(vertices, 141, 140, 139);
        triangles[199] = new Triangle(vertices, 41, 143, 142);
        triangles[200] = new Triangle(vertices, 142, 144, 41);
        triangles[201] = new Triangle(vertices, 144, 142, 145);
        triangles[202] = new Triangle(vertices, 145, 146, 144);
        triangles[203] = new Triangle(vertices, 147, 109, 107);
        triangles[204] = new Triangle(vertices, 107, 108, 147);
        triangles[205] = new Triangle(vertices, 118, 147, 108);
        triangles[206] = new Triangle(vertices, 60, 57, 64);
        triangles[207] = new Triangle(vertices, 64, 61, 60);
        triangles[208] = new Triangle(vertices, 149, 148, 61);
        triangles[209] = new Triangle(vertices, 61, 62, 149);
        triangles[210] = new Triangle(vertices, 60, 61, 148);
        triangles[211] = new Triangle(vertices, 148, 59, 60);
        triangles[212] = new Triangle(vertices, 75, 79, 85);
        triangles[213] = new Triangle(vertices, 80, 136, 85);
        triangles[214] = new Triangle(vertices, 85, 79, 80);
        triangles[215] = new Triangle(vertices, 136, 80, 138);
        triangles[216] = new Triangle(vertices, 150, 138, 80);
        triangles[217] = new Triangle(vertices, 80, 71, 150);
        triangles[218] = new Triangle(vertices, 148, 150, 71);
        triangles[219] = new Triangle(vertices, 71, 59, 148);
        triangles[220] = new Triangle(vertices, 137, 138, 150);
        triangles[221] = new Triangle(vertices, 150, 151, 137);
        triangles[222] = new Triangle(vertices, 148, 149, 151);
        triangles[223] = new Triangle(vertices, 151, 150, 148);
        triangles[224] = new Triangle(vertices, 56, 52, 66);
        triangles[225] = new Triangle(vertices, 77, 55, 56);
        triangles[226] = new Triangle(vertices, 74, 78, 73);
        triangles[227] = new Triangle(vertices, 57, 68, 53);
        triangles[228] = new Triangle(vertices, 66, 77, 56);
        triangles[229] = new Triangle(vertices, 153, 152, 123);
        triangles[230] = new Triangle(vertices, 123, 124, 153);
        triangles[231] = new Triangle(vertices, 124, 119, 120);
        triangles[232] = new Triangle(vertices, 120, 153, 124);
        triangles[233] = new Triangle(vertices, 122, 123, 152);
        triangles[234] = new Triangle(vertices, 121, 120, 87);
        triangles[235] = new Triangle(vertices, 87, 110, 121);
        triangles[236] = new Triangle(vertices, 122, 152, 153);
        triangles[237] = new Triangle(vertices, 153, 121, 122);
        triangles[238] = new Triangle(vertices, 121, 153, 120);
        triangles[239] = new Triangle(vertices, 10, 13, 12);
        triangles[240] = new Triangle(vertices, 12, 9, 10);
        triangles[241] = new Triangle(vertices, 10, 154, 14);
        triangles[242] = new Triangle(vertices, 14, 13, 10);
        triangles[243] = new Triangle(vertices, 154, 155, 8);
        triangles[244] = new Triangle(vertices, 8, 14, 154);
        triangles[245] = new Triangle(vertices, 14, 8, 7);
        triangles[246] = new Triangle(vertices, 113, 112, 156);
        triangles[247] = new Triangle(vertices, 156, 127, 113);
        triangles[248] = new Triangle(vertices, 156, 112, 111);
        triangles[249] = new Triangle(vertices, 111, 125, 156);
        triangles[250] = new Triangle(vertices, 129, 116, 115);
        triangles[251] = new Triangle(vertices, 115, 157, 129);
        triangles[252] = new Triangle(vertices, 128, 157, 115);
        triangles[253] = new Triangle(vertices, 115, 114, 128);
        triangles[254] = new Triangle(vertices, 117, 130, 158);
        triangles[255] = new Triangle(vertices, 158, 118, 117);
        triangles[256] = new Triangle(vertices, 160, 159, 140);
        triangles[257] = new Triangle(vertices, 140, 161, 160);
        triangles[258] = new Triangle(vertices, 161, 147, 118);
        triangles[259] = new Triangle(vertices, 118, 160, 161);
        triangles[260] = new Triangle(vertices, 139, 140, 159);
        triangles[261] = new Triangle(vertices, 41, 144, 40);
        triangles[262] = new Triangle(vertices, 118, 158, 146);
        triangles[263] = new Triangle(vertices, 146, 145, 162);
        triangles[264] = new Triangle(vertices, 162, 118, 146);
        triangles[265] = new Triangle(vertices, 118, 162, 160);
        triangles[266] = new Triangle(vertices, 162, 141, 159);
        triangles[267] = new Triangle(vertices, 159, 160, 162);
        triangles[268] = new Triangle(vertices, 159, 141, 139);
        triangles[269] = new Triangle(vertices, 140, 141, 162);
        triangles[270] = new Triangle(vertices, 162, 161, 140);
        triangles[271] = new Triangle(vertices, 162, 145, 142);
        triangles[272] = new Triangle(vertices, 142, 161, 162);
        triangles[273] = new Triangle(vertices, 161, 142, 143);
        triangles[274] = new Triangle(vertices, 161, 143, 147);
        triangles[275] = new Triangle(vertices, 143, 41, 109);
        triangles[276] = new Triangle(vertices, 109, 147, 143);
        triangles[277] = new Triangle(vertices, 21, 163, 20);
        triangles[278] = new Triangle(vertices, 19, 20, 163);
        triangles[279] = new Triangle(vertices, 163, 18, 19);
        triangles[280] = new Triangle(vertices, 19, 24, 20);
        triangles[281] = new Triangle(vertices, 1, 2, 164);
        triangles[282] = new Triangle(vertices, 164, 165, 1);
        triangles[283] = new Triangle(vertices, 2, 4, 166);
        triangles[284] = new Triangle(vertices, 166, 164, 2);
        triangles[285] = new Triangle(vertices, 4, 6, 167);
        triangles[286] = new Triangle(vertices, 167, 166, 4);
        triangles[287] = new Triangle(vertices, 167, 6, 8);
        triangles[288] = new Triangle(vertices, 168, 10, 11);
        triangles[289] = new Triangle(vertices, 165, 164, 169);
        triangles[290] = new Triangle(vertices, 169, 170, 165);
        triangles[291] = new Triangle(vertices, 164, 166, 171);
        triangles[292] = new Triangle(vertices, 171, 169, 164);
        triangles[293] = new Triangle(vertices, 171, 166, 167);
        triangles[294] = new Triangle(vertices, 15, 172, 17);
        triangles[295] = new Triangle(vertices, 15, 18, 173);
        triangles[296] = new Triangle(vertices, 173, 172, 15);
        triangles[297] = new Triangle(vertices, 174, 21, 22);
        triangles[298] = new Triangle(vertices, 22, 175, 174);
        triangles[299] = new Triangle(vertices, 175, 22, 176);
        triangles[300] = new Triangle(vertices, 22, 25, 177);
        triangles[301] = new Triangle(vertices, 177, 176, 22);
        triangles[302] = new Triangle(vertices, 25, 1, 165);
        triangles[303] = new Triangle(vertices, 165, 177, 25);
        triangles[304] = new Triangle(vertices, 177, 165, 178);
        triangles[305] = new Triangle(vertices, 165, 170, 179);
        triangles[306] = new Triangle(vertices, 179, 178, 165);
        triangles[307] = new Triangle(vertices, 170, 168, 180);
        triangles[308] = new Triangle(vertices, 180, 179, 170);
        triangles[309] = new Triangle(vertices, 180, 168, 11);
        triangles[310] = new Triangle(vertices, 180, 11, 31);
        triangles[311] = new Triangle(vertices, 31, 181, 180);
        triangles[312] = new Triangle(vertices, 31, 32, 182);
        triangles[313] = new Triangle(vertices, 182, 181, 31);
        triangles[314] = new Triangle(vertices, 32, 34, 183);
        triangles[315] = new Triangle(vertices, 183, 182, 32);
        triangles[316] = new Triangle(vertices, 34, 36, 184);
        triangles[317] = new Triangle(vertices, 184, 183, 34);
        triangles[318] = new Triangle(vertices, 36, 38, 185);
        triangles[319] = new Triangle(vertices, 185, 184, 36);
        triangles[320] = new Triangle(vertices, 38, 40, 186);
        triangles[321] = new Triangle(vertices, 186, 185, 38);
        triangles[322] = new Triangle(vertices, 187, 173, 175);
        triangles[323] = new Triangle(vertices, 188, 187, 175);
        triangles[324] = new Triangle(vertices, 188, 175, 176);
        triangles[325] = new Triangle(vertices, 176, 189, 188);
        triangles[326] = new Triangle(vertices, 176, 177, 190);
        triangles[327] = new Triangle(vertices, 190, 189, 176);
        triangles[328] = new Triangle(vertices, 177, 178, 191);
        triangles[329] = new Triangle(vertices, 191, 190, 177);
        triangles[330] = new Triangle(vertices, 178, 179, 192);
        triangles[331] = new Triangle(vertices, 192, 191, 178);
        triangles[332] = new Triangle(vertices, 179, 180, 193);
        triangles[333] = new Triangle(vertices, 193, 192, 179);
        triangles[334] = new Triangle(vertices, 180, 181, 194);
        triangles[335] = new Triangle(vertices, 194, 193, 180);
        triangles[336] = new Triangle(vertices, 194, 181, 182);
        triangles[337] = new Triangle(vertices, 196, 195, 187);
        triangles[338] = new Triangle(vertices, 187, 188, 196);
        triangles[339] = new Triangle(vertices, 195, 197, 173);
        triangles[340] = new Triangle(vertices, 173, 187, 195);
        triangles[341] = new Triangle(vertices, 173, 197, 198);
        triangles[342] = new Triangle(vertices, 198, 172, 173);
        triangles[343] = new Triangle(vertices, 172, 198, 199);
        triangles[344] = new Triangle(vertices, 201, 200, 195);
        triangles[345] = new Triangle(vertices, 195, 196, 201);
        triangles[346] = new Triangle(vertices, 195, 200, 197);
        triangles[347] = new Triangle(vertices, 198, 202, 199);
        triangles[348] = new Triangle(vertices, 204, 203, 202);
        triangles[349] = new Triangle(vertices, 202, 205, 204);
        triangles[350] = new Triangle(vertices, 62, 63, 206);
        triangles[351] = new Triangle(vertices, 206, 207, 62);
        triangles[352] = new Triangle(vertices, 199, 206, 17);
        triangles[353] = new Triangle(vertices, 17, 172, 199);
        triangles[354] = new Triangle(vertices, 17, 206, 63);
        triangles[355] = new Triangle(vertices, 197, 209, 208);
        triangles[356] = new Triangle(vertices, 208, 210, 197);
        triangles[357] = new Triangle(vertices, 198, 197, 210);
        triangles[358] = new Triangle(vertices, 210, 211, 198);
        triangles[359] = new Triangle(vertices, 210, 208, 212);
        triangles[360] = new Triangle(vertices, 212, 211, 210);
        triangles[361] = new Triangle(vertices, 211, 212, 205);
        triangles[362] = new Triangle(vertices, 205, 202, 211);
        triangles[363] = new Triangle(vertices, 205, 214, 213);
        triangles[364] = new Triangle(vertices, 213, 204, 205);
        triangles[365] = new Triangle(vertices, 205, 212, 215);
        triangles[366] = new Triangle(vertices, 215, 214, 205);
        triangles[367] = new Triangle(vertices, 212, 208, 216);
        triangles[368] = new Triangle(vertices, 216, 218, 217);
        triangles[369] = new Triangle(vertices, 217, 215, 216);
        triangles[370] = new Triangle(vertices, 206, 199, 202);
        triangles[371] = new Triangle(vertices, 219, 208, 209);
        triangles[372] = new Triangle(vertices, 219, 209, 220);
        triangles[373] = new Triangle(vertices, 219, 220, 201);
        triangles[374] = new Triangle(vertices, 219, 201, 221);
        triangles[375] = new Triangle(vertices, 219, 221, 216);
        triangles[376] = new Triangle(vertices, 219, 216, 208);
        triangles[377] = new Triangle(vertices, 222, 213, 214);
        triangles[378] = new Triangle(vertices, 214, 223, 222);
        triangles[379] = new Triangle(vertices, 223, 214, 215);
        triangles[380] = new Triangle(vertices, 215, 217, 223);
        triangles[381] = new Triangle(vertices, 225, 217, 224);
        triangles[382] = new Triangle(vertices, 224, 226, 225);
        triangles[383] = new Triangle(vertices, 226, 224, 218);
        triangles[384] = new Triangle(vertices, 225, 228, 227);
        triangles[385] = new Triangle(vertices, 227, 217, 225);
        triangles[386] = new Triangle(vertices, 218, 230, 229);
        triangles[387] = new Triangle(vertices, 229, 226, 218);
        triangles[388] = new Triangle(vertices, 218, 232, 231);
        triangles[389] = new Triangle(vertices, 231, 230, 218);
        triangles[390] = new Triangle(vertices, 218, 221, 232);
        triangles[391] = new Triangle(vertices, 221, 201, 233);
        triangles[392] = new Triangle(vertices, 233, 232, 221);
        triangles[393] = new Triangle(vertices, 201, 196, 188);
        triangles[394] = new Triangle(vertices, 188, 233, 201);
        triangles[395] = new Triangle(vertices, 233, 188, 234);
        triangles[396] = new Triangle(vertices, 233, 235, 231);
        triangles[397] = new Triangle(vertices, 231, 232, 233);
        triangles[398] = new Triangle(vertices, 235, 237, 236);
        triangles[399] = new Triangle(vertices, 236, 231, 235);
        triangles[400] = new Triangle(vertices, 237, 239, 238);
        triangles[401] = new Triangle(vertices, 238, 236, 237);
        triangles[402] = new Triangle(vertices, 239, 241, 240);
        triangles[403] = new Triangle(vertices, 240, 238, 239);
        triangles[404] = new Triangle(vertices, 241, 243, 242);
        triangles[405] = new Triangle(vertices, 242, 240, 241);
        triangles[406] = new Triangle(vertices, 243, 245, 244);
        triangles[407] = new Triangle(vertices, 244, 242, 243);
        triangles[408] = new Triangle(vertices, 245, 247, 246);
        triangles[409] = new Triangle(vertices, 246, 244, 245);
        triangles[410] = new Triangle(vertices, 247, 249, 248);
        triangles[411] = new Triangle(vertices, 248, 246, 247);
        triangles[412] = new Triangle(vertices, 249, 251, 250);
        triangles[413] = new Triangle(vertices, 250, 248, 249);
        triangles[414] = new Triangle(vertices, 235, 233, 234);
        triangles[415] = new Triangle(vertices, 235, 234, 189);
        triangles[416] = new Triangle(vertices, 189, 234, 188);
        triangles[417] = new Triangle(vertices, 189, 190, 237);
        triangles[418] = new Triangle(vertices, 237, 235, 189);
        triangles[419] = new Triangle(vertices, 190, 191, 239);
        triangles[420] = new Triangle(vertices, 239, 237, 190);
        triangles[421] = new Triangle(vertices, 191, 192, 241);
        triangles[422] = new Triangle(vertices, 241, 239, 191);
        triangles[423] = new Triangle(vertices, 192, 193, 243);
        triangles[424] = new Triangle(vertices, 243, 241, 192);
        triangles[425] = new Triangle(vertices, 193, 194, 245);
        triangles[426] = new Triangle(vertices, 245, 243, 193);
        triangles[427] = new Triangle(vertices, 194, 182, 247);
        triangles[428] = new Triangle(vertices, 247, 245, 194);
        triangles[429] = new Triangle(vertices, 182, 183, 249);
        triangles[430] = new Triangle(vertices, 249, 247, 182);
        triangles[431] = new Triangle(vertices, 183, 184, 251);
        triangles[432] = new Triangle(vertices, 251, 249, 183);
        triangles[433] = new Triangle(vertices, 184, 185, 252);
        triangles[434] = new Triangle(vertices, 252, 251, 184);
        triangles[435] = new Triangle(vertices, 252, 185, 186);
        triangles[436] = new Triangle(vertices, 231, 236, 253);
        triangles[437] = new Triangle(vertices, 253, 230, 231);
        triangles[438] = new Triangle(vertices, 236, 238, 254);
        triangles[439] = new Triangle(vertices, 254, 253, 236);
        triangles[440] = new Triangle(vertices, 238, 240, 255);
        triangles[441] = new Triangle(vertices, 255, 254, 238);
        triangles[442] = new Triangle(vertices, 240, 242, 256);
        triangles[443] = new Triangle(vertices, 256, 255, 240);
        triangles[444] = new Triangle(vertices, 242, 244, 257);
        triangles[445] = new Triangle(vertices, 257, 256, 242);
        triangles[446] = new Triangle(vertices, 244, 246, 258);
        triangles[447] = new Triangle(vertices, 258, 257, 244);
        triangles[448] = new Triangle(vertices, 246, 248, 259);
        triangles[449] = new Triangle(vertices, 259, 258, 246);
        triangles[450] = new Triangle(vertices, 248, 250, 260);
        triangles[451] = new Triangle(vertices, 260, 259, 248);
        triangles[452] = new Triangle(vertices, 260, 250, 261);
        triangles[453] = new Triangle(vertices, 230, 263, 262);
        triangles[454] = new Triangle(vertices, 262, 229, 230);
        triangles[455] = new Triangle(vertices, 230, 253, 264);
        triangles[456] = new Triangle(vertices, 264, 263, 230);
        triangles[457] = new Triangle(vertices, 263, 264, 265);
        triangles[458] = new Triangle(vertices, 265, 266, 263);
        triangles[459] = new Triangle(vertices, 266, 265, 267);
        triangles[460] = new Triangle(vertices, 254, 125, 126);
        triangles[461] = new Triangle(vertices, 126, 253, 254);
        triangles[462] = new Triangle(vertices, 256, 257, 128);
        triangles[463] = new Triangle(vertices, 128, 127, 256);
        triangles[464] = new Triangle(vertices, 259, 260, 130);
        triangles[465] = new Triangle(vertices, 130, 129, 259);
        triangles[466] = new Triangle(vertices, 226, 229, 132);
        triangles[467] = new Triangle(vertices, 132, 131, 226);
        triangles[468] = new Triangle(vertices, 229, 253, 126);
        triangles[469] = new Triangle(vertices, 126, 132, 229);
        triangles[470] = new Triangle(vertices, 225, 226, 131);
        triangles[471] = new Triangle(vertices, 131, 133, 225);
        triangles[472] = new Triangle(vertices, 228, 225, 133);
        triangles[473] = new Triangle(vertices, 133, 134, 228);
        triangles[474] = new Triangle(vertices, 268, 228, 134);
        triangles[475] = new Triangle(vertices, 134, 135, 268);
        triangles[476] = new Triangle(vertices, 268, 227, 228);
        triangles[477] = new Triangle(vertices, 137, 269, 268);
        triangles[478] = new Triangle(vertices, 268, 135, 137);
        triangles[479] = new Triangle(vertices, 272, 271, 270);
        triangles[480] = new Triangle(vertices, 273, 186, 144);
        triangles[481] = new Triangle(vertices, 144, 274, 273);
        triangles[482] = new Triangle(vertices, 274, 144, 146);
        triangles[483] = new Triangle(vertices, 146, 275, 274);
        triangles[484] = new Triangle(vertices, 252, 276, 250);
        triangles[485] = new Triangle(vertices, 250, 251, 252);
        triangles[486] = new Triangle(vertices, 250, 276, 261);
        triangles[487] = new Triangle(vertices, 202, 203, 207);
        triangles[488] = new Triangle(vertices, 207, 206, 202);
        triangles[489] = new Triangle(vertices, 277, 149, 62);
        triangles[490] = new Triangle(vertices, 62, 207, 277);
        triangles[491] = new Triangle(vertices, 207, 203, 204);
        triangles[492] = new Triangle(vertices, 204, 277, 207);
        triangles[493] = new Triangle(vertices, 227, 223, 217);
        triangles[494] = new Triangle(vertices, 268, 222, 223);
        triangles[495] = new Triangle(vertices, 223, 227, 268);
        triangles[496] = new Triangle(vertices, 269, 222, 268);
        triangles[497] = new Triangle(vertices, 269, 278, 213);
        triangles[498] = new Triangle(vertices, 213, 222, 269);
        triangles[499] = new Triangle(vertices, 278, 277, 204);
        triangles[500] = new Triangle(vertices, 204, 213, 278);
        triangles[501] = new Triangle(vertices, 269, 137, 151);
        triangles[502] = new Triangle(vertices, 151, 278, 269);
        triangles[503] = new Triangle(vertices, 149, 277, 278);
        triangles[504] = new Triangle(vertices, 278, 151, 149);
        triangles[505] = new Triangle(vertices, 209, 197, 200);
        triangles[506] = new Triangle(vertices, 200, 201, 220);
        triangles[507] = new Triangle(vertices, 216, 221, 218);
        triangles[508] = new Triangle(vertices, 198, 211, 202);
        triangles[509] = new Triangle(vertices, 200, 220, 209);
        triangles[510] = new Triangle(vertices, 280, 279, 266);
        triangles[511] = new Triangle(vertices, 266, 267, 280);
        triangles[512] = new Triangle(vertices, 263, 266, 279);
        triangles[513] = new Triangle(vertices, 279, 262, 263);
        triangles[514] = new Triangle(vertices, 280, 267, 265);
        triangles[515] = new Triangle(vertices, 262, 264, 253);
        triangles[516] = new Triangle(vertices, 253, 229, 262);
        triangles[517] = new Triangle(vertices, 279, 280, 265);
        triangles[518] = new Triangle(vertices, 265, 262, 279);
        triangles[519] = new Triangle(vertices, 262, 265, 264);
        triangles[520] = new Triangle(vertices, 169, 10, 168);
        triangles[521] = new Triangle(vertices, 168, 170, 169);
        triangles[522] = new Triangle(vertices, 154, 10, 169);
        triangles[523] = new Triangle(vertices, 169, 171, 154);
        triangles[524] = new Triangle(vertices, 154, 167, 8);
        triangles[525] = new Triangle(vertices, 167, 154, 171);
        triangles[526] = new Triangle(vertices, 255, 256, 127);
        triangles[527] = new Triangle(vertices, 127, 156, 255);
        triangles[528] = new Triangle(vertices, 255, 156, 125);
        triangles[529] = new Triangle(vertices, 125, 254, 255);
        triangles[530] = new Triangle(vertices, 259, 129, 157);
        triangles[531] = new Triangle(vertices, 157, 258, 259);
        triangles[532] = new Triangle(vertices, 157, 128, 257);
        triangles[533] = new Triangle(vertices, 257, 258, 157);
        triangles[534] = new Triangle(vertices, 130, 260, 261);
        triangles[535] = new Triangle(vertices, 261, 158, 130);
        triangles[536] = new Triangle(vertices, 283, 282, 281);
        triangles[537] = new Triangle(vertices, 281, 271, 283);
        triangles[538] = new Triangle(vertices, 276, 281, 282);
        triangles[539] = new Triangle(vertices, 282, 261, 276);
        triangles[540] = new Triangle(vertices, 283, 271, 272);
        triangles[541] = new Triangle(vertices, 40, 144, 186);
        triangles[542] = new Triangle(vertices, 146, 158, 261);
        triangles[543] = new Triangle(vertices, 284, 275, 146);
        triangles[544] = new Triangle(vertices, 146, 282, 284);
        triangles[545] = new Triangle(vertices, 282, 146, 261);
        triangles[546] = new Triangle(vertices, 270, 284, 282);
        triangles[547] = new Triangle(vertices, 282, 283, 270);
        triangles[548] = new Triangle(vertices, 272, 270, 283);
        triangles[549] = new Triangle(vertices, 270, 271, 281);
        triangles[550] = new Triangle(vertices, 281, 284, 270);
        triangles[551] = new Triangle(vertices, 275, 284, 281);
        triangles[552] = new Triangle(vertices, 281, 274, 275);
        triangles[553] = new Triangle(vertices, 273, 274, 281);
        triangles[554] = new Triangle(vertices, 276, 273, 281);
        triangles[555] = new Triangle(vertices, 186, 273, 276);
        triangles[556] = new Triangle(vertices, 276, 252, 186);
        triangles[557] = new Triangle(vertices, 174, 163, 21);
        triangles[558] = new Triangle(vertices, 174, 173, 18);
        triangles[559] = new Triangle(vertices, 18, 163, 174);
        triangles[560] = new Triangle(vertices, 174, 175, 173);
        triangles[561] = new Triangle(vertices, 216, 215, 212);
        triangles[562] = new Triangle(vertices, 69, 72, 73);
        // Scratch vectors for the face-normal loop.
        Vec3f edgeA = new Vec3f();
        Vec3f edgeB = new Vec3f();
        Vec3f crossProduct = new Vec3f();
        // face normals
        for (int i = 0; i < triangleCount; i++) {
            // Edges run from B to A and from B to C, the same pair renderFrame uses in screen
            // space, so one winding fixes both the cull test and this normal's sign.
            edgeA.x = triangles[i].vertexA.camera.x - triangles[i].vertexB.camera.x;
            edgeA.y = triangles[i].vertexA.camera.y - triangles[i].vertexB.camera.y;
            edgeA.z = triangles[i].vertexA.camera.z - triangles[i].vertexB.camera.z;
            edgeB.x = triangles[i].vertexC.camera.x - triangles[i].vertexB.camera.x;
            edgeB.y = triangles[i].vertexC.camera.y - triangles[i].vertexB.camera.y;
            edgeB.z = triangles[i].vertexC.camera.z - triangles[i].vertexB.camera.z;
            // Example: A = (1, 0, 0), B = (0, 0, 0), C = (0, 1, 0) give edges (1, 0, 0) and (0, 1,
            // 0) and the cross product (0, 0, 1), already unit length.
            crossProduct.x = edgeA.y * edgeB.z - edgeB.y * edgeA.z;
            crossProduct.y = edgeA.z * edgeB.x - edgeB.z * edgeA.x;
            crossProduct.z = edgeA.x * edgeB.y - edgeB.x * edgeA.y;
            float len = (float) Math.sqrt(crossProduct.x * crossProduct.x + crossProduct.y * crossProduct.y + crossProduct.z * crossProduct.z);
            // A degenerate triangle with a zero-length cross product keeps whatever normal it was
            // constructed with.
            if (len != 0.0F) {
                triangles[i].normal.x = crossProduct.x / len;
                triangles[i].normal.y = crossProduct.y / len;
                triangles[i].normal.z = crossProduct.z / len;
            }
        }
        // vertex normals as the average of adjacent face normals
        for (int point = 0; point < pointCount; point++) {
            // For each vertex, sums the unit normals of the triangles that contain it and
            // renormalizes; this 285 by 563 scan runs only once per initModel call.
            Vec3f sumNormal = new Vec3f();
            int count = 0;
            for (int t = 0; t < triangleCount; t++) {
                if (triangles[t].vertexA == vertices[point]
                        || triangles[t].vertexB == vertices[point]
                        || triangles[t].vertexC == vertices[point]) {
                    sumNormal.x += triangles[t].normal.x;
                    sumNormal.y += triangles[t].normal.y;
                    sumNormal.z += triangles[t].normal.z;
                    count++;
                }
            }
            // Dividing by count scales the sum without turning it, and the normalization below
            // removes the scale. Example: faces with normals (0, 0, 1) and (1, 0, 0) give the mean
            // (0.5, 0, 0.5), which becomes (0.707, 0, 0.707).
            sumNormal.x /= count;
            sumNormal.y /= count;
            sumNormal.z /= count;
            // These unit vertex normals are what rotateVertices turns into rotatedNormal each
            // frame, and so what picks each vertex's envMap coordinates.
            float len = (float) Math.sqrt(sumNormal.x * sumNormal.x + sumNormal.y * sumNormal.y + sumNormal.z * sumNormal.z);
            if (len != 0.0F) {
                vertices[point].normal.x = sumNormal.x / len;
                vertices[point].normal.y = sumNormal.y / len;
                vertices[point].normal.z = sumNormal.z / len;
            }
        }
    }
}
