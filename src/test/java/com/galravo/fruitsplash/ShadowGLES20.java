// Test stand-in for the device's OpenGL ES 2.0: hands out object ids and reports shaders compiled
// and linked; every other call does nothing.
package com.galravo.fruitsplash;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.IntBuffer;

@Implements(GLES20.class)
public class ShadowGLES20 {
    /**
     * Shared by shaders, programs, textures and buffers, so ids from this class differ from one
     * another and start at 1, keeping clear of 0, which OpenGL uses for no object.
     */
    private static int nextId = 1;

    @Implementation
    protected static int glCreateShader(int type) {
        return nextId++;
    }

    @Implementation
    protected static int glCreateProgram() {
        return nextId++;
    }

    @Implementation
    protected static void glGenTextures(int n, IntBuffer textures) {
        // Absolute puts write n ids from the buffer's position on and leave that position
        // unchanged.
        for (int i = 0; i < n; i++) {
            textures.put(textures.position() + i, nextId++);
        }
    }

    @Implementation
    protected static void glGenBuffers(int n, IntBuffer buffers) {
        for (int i = 0; i < n; i++) {
            buffers.put(buffers.position() + i, nextId++);
        }
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        // Answers 1 only for the compile status query; any other parameter, such as the info log
        // length, reads 0.
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? 1 : 0);
    }

    @Implementation
    protected static String glGetString(int name) {
        // The same version string is given for any name.
        return "OpenGL ES 2.0";
    }
}
