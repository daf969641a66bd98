/*
 * Base class for OpenGL ES 2.0 passes that draw one input texture onto a full-viewport quad.
 * Vertex data lives in static direct FloatBuffers shared by every instance, allocated lazily once
 * per variant. Each instance only records which render and texture variant it uses, and
 * getRenderVertices and getTextureVertices resolve that choice. onDrawFrame drives each frame on
 * the GL thread: the first call compiles and links the program, a pending size change then runs
 * the handleSizeChange hook, and drawFrame binds texture_in and draws a four-vertex triangle
 * strip. Subclasses change the shader sources and the handleSizeChange and quadraticDraw hooks.
 */
package com.bribetix.videocore.imageprocessing;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.GLU;
import android.os.Build;

import com.bribetix.utils.PviewLog;
import com.bribetix.videocore.imageprocessing.helper.Rotation;
import com.bribetix.videocore.imageprocessing.helper.TextureRotationUtil;
import com.bribetix.videocore.imageprocessing.input.CameraPreviewInput;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

public abstract class GLRenderer {

    /**
     * Public so subclass shader sources can use the same varying and sampler names as the default
     * shaders and initShaderHandles.
     */
    public static final String VARYING_TEXCOORD = "v_TexCoord";

    public static final String UNIFORM_TEXTURE0 = "u_Texture0";

    /**
     * bindShaderAttributes binds these attribute names to locations 0 and 1 before the program is
     * linked.
     */
    protected static final String ATTRIBUTE_POSITION = "a_Position";
    protected static final String ATTRIBUTE_TEXCOORD = "a_TexCoord";
    protected static final String UNIFORM_TEXTUREBASE = "u_Texture";

    /**
     * Texture variant selectors, matching the horizontal and vertical flip arguments given to
     * TextureRotationUtil.getRotation: 1 is no flip, 2 is vertical only, 3 is horizontal only, 4
     * is both.
     */
    protected static final int ALLOCATE_TEXTURE_TYPE_DEF_00 = 1;
    protected static final int ALLOCATE_TEXTURE_TYPE_DEF_01 = 2;
    protected static final int ALLOCATE_TEXTURE_TYPE_DEF_10 = 3;
    protected static final int ALLOCATE_TEXTURE_TYPE_DEF_11 = 4;

    /**
     * Render variant selectors: NORMAL is the plain quad and BOX is the same quad with its x
     * coordinates negated.
     */
    private static final int ALLOCATE_RENDERER_TYPE_NORMAL = 1;
    private static final int ALLOCATE_RENDERER_TYPE_BOX = 2;

    private static final String TAG = GLRenderer.class.getSimpleName();

    /**
     * Static, so a buffer is allocated at most once per variant and every renderer instance reads
     * the same one; nothing here frees them.
     */
    private static FloatBuffer renderVertices;
    private static FloatBuffer textureVertices;

    private static FloatBuffer mBoxRenderVertices;

    private static FloatBuffer mBeautifyTextureVertices;
    /**
     * 左右翻转
     */
    private static FloatBuffer mMirrorTextureVertices;

    /**
     * 上下翻转 + 左右翻转
     */
    private static FloatBuffer mMirrorVerticalTextureVertices;

    /**
     * setRenderSize swaps width and height when this is ROTATION_90 or ROTATION_270.
     */
    private Rotation curRotation = Rotation.NORMAL;

    /**
     * Input texture name; 0 means no input, and drawFrame then does nothing. destroy deletes this
     * texture, so the renderer owns it.
     */
    protected int texture_in;
    protected boolean initialized;
    protected int width;
    protected int height;
    /**
     * Set by the size setters and reHandleSizeChanged, and cleared by onDrawFrame after
     * handleSizeChange returns.
     */
    public boolean sizeChanged;
    protected int textureHandle;
    protected int programHandle;
    protected int positionHandle;
    protected int texCoordHandle;

    /**
     * Zeroed by reHandleSizeChanged so a subclass comparing the new size with these values sees a
     * change.
     */
    protected int mLastWidth;
    protected int mLastHeight;

    /**
     * Once setRenderSize sets this, setWidth and setHeight are ignored, and nothing in this class
     * clears it.
     */
    private boolean customSizeSet;
    /**
     * -1 means not chosen yet; the getters then fall back to the normal render buffer and the
     * default texture buffer.
     */
    private int mRendererAllocateType = -1;
    private int mTextureAllocateType = -1;

    private boolean mIsFlipHorizontal;
    private boolean mIsFlipVertical;

    // 选择渲染的显示区域
    protected int startX = 0;
    /**
     * Together with startX, this is the viewport origin that drawFrame passes to glViewport.
     */
    protected int startY = 0;

    /**
     * Render vertices are chosen first, then the unflipped texture variant, so textureVertices is
     * allocated before any subclass switches variant.
     */
    public GLRenderer() {
        super();
        // This device model uses horizontally mirrored render vertices
        if (android.os.Build.MODEL.equals("nb6797_6c_m")) {
            setRenderVertices(ALLOCATE_RENDERER_TYPE_BOX);
        } else {
            setRenderVertices(ALLOCATE_RENDERER_TYPE_NORMAL);
        }
        setTextureVertices(ALLOCATE_TEXTURE_TYPE_DEF_00);
    }

    /**
     * Allocates the shared buffer for the requested variant only when it is still null. The
     * rotation and flip fields are assigned only in the call that allocates, and later calls for
     * an allocated variant only switch mTextureAllocateType.
     */
    protected void setTextureVertices(int allocType) {
        try {
            String clsName = getClass().getSimpleName();
            if (ALLOCATE_TEXTURE_TYPE_DEF_00 == allocType) {
                if (textureVertices == null) {
                    PviewLog.amd(clsName, "setTextureVertices allocateDirect invoked! allocType: " + allocType);
                    curRotation = Rotation.NORMAL;
                    mIsFlipHorizontal = false;
                    mIsFlipVertical = false;
                    float[] vertices = TextureRotationUtil.getRotation(curRotation, false, false);
                    // Four bytes per float in native byte order, as GL expects for client-side
                    // vertex arrays.
                    textureVertices = ByteBuffer.allocateDirect(vertices.length
                            * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    // Rewinds after put, because GL reads a client array from the buffer's current
                    // position.
                    textureVertices.put(vertices).position(0);
                }
            } else if (ALLOCATE_TEXTURE_TYPE_DEF_01 == allocType) {
                if (mBeautifyTextureVertices == null) {
                    PviewLog.amd(clsName, "setTextureVertices allocateDirect invoked! allocType: " + allocType);
                    curRotation = Rotation.NORMAL;
                    mIsFlipHorizontal = false;
                    mIsFlipVertical = true;
                    float[] vertices = TextureRotationUtil.getRotation(curRotation, false, true);
                    mBeautifyTextureVertices =
                            ByteBuffer.allocateDirect(vertices.length * 4)
                            .order(ByteOrder.nativeOrder()).asFloatBuffer();
                    mBeautifyTextureVertices.put(vertices).position(0);
                }
            } else if (ALLOCATE_TEXTURE_TYPE_DEF_10 == allocType) {
                if (mMirrorTextureVertices == null) {
                    PviewLog.amd(clsName, "setTextureVertices allocateDirect invoked! allocType: " + allocType);
                    curRotation = Rotation.NORMAL;
                    mIsFlipHorizontal = true;
                    mIsFlipVertical = false;
                    float[] vertices = TextureRotationUtil.getRotation(curRotation, true, false);
                    mMirrorTextureVertices =
                            ByteBuffer.allocateDirect(vertices.length * 4)
                            .order(ByteOrder.nativeOrder()).asFloatBuffer();
                    mMirrorTextureVertices.put(vertices).position(0);
                }
            } else if (ALLOCATE_TEXTURE_TYPE_DEF_11 == allocType) {
                if (mMirrorVerticalTextureVertices == null) {
                    PviewLog.amd(clsName, "setTextureVertices allocateDirect invoked! allocType: " + allocType);
                    curRotation = Rotation.NORMAL;
                    mIsFlipHorizontal = true;
                    mIsFlipVertical = true;
                    float[] vertices = TextureRotationUtil.getRotation(curRotation, true, true);
                    mMirrorVerticalTextureVertices =
                            ByteBuffer.allocateDirect(vertices.length * 4)
                            .order(ByteOrder.nativeOrder()).asFloatBuffer();
                    mMirrorVerticalTextureVertices.put(vertices).position(0);
                }
            }
            // Stored even for an unknown value; getTextureVertices then falls back to
            // textureVertices, which the constructor has already allocated.
            mTextureAllocateType = allocType;
        } catch (Exception e) {
            PviewLog.gldw("setTextureVertices", this + " : Exception - " + e.getLocalizedMessage());
        }
    }

    private void setRenderVertices(int allocType) {
        try {
            String clsName = getClass().getSimpleName();
            // Stored before allocation, so getRenderVertices picks this variant even if allocation
            // throws.
            mRendererAllocateType = allocType;
            if (mRendererAllocateType == ALLOCATE_RENDERER_TYPE_NORMAL) {
                if (renderVertices == null) {
                    PviewLog.amd(clsName, "setRenderVertices allocateDirect invoked! allocType: " + allocType);
                    // Four strip corners in clip space: (-1,-1), (1,-1), (-1,1), (1,1). Eight
                    // floats fill the 32 bytes allocated below.
                    float[] vertices = { -1.f, -1.f, 1.f, -1.f, -1.f, 1.f, 1.f, 1.f, };
                    renderVertices = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    renderVertices.put(vertices).position(0);
                }
            } else if (mRendererAllocateType == ALLOCATE_RENDERER_TYPE_BOX) {
                if (mBoxRenderVertices == null) {
                    PviewLog.amd(clsName, "setRenderVertices allocateDirect invoked! allocType: " + allocType);
                    // Same corners with x negated: (1,-1), (-1,-1), (1,1), (-1,1). The quad is
                    // drawn mirrored left to right against the texture coordinates.
                    float[] vertices = { 1.f, -1.f, -1.f, -1.f, 1.f, 1.f, -1.f, 1.f, };
                    mBoxRenderVertices = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    mBoxRenderVertices.put(vertices).position(0);
                }
            }
        } catch (Exception e) {
            PviewLog.gldw("setTextureVertices", this + " : Exception - " + e.getLocalizedMessage());
        }
    }

    /**
     * Sets sizeChanged only on a real change, so setting 720 when width is already 720 does
     * nothing.
     */
    protected void setWidth(int a_width) {
        if (customSizeSet || width == a_width)
            return;
        width = a_width;
        sizeChanged = true;
    }

    protected void setHeight(int a_Height) {
        if (customSizeSet || height == a_Height)
            return;
        height = a_Height;
        sizeChanged = true;
    }

    /**
     * Example: 1280 by 720 with ROTATION_90 stores width 720 and height 1280. sizeChanged is set
     * even when the values are unchanged.
     */
    public void setRenderSize(int a_width, int a_Height) {
        customSizeSet = true;

        if (curRotation == Rotation.ROTATION_90 || curRotation == Rotation.ROTATION_270) {
            width = a_Height;
            height = a_width;
        } else {
            width = a_width;
            height = a_Height;
        }

        sizeChanged = true;
    }

    /**
     * BOX returns the mirrored quad; any other value, including -1, returns the plain quad.
     */
    protected FloatBuffer getRenderVertices() {
        FloatBuffer allocateFB = null;
        if (mRendererAllocateType == ALLOCATE_RENDERER_TYPE_BOX) {
            allocateFB = mBoxRenderVertices;
        } else {
            allocateFB = renderVertices;
        }
        return allocateFB;
    }

    /**
     * Maps the stored variant to its static buffer; 1 and unknown values both return
     * textureVertices.
     */
    protected FloatBuffer getTextureVertices() {
        FloatBuffer allocateFB = null;
        if (mTextureAllocateType == ALLOCATE_TEXTURE_TYPE_DEF_01) {
            allocateFB = mBeautifyTextureVertices;
        } else if (mTextureAllocateType == ALLOCATE_TEXTURE_TYPE_DEF_10) {
            allocateFB = mMirrorTextureVertices;
        } else if (mTextureAllocateType == ALLOCATE_TEXTURE_TYPE_DEF_11) {
            allocateFB = mMirrorVerticalTextureVertices;
        } else {
            allocateFB = textureVertices;
        }
        return allocateFB;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Rotation getCurRotation() {
        return curRotation;
    }

    public int getTexture_in() {
        return texture_in;
    }

    public boolean ismIsFlipHorizontal() {
        return mIsFlipHorizontal;
    }

    public boolean ismIsFlipVertical() {
        return mIsFlipVertical;
    }

    /**
     * Both buffers are rewound because glVertexAttribPointer reads from the current position. The
     * casts call Buffer.position and avoid the covariant FloatBuffer override of newer Java
     * versions.
     */
    protected void passShaderValues() {
        FloatBuffer renderVBuf = getRenderVertices();
        ((Buffer) renderVBuf).position(0);
        FloatBuffer textureVBuf = getTextureVertices();
        ((Buffer) textureVBuf).position(0);

        // Two floats per vertex with an 8-byte stride, so the attribute array has no padding.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, renderVBuf);
        GLES20.glEnableVertexAttribArray(positionHandle);

        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, textureVBuf);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        // Texture unit 0 holds texture_in, and the sampler uniform is set to 0 to read from that
        // unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);
        GLES20.glUniform1i(textureHandle, 0);

    }

    /**
     * glBindAttribLocation only takes effect at the next link, so initWithGLContext calls this
     * after attaching the shaders and before glLinkProgram.
     */
    protected void bindShaderAttributes() {
        GLES20.glBindAttribLocation(programHandle, 0, ATTRIBUTE_POSITION);
        GLES20.glBindAttribLocation(programHandle, 1, ATTRIBUTE_TEXCOORD);
    }

    /**
     * Queries locations from the linked program; drawFrame uses the handles through
     * passShaderValues.
     */
    protected void initShaderHandles() {
        textureHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTURE0);
        positionHandle = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_POSITION);
        texCoordHandle = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_TEXCOORD);
    }

    /**
     * The next onDrawFrame runs initWithGLContext again and builds a fresh program.
     */
    public void reInitialize() {
        this.initialized = false;
    }

    /**
     * Forces handleSizeChange on the next onDrawFrame even if width and height have not changed.
     */
    public void reHandleSizeChanged(){
        this.sizeChanged = true;
        this.mLastWidth = 0;
        this.mLastHeight = 0;
    }

    /**
     * The order matters: the program must exist before the size hook and the draw, and each flag
     * is cleared only after its step returns.
     */
    public void onDrawFrame() {
        if (!initialized) {
            this.initWithGLContext();
            initialized = true;
        }
        if (sizeChanged) {
            this.handleSizeChange();
            sizeChanged = false;
        }
        this.drawFrame();
    }

    /**
     * Zeroing each name after deletion makes a second call skip the GL deletes.
     */
    public void destroy() {
        if (texture_in != 0) {
            int[] textures = { texture_in };
            GLES20.glDeleteTextures(1, textures, 0);
            this.glCheck("glDeleteTextures");
            texture_in = 0;
        }

        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
            this.glCheck("glDeleteProgram");
            programHandle = 0;
        }
        textureHandle = 0;
        positionHandle = 0;
        texCoordHandle = 0;

    }

    /**
     * Compiles the vertex and fragment shaders, then links them into programHandle. plog keeps the
     * info log of whichever shader failed last. A failed shader or program leaves its handle at 0
     * and is logged rather than thrown.
     */
    protected void initWithGLContext() {

        String vertexShaderStr = getVertexShader();
        String fragShaderStr = getFragmentShader();
        String plog = "none";
        int vertShaderHandle = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);

        if (vertShaderHandle != 0) {
            // Pass in the shader source.
            GLES20.glShaderSource(vertShaderHandle, vertexShaderStr);

            // Compile the shader.
            GLES20.glCompileShader(vertShaderHandle);

            // Get the compilation status.
            final int[] compileStatus = new int[1];
            // A status of 0 in compileStatus[0] means compilation failed, and its info log is read
            // before the shader is deleted.
            GLES20.glGetShaderiv(vertShaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

            // If the compilation failed, delete the shader.
            if (compileStatus[0] == 0) {
                plog = GLES20.glGetShaderInfoLog(vertShaderHandle);
                GLES20.glDeleteShader(vertShaderHandle);
                vertShaderHandle = 0;
            }
        }

        if (vertShaderHandle == 0) {
            PviewLog.gldw("initWithGLContext", this + ": Could not create vertex shader. Reason: " + plog);
        }

        int fragShaderHandle = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);

        if (fragShaderHandle != 0) {
            // Pass in the shader source.
            GLES20.glShaderSource(fragShaderHandle, fragShaderStr);

            // Compile the shader.
            GLES20.glCompileShader(fragShaderHandle);

            // Get the compilation status.
            final int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(fragShaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

            // If the compilation failed, delete the shader.
            if (compileStatus[0] == 0) {
                plog = GLES20.glGetShaderInfoLog(fragShaderHandle);
                GLES20.glDeleteShader(fragShaderHandle);
                fragShaderHandle = 0;
            }
        }

        if (fragShaderHandle == 0) {
            PviewLog.gldw("initWithGLContext", this + ": Could not create fragment shader. Reason: " + plog);
        }

        // Create a program object and store the handle to it.
        programHandle = GLES20.glCreateProgram();

        if (programHandle != 0) {
            // Bind the vertex shader to the program object.
            GLES20.glAttachShader(programHandle, vertShaderHandle);

            // Bind the fragment shader to the program object.
            GLES20.glAttachShader(programHandle, fragShaderHandle);

            // Bind attributes
            bindShaderAttributes();
            // Link the two shaders together into a program.
            GLES20.glLinkProgram(programHandle);

            // Get the link status.
            final int[] linkStatus = new int[1];
            // A link status of 0 deletes the program and leaves programHandle at 0.
            GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);

            // If the link failed, delete the program.
            if (linkStatus[0] == 0) {
                GLES20.glDeleteProgram(programHandle);
                programHandle = 0;
            }
        }

        if (programHandle == 0) {
            PviewLog.gldw("initWithGLContext", "Could not create program.");
        }
        initShaderHandles();

        // Deleting the shaders after linking is allowed, because GL keeps attached shaders alive
        // until the program itself is deleted.
        GLES20.glDeleteShader(vertShaderHandle);
        GLES20.glDeleteShader(fragShaderHandle);
    }

    /**
     * Skips everything, including the clear, while there is no input texture. The viewport uses
     * the current width and height at startX and startY.
     */
    protected void drawFrame() {
        if (texture_in == 0)
            return;

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glClearColor(0, 0, 0, 0);

        GLES20.glUseProgram(programHandle);
        GLES20.glViewport(startX, startY, width, height);// 选择渲染的显示区域

        passShaderValues();

        // For CameraPreviewInput, this method stops after binding program, attributes and texture.
        // The draw call and the unbinding below are left to that class.
        if (!(this instanceof CameraPreviewInput)) {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            // Runs while program, texture and attribute arrays are still bound, so the hook can
            // issue extra draws with the same state.
            quadraticDraw();

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            GLES20.glDisableVertexAttribArray(positionHandle);
            GLES20.glDisableVertexAttribArray(texCoordHandle);

            GLES20.glUseProgram(0);
        }
    }

    /**
     * glGetError returns one pending error flag per call, so this logs at most one error. The log
     * line includes the calling stack frame, the caller's message and the text from
     * gluErrorString.
     */
    protected static void glesCheckError(final String msg) {
        final int err = GLES20.glGetError();
        if (err != GLES20.GL_NO_ERROR) {
            try {
                throw new GLException(err);
            } catch (final GLException e) {
                PviewLog.w(TAG, new StringBuilder().append("GLES20 Error (").append(glesGetErrorModule()).append(") (")
                        .append(msg).append("): ").append(GLU.gluErrorString(err)).toString());
            }
        }
    }

    /**
     * True only when EGL is available and the thread's current context is neither null nor
     * EGL_NO_CONTEXT.
     */
    private static boolean hasValidEglContext() {
        final EGL10 egl = (EGL10) EGLContext.getEGL();
        return egl != null && egl.eglGetCurrentContext() != null
                && !egl.eglGetCurrentContext().equals(EGL10.EGL_NO_CONTEXT);
    }

    // Stack frame of the caller that triggered the error check
    private static String glesGetErrorModule() {
        try {
            // Takes the frame at a fixed depth of 4 from the top of the current stack, and returns
            // an empty string when the stack is shallower.
            return String.valueOf(Thread.currentThread().getStackTrace()[4]);
        } catch (IndexOutOfBoundsException e) {
            return "";
        }
    }

    /**
     * Prefixes the message with class name and identity hash, so logs from different instances can
     * be told apart.
     */
    private void glCheck(final String op) {
        glesCheckError(getRealAddress() + " -> " + TAG + " -> " + op);
    }

    private String getRealAddress() {
        return new StringBuilder().append(getClass().getSimpleName()).append("@")
                .append(Integer.toHexString(hashCode())).toString();
    }

    /**
     * 加载assets下的Shader文件
     */
    protected String loadShaderFile(Resources res, String fileName) {
        // Reads the asset in 1024-byte chunks, decoding each with the default charset. Any
        // failure, including a missing asset, returns null instead of partial text.
        StringBuilder sb = new StringBuilder();
        try (InputStream is = res.getAssets().open(fileName)) {
            int len = 0;
            byte[] buffer = new byte[1024];
            while (-1 != (len = is.read(buffer))) {
                sb.append(new String(buffer, 0, len));
            }
        } catch (Exception e) {
            return null;
        }
        // CRLF line endings are turned into LF before the text is returned as shader source.
        return sb.toString().replaceAll("\\r\\n", "\n");
    }

    /**
     * Default fragment shader: outputs the texture0 colour at the interpolated texture coordinate,
     * at medium float precision.
     */
    protected String getFragmentShader() {
        return "precision mediump float;\n" + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n" + "varying vec2 "
                + VARYING_TEXCOORD + ";\n" + "void main(){\n" + "   gl_FragColor = texture2D(" + UNIFORM_TEXTURE0
                + "," + VARYING_TEXCOORD + ");\n" + "}\n";
    }

    /**
     * Default vertex shader: passes the position through unchanged and forwards the texture
     * coordinate to the fragment stage.
     */
    protected String getVertexShader() {
        return "attribute vec4 " + ATTRIBUTE_POSITION + ";\n" + "attribute vec2 " + ATTRIBUTE_TEXCOORD + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n" + "void main() {\n" + "  " + VARYING_TEXCOORD + " = "
                + ATTRIBUTE_TEXCOORD + ";\n" + "   gl_Position = " + ATTRIBUTE_POSITION + ";\n" + "}\n";
    }

    /**
     * Hook that onDrawFrame calls once per pending size change, before drawFrame; empty here.
     */
    protected void handleSizeChange() {
    }

    /**
     * Hook called by drawFrame after the quad is drawn and before unbinding; empty here.
     */
    protected void quadraticDraw() {
    }
}
