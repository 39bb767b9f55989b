/*
 * Flip transition drawn with fixed-function OpenGL ES 1.0. setup stores the GL handle and both
 * textures and builds one shared quad. calculate turns progress into a rotation angle and a depth
 * offset, and render draws the quad twice, back to back, once per texture. setup must run before
 * the other two.
 */
package org.fenmevex.moml.core.framework;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.fenmevex.moml.framework.gl.MOMLTransitionNative;

final class RotationTransition extends MOMLTransitionNative
{
  private GL10        gl;

  private FloatBuffer vertices, texCoords;
  private int         texture1, texture2;
  private float       scale  = 2.5f;
  private float       angle  = 180f;
  private float       zOffset = 0;

  /**
   * Holds exactly the four 2-D corners that both arrays here carry, and a longer array would
   * overflow it; GL client arrays need direct, native-order storage.
   */
  private static FloatBuffer toFloatBuffer(float[] array)
  {
    // room for 8 floats of 4 bytes each
    ByteBuffer temp = ByteBuffer.allocateDirect(8 * 32 / 8);
    temp.order(ByteOrder.nativeOrder());
    FloatBuffer buffer = temp.asFloatBuffer();
    buffer.put(array);
    ((Buffer) buffer).position(0);
    return buffer;
  }

  @Override
  public final void render()
  {
    gl.glClearColor(0, 0, 0, 0);
    gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
    gl.glMatrixMode(GL10.GL_MODELVIEW);
    gl.glLoadIdentity();
    gl.glPushMatrix();
    // The second quad is turned a further 180 degrees. At progress 0 the texture1 quad faces the
    // viewer and the other is culled; at progress 1 (angle 180) the texture2 quad, at 360, faces
    // the viewer.
    gl.glBindTexture(GL10.GL_TEXTURE_2D, texture1);
    gl.glScalef(scale, scale, 1f);
    gl.glTranslatef(0, 0, -10 + zOffset);
    gl.glRotatef(angle, 1, 0, 0);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    gl.glPopMatrix();

    gl.glPushMatrix();
    gl.glBindTexture(GL10.GL_TEXTURE_2D, texture2);
    gl.glTranslatef(0, 0, -10 + zOffset);
    gl.glScalef(scale, scale, 1f);
    gl.glRotatef(angle + 180, 1, 0, 0);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    gl.glPopMatrix();
    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

  }

  @Override
  public final void finish()
  {
  }

  @Override
  public final void calculate(float progress)
  {
    // At progress 0.5 the angle is 90 and zOffset is -1, so both quads are edge-on at z -11
    // instead of -10, their deepest point.
    zOffset = -(float) Math.sin(progress * Math.PI);
    
    angle = 180f * progress;
  }

  public final void setup(GL10 gl, int width, int bufwidth, int aTexture1, int aTexture2)
  {
    this.gl = gl;

    texture1 = aTexture1;
    texture2 = aTexture2;

    // The second size argument receives the surface height, and a zero value is raised to 1 before
    // it sets the viewport.
    if (bufwidth == 0)
      bufwidth = 1;

    int bufheight = bufwidth;

    gl.glViewport(0, 0, width, bufwidth);
    gl.glMatrixMode(GL10.GL_PROJECTION);
    gl.glLoadIdentity();
    gl.glFrustumf(-0.025f, 0.025f, -0.025f, 0.025f, 0.1f, 20f);

    float texHeight = BitmapUtils.nextPowerOfTwo(width);
    float texWidth = BitmapUtils.nextPowerOfTwo(bufheight);

    // The coordinates cover only the used part of each power-of-two texture; e.g. a 600-pixel
    // width in a 1024 texture gives u ≈ 0.586.
    float u = width / texHeight;
    float v = bufheight / texWidth;

    float[] va = { -1, -1, 1, -1, -1, 1, 1, 1 };
    // Bottom corners sample v and top corners sample 0, so the bitmap's first row appears at the
    // top of the quad.
    float[] ta = { 0, v, u, v, 0, 0, u, 0 };

    vertices = toFloatBuffer(va);
    texCoords = toFloatBuffer(ta);
  }
}
