/*
 * Ties a MediaPlayer to an OpenGL ES 2.0 surface. onSurfaceCreated makes an external texture and
 * hands the player a Surface on it. Each decoded frame calls onFrameAvailable, which asks for a
 * render, and onDrawFrame then latches the frame and draws it once over the whole view through a
 * shader that splits it into colour and mask. play, pause, seekTo and isPlaying touch the player
 * only after setVideoFromSD has prepared it, so earlier calls do nothing.
 */
package com.talnedor.videomaker.birthdayvideomaker;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Plays an overlay video whose frames hold the picture in the left half and its alpha mask in the
 * right half, and shows the picture with that transparency over what lies below the view.
 */
public class GiftVideoView extends GLSurfaceView implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    private static final String VERTEX = "attribute vec4 position; attribute vec2 coord; varying vec2 uv;"
            + " void main() { gl_Position = position; uv = coord; }";
    /**
     * Each output u is halved, so u 0.4 reads colour at 0.2 in the left half and the mask at 0.7
     * in the right half. The mask's red channel becomes alpha.
     */
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float; varying vec2 uv; uniform samplerExternalOES video;"
            + " void main() { vec4 color = texture2D(video, vec2(uv.x * 0.5, uv.y));"
            + " float alpha = texture2D(video, vec2(uv.x * 0.5 + 0.5, uv.y)).r;"
            + " gl_FragColor = vec4(color.rgb * alpha, alpha); }";
    /**
     * Four vertices of a triangle strip covering the view, each an x, y in clip space followed by
     * u, v. v runs opposite to y, so y of -1 pairs with v of 1.
     */
    private static final float[] QUAD = {-1, -1, 0, 1, 1, -1, 1, 1, -1, 1, 0, 0, 1, 1, 1, 0};

    private final MediaPlayer player = new MediaPlayer();
    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);
    private SurfaceTexture texture;
    private int program;
    private boolean prepared;

    public GiftVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        // Eight bits each for red, green, blue and alpha give the surface an alpha channel.
        // Together with the translucent format and the surface placed on top of the window, this
        // lets transparent pixels show what lies beneath.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
        // GLSurfaceView requires the EGL version and config calls before setRenderer, and
        // setRenderMode after it. WHEN_DIRTY draws only when requestRender is called.
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setVideoFromSD(String path) {
        try {
            // reset lets the same player take a new file. prepare is synchronous, and any failure
            // leaves prepared false, so the playback methods become no-ops.
            player.reset();
            player.setDataSource(path);
            player.prepare();
            prepared = true;
        } catch (Exception e) {
            prepared = false;
            e.printStackTrace();
        }
    }

    public void play() {
        if (prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(int position) {
        if (prepared) {
            player.seekTo(position);
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        texture = new SurfaceTexture(textures[0]);
        texture.setOnFrameAvailableListener(this);
        Surface surface = new Surface(texture);
        // The texture exists only after the GL thread has created the surface, so frames reach the
        // view only once this has run.
        player.setSurface(surface);
        surface.release();
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Colour leaves the shader already multiplied by alpha, so the source factor is ONE. For
        // example, mask 0.5 on pure red gives (0.5, 0, 0, 0.5), which keeps half of the
        // destination beneath it.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Latches the newest frame into the external texture, which must happen on the GL thread,
        // as onDrawFrame does.
        texture.updateTexImage();
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "position");
        int coord = GLES20.glGetAttribLocation(program, "coord");
        quad.position(0);
        // A stride of 16 bytes is four floats per vertex. Buffer position 0 selects the position
        // and position 2 selects the texture coordinate; the position must be set each frame
        // because put left it at the end.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        requestRender();
    }
}
