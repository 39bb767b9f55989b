package org.fenmevex.moml.core.framework;

import javax.microedition.khronos.opengles.GL10;

import org.fenmevex.moml.framework.gl.MOMLUIGLControlNative;

/**
 * Spins a cube by dragging: horizontal motion changes yaw, vertical motion changes pitch.
 */
final class CubeGLControl extends MOMLUIGLControlNative {

    private float yaw;
    private float pitch;
    private float lastX;
    private float lastY;
    private CubeMesh cube = new CubeMesh();
    /**
     * Set by the renderer when the surface changes; render would fail if it ran before that.
     */
    public GL10 gl;

    public CubeGLControl() {
    }

    @Override
    public final void onDestroy() {

    }

    @Override
    public final void onTouchEvent(String ev, int x, int y) {
        // lastX and lastY start at zero and are never reset, so the first touch of a drag can make
        // the cube jump.
        float dx = (float)x - lastX;
        float dy = (float)y - lastY;
        // A 320 px drag turns the cube 180 degrees; for example, 32 px turns it 18 degrees.
        final float SCALE = 180f/320f;
        yaw += SCALE * dx;
        pitch += SCALE * dy;
        lastX = x;
        lastY = y;
    }

    @Override
    public final void render() {
        // Clears the screen and depth buffer.
        gl.glClearColor(0f, 0f, 0f, 0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        // Replace the current matrix with the identity matrix
        gl.glMatrixMode( GL10.GL_MODELVIEW );
        gl.glLoadIdentity();

        // Translates 3 units into the screen.
        gl.glTranslatef(0, 0, -3);

        // Rotate the cube.
        gl.glRotatef(yaw, 0, 1, 0);
        gl.glRotatef(pitch, 1, 0, 0);

        // Enable the vertex buffer.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

        // Draw the cube.
        cube.draw(gl);
    }
}
