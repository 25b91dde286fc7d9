package com.tallatix.android.ui.view.reader.animation;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One page as a textured GL quad: its bitmap, where it sits (rect, in GL units) and how opaque it
 * is (alpha and alphaPercent, 0..100). Vertex, texture and colour arrays are rebuilt on update.
 */
public class PageTexture {
    /** Opacity in percent used by slide flips (alpha) and curl fades (alphaPercent). */
    public int alpha = 100;
    public int alphaPercent = 100;
    /** Drawn with blending (slide flips). */
    public boolean blend;
    /** Drawn with blending at alphaPercent (curl fades). */
    public boolean fading;

    private final RectF rect = new RectF(-1, 1, 1, -1);
    private final RectF textureRect = new RectF(0, 0, 1, 1);
    private final float[] vertices = new float[12];
    private final float[] texCoords = new float[8];
    private final float[] colors = new float[16];
    private FloatBuffer vertexBuffer, texBuffer, colorBuffer;
    private Bitmap bitmap;
    private boolean textureDirty = true;
    private final int[] textureId = new int[1];

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        textureDirty = true;
    }

    public void setRect(RectF r) { rect.set(r); }
    public void setBounds(RectF r) { rect.set(r); }

    /** Part of the bitmap shown, in 0..1 texture units; null shows the whole bitmap. */
    public void setTextureRect(RectF r) {
        if (r == null) textureRect.set(0, 0, 1, 1); else textureRect.set(r);
    }

    /** Corners from rect: top-left, bottom-left, top-right, bottom-right (triangle strip). */
    public void updateVertices() {
        float[] v = {rect.left, rect.top, 0, rect.left, rect.bottom, 0, rect.right, rect.top, 0, rect.right, rect.bottom, 0};
        System.arraycopy(v, 0, vertices, 0, 12);
        float[] t = {textureRect.left, textureRect.top, textureRect.left, textureRect.bottom, textureRect.right, textureRect.top, textureRect.right, textureRect.bottom};
        System.arraycopy(t, 0, texCoords, 0, 8);
    }

    public void buildVertices() { updateVertices(); }

    public void updateBuffers() {
        float a = (fading ? alphaPercent : alpha) / 100f;
        for (int i = 0; i < 4; i++) {
            colors[i * 4] = colors[i * 4 + 1] = colors[i * 4 + 2] = 1f;
            colors[i * 4 + 3] = a;
        }
        vertexBuffer = buffer(vertices);
        texBuffer = buffer(texCoords);
        colorBuffer = buffer(colors);
    }

    public void update() {
        updateVertices();
        updateBuffers();
    }

    /** Uploads the bitmap again on the next draw (after the GL context was recreated). */
    public void reloadTexture() { textureDirty = true; }
    public void reload() { reloadTexture(); }

    public void draw(GL10 gl) {
        if (bitmap == null || bitmap.isRecycled()) return;
        if (vertexBuffer == null) update();
        else updateBuffers();
        if (textureDirty) {
            if (textureId[0] == 0) gl.glGenTextures(1, textureId, 0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            textureDirty = false;
        }
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
        if (blend || fading) {
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        }
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }
}
