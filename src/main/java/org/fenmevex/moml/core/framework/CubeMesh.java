package org.fenmevex.moml.core.framework;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Eight vertices at plus or minus one in 16.16 fixed point, one colour per vertex, and twelve
 * triangles drawn by byte index.
 */
final class CubeMesh {

	// Our vertex buffer.
	private IntBuffer vertexBuffer;

	// Our index buffer.
	private ByteBuffer indexBuffer;

	// Our color buffer.
	private IntBuffer colorBuffer;

	// Constructor. Setup our buffers.
	public CubeMesh() {
		// Cube halfsize (1.0 in 16.16 fixed point).
		int one = 0x10000;
		// Number of vertices.
		final int vertices = 8;

		//
		// Vertex format: X,Y,Z
		//
		int vertex[] = { -one, -one, -one, one, -one, -one, one, one, -one,
				-one, one, -one, -one, -one, one, one, -one, one, one, one, one,
				-one, one, one };

		// Setup the vertex buffer.
		if (true) {
			// Allocate buffer.
			ByteBuffer vbb = ByteBuffer
					.allocateDirect(vertices * 3 * Integer.SIZE / 8);

			// Use the device hardware's native byte order.
			vbb.order(ByteOrder.nativeOrder());

			// Create an int buffer from the ByteBuffer.
			vertexBuffer = vbb.asIntBuffer();

			// Add the vertices.
			vertexBuffer.put(vertex);

			// Set the buffer to read the first vertex.
			((Buffer) vertexBuffer).position(0);
		}

		//
		// Color format: R,G,B,A
		//
		int rgba[] = {
		/* 0 */0, 0, 0, one,
				/* 1 */one, 0, 0, one,
				/* 2 */one, one, 0, one,
				/* 3 */0, one, 0, one,
				/* 4 */0, 0, one, one,
				/* 5 */one, 0, one, one,
				/* 6 */one, one, one, one,
				/* 7 */0, one, one, one, };

		// Setup the color buffer.
		if (true) {
			// Allocate buffer.
			ByteBuffer cbb = ByteBuffer.allocateDirect(vertices * 4
					* Integer.SIZE / 8);

			// Use the device hardware's native byte order.
			cbb.order(ByteOrder.nativeOrder());

			// Create an int buffer from the ByteBuffer.
			colorBuffer = cbb.asIntBuffer();

			// Add the colors.
			colorBuffer.put(rgba);

			// Set the buffer to read the first color.
			((Buffer) colorBuffer).position(0);
		}

		//
		// Index format:
		//
		byte indices[] = {
		/* Face 1: */0, 4, 5, 0, 5, 1, /* Face 2: */1, 5, 6, 1, 6, 2,
				/* Face 3: */2, 6, 7, 2, 7, 3,
				/* Face 4: */3, 7, 4, 3, 4, 0,
				/* Face 5: */4, 7, 6, 4, 6, 5,
				/* Face 6: */3, 0, 1, 3, 1, 2, };

		// Setup the index buffer.
		if (true) {
			// Allocate buffer.
			indexBuffer = ByteBuffer.allocateDirect(indices.length);

			// Add the indices.
			indexBuffer.put(indices);

			// Set the buffer to read the first coordinate.
			((Buffer) indexBuffer).position(0);
		}
	}

	//
	// Draw the mesh.
	public void draw(GL10 gl) {
		// Clockwise vertex winding order.
		gl.glFrontFace(GL10.GL_CW);

		// Set the vertex buffer.
		gl.glVertexPointer(3, GL10.GL_FIXED, 0, vertexBuffer);

		// Set the color buffer.
		gl.glColorPointer(4, GL10.GL_FIXED, 0, colorBuffer);

		// Draw the triangles
		gl.glDrawElements(GL10.GL_TRIANGLES, 6 * 3 * 2, GL10.GL_UNSIGNED_BYTE,
				indexBuffer);
	}
}
