/*
 * Turns drawable resources into GL texture ids and draws one tinted, textured rectangle per call
 * with the fixed-function GL10 pipeline. loadTexture runs once per image. drawTexture fills three
 * shared direct buffers with the quad's corners, texture coordinates and per-vertex colour, points
 * GL at them and draws a four-vertex strip. Both must run on the thread that owns the GL context,
 * and because the buffers are shared, two quads cannot be prepared at once.
 */
package com.beldavan.stage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Texture loading and textured quad drawing. Drawing runs on the GL thread only, so the vertex,
 * texture-coordinate and colour arrays are made once and refilled for each quad.
 */
public class GraphicUtil {

    private static final FloatBuffer sVertices = makeFloatBuffer(8);
    private static final FloatBuffer sCoords = makeFloatBuffer(8);
    private static final FloatBuffer sColors = makeFloatBuffer(16);

    private static FloatBuffer makeFloatBuffer(int aSize) {
        // GL reads client arrays from native memory, so the buffer is direct and in the device's
        // byte order, at four bytes per float.
        return ByteBuffer.allocateDirect(aSize * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * Decodes the drawable and uploads it to a new texture.
     *
     * @return the texture id
     */
    public static int loadTexture(GL10 gl, Resources resources, int resId) {
        int[] textures = new int[1];
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
        // The new texture stays bound only while its filters and image are set. Binding 0
        // afterwards leaves no texture current for later calls.
        gl.glGenTextures(1, textures, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        // Linear filtering is used both ways. With only level 0 uploaded, a MIN_FILTER that uses
        // no mipmaps is needed for GL to treat the texture as complete.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        // The pixels are already in GL's copy at this point, so the bitmap's own memory can be
        // freed at once.
        bitmap.recycle();
        return textures[0];
    }

    /**
     * Draws the texture region (u, v, uWidth, vHeight) as a width x height quad centred on (x, y),
     * tinted with r, g, b, a. Texture v grows downwards, as the bitmap's rows do.
     */
    public static void drawTexture(GL10 gl, float x, float y, float width, float height, int texture,
            float u, float v, float uWidth, float vHeight, float r, float g, float b, float a) {
        // For x 0 and width 2.0, left is -1.0 and right is 1.0. Top adds half the height because y
        // grows upwards in this projection.
        float left = x - width * 0.5f;
        float right = x + width * 0.5f;
        float top = y + height * 0.5f;
        float bottom = y - height * 0.5f;
        // Absolute puts: nothing is allocated per quad and each buffer stays at position 0.
        sVertices.put(0, left).put(1, bottom).put(2, right).put(3, bottom)
                .put(4, left).put(5, top).put(6, right).put(7, top);
        // The strip order is bottom-left, bottom-right, top-left, top-right. The bottom corners
        // take v + vHeight and the top corners take v, so the image is not drawn upside down.
        sCoords.put(0, u).put(1, v + vHeight).put(2, u + uWidth).put(3, v + vHeight)
                .put(4, u).put(5, v).put(6, u + uWidth).put(7, v);
        // All four corners get the same four floats, which gives a flat tint. Under GL's default
        // modulate mode, 1, 1, 1, 1 leaves the texture unchanged.
        for (int i = 0; i < 16; i += 4) {
            sColors.put(i, r).put(i + 1, g).put(i + 2, b).put(i + 3, a);
        }

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, sVertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, sCoords);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, sColors);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        // Client states and texturing are switched off again, so a later draw that uses other
        // arrays starts from a known state.
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }
}
