/*
 * Renders a textured sphere with OpenGL ES 3.0, seen from its centre. onSurfaceCreated compiles
 * the shader program, builds the sphere's vertex, texture-coordinate and index buffers, looks up
 * the attribute and uniform locations, and loads the texture from path. onSurfaceChanged sets the
 * viewport and the view and projection matrices. onDrawFrame binds the buffers and the texture,
 * rebuilds the MVP matrix and draws indexed triangles. The buffers are lateinit, so drawing relies
 * on onSurfaceCreated having run first, which GLSurfaceView's callback order provides.
 */
package com.welsatec.sweetfun.utils.wallpaper

import android.content.Context
import android.opengl.GLES30
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import com.welsatec.sweetfun.R
import java.nio.FloatBuffer
import java.nio.ShortBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

class WallpaperRenderer(val context: Context, val path: String
) : GLSurfaceView.Renderer {
    private var programId = 0

    private var positionHandle = 0
    private var texCoordHandle = 0
    private var mvpMatrixHandle = 0
    private var textureHandle = 0
    private var textureId = 0

    private lateinit var vertexBuffer: FloatBuffer
    private lateinit var texBuffer: FloatBuffer
    private lateinit var mIndicesBuffer: ShortBuffer

    private var indexCount = 0

    /**
     * Generates a UV sphere. i steps latitude phi from 0 to π over slices rows, and j steps
     * longitude theta from 0 to 2π over stacks columns. This gives (slices + 1) × (stacks + 1)
     * vertices, with the seam column repeated so that texture u reaches 1. For example, 128 slices
     * and 256 stacks give 129 × 257 = 33153 vertices.
     */
    fun buildSphere(radius: Float, slices: Int, stacks: Int) {
        val sliceStep = 1.0f / slices
        val stackStep = 1.0f / stacks
        val vertexCount = (slices + 1) * (stacks + 1)
        val vertices = FloatArray(vertexCount * 3)
        val texCoords = FloatArray(vertexCount * 2)
        val indices = ShortArray(vertexCount * 6)

        // construct vertexArray and texArray
        var vertexIndex = 0
        var texIndex = 0
        for (i in 0..slices) {
            val phi = PI.toFloat() * i * sliceStep
            for (j in 0..stacks) {
                val theta = 2 * PI.toFloat() * j * stackStep

                val x = cos(theta) * sin(phi)
                // This equals cos(phi), so y is +radius at phi = 0 and −radius at phi = π.
                val y = -sin(phi - PI.toFloat() / 2)
                val z = sin(theta) * sin(phi)

                // u follows longitude and v follows latitude, each in 0..1, so an equirectangular
                // image wraps once around the sphere.
                texCoords[texIndex++] = j * stackStep
                texCoords[texIndex++] = i * sliceStep

                vertices[vertexIndex++] = x * radius
                vertices[vertexIndex++] = y * radius
                vertices[vertexIndex++] = z * radius
            }
        }

        // generate index data
        var indicesIndex = 0
        for (i in 0 until slices) {
            for (j in 0 until stacks) {
                // A vertex index is row i times the row width (stacks + 1), plus column j, and
                // each grid cell becomes two triangles. Indices above 32767 turn into negative
                // shorts, but GL_UNSIGNED_SHORT reads them back as unsigned, so the vertex count
                // must stay at or below 65536.
                val topLeft = (i * (stacks + 1) + j).toShort()
                val topRight = ((i + 1) * (stacks + 1) + j).toShort()
                val bottomLeft = (i * (stacks + 1) + (j + 1)).toShort()
                val bottomRight = ((i + 1) * (stacks + 1) + (j + 1)).toShort()

                indices[indicesIndex++] = topLeft // 左上角
                indices[indicesIndex++] = topRight // 右上角
                indices[indicesIndex++] = bottomLeft // 左下角

                indices[indicesIndex++] = bottomLeft // 左下角
                indices[indicesIndex++] = topRight // 右上角
                indices[indicesIndex++] = bottomRight // 右下角
            }
        }

        this.vertexBuffer = GlUtils.createFloatBuffer(vertices)
        this.texBuffer = GlUtils.createFloatBuffer(texCoords)
        this.mIndicesBuffer = GlUtils.createShortBuffer(indices)
        this.indexCount = indices.size
    }

    private val mvpMatrix = FloatArray(16)
    private val projectionMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)

    init {
        Matrix.setIdentityM(mvpMatrix, 0)
        Matrix.setIdentityM(projectionMatrix, 0)
        Matrix.setIdentityM(modelMatrix, 0)
    }

    /**
     * identityMatrix receives the view matrix, with the eye at the origin looking along +x and +y
     * up, which puts the eye inside the radius-4 sphere. The near plane at 0.8 and the far plane
     * at 10 bracket the sphere's surface at distance 4. A horizontal extent of ±aspectRatio
     * against a vertical extent of ±1 keeps the image from stretching.
     */
    private fun updateProjection(aspectRatio: Float) {
        //使用 setLookAtM 来计算viewMatrix
        Matrix.setLookAtM(identityMatrix, 0,
            0f, 0f, 0f,  // eye
            4.0f, 0f, 0f,  // center
            0f, 1f, 0f // up
        )

        logMatrix(identityMatrix, "init viewMatrix")

        Matrix.frustumM(projectionMatrix, 0, -aspectRatio, aspectRatio, -1f, 1f, 0.8f, 10f)
    }

    fun loadTexture(path: String) {
        // Only the first texture name in the returned array is kept.
        this.textureId = GlUtils.loadTexture(context, path, 0)[0]
    }

    fun updateMvpMatrix() {
        val modelViewMatrix = FloatArray(16)
        Matrix.setIdentityM(modelViewMatrix, 0)
        // modelView = view × model, then mvp = projection × modelView, the multiplication order
        // that column-vector shaders expect.
        Matrix.multiplyMM(modelViewMatrix, 0, identityMatrix, 0, modelMatrix, 0)
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0)
    }

    var rotation = 0f

    override fun onDrawFrame(gl: GL10?) {
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT or GLES30.GL_DEPTH_BUFFER_BIT)
        GLES30.glUseProgram(programId)

        // The buffer is rewound because glVertexAttribPointer reads from its current position.
        vertexBuffer.position(0)
        GLES30.glEnableVertexAttribArray(positionHandle)
        GLES30.glVertexAttribPointer(
            positionHandle,
            3,
            GLES30.GL_FLOAT,
            false,
            0,
            vertexBuffer
        )

        texBuffer.position(0)
        GLES30.glEnableVertexAttribArray(texCoordHandle)
        GLES30.glVertexAttribPointer(
            texCoordHandle,
            2,
            GLES30.GL_FLOAT,
            false,
            0,
            texBuffer
        )

        //setting texture
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0)
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId)
        // Points the sampler uniform at texture unit 0, the unit activated just above.
        GLES30.glUniform1i(textureHandle, 0)

        //combining matrix
        updateMvpMatrix()

        GLES30.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0)

        GLES30.glDrawElements(
            GLES30.GL_TRIANGLES, indexCount, GLES30.GL_UNSIGNED_SHORT, mIndicesBuffer
        )
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES30.glViewport(0, 0, width, height)

        // For example, a 1080 × 1920 surface gives 0.5625.
        val aspectRatio = width.toFloat() / height.toFloat()

        updateProjection(aspectRatio)
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)

        // 启用深度测试
        GLES30.glEnable(GLES30.GL_DEPTH_TEST)

        programId = GlUtils.createProgram(context, R.raw.sphere_vs, R.raw.sphere_fs)

        // A radius of 4 with 128 latitude rows and 256 longitude columns, which the view and
        // projection set up in updateProjection depend on.
        buildSphere(4f, 128, 256)

        // These names must match the attribute and uniform names in the shader sources.
        positionHandle = GLES30.glGetAttribLocation(programId, "a_Position")
        texCoordHandle = GLES30.glGetAttribLocation(programId, "a_TexCoord")
        mvpMatrixHandle = GLES30.glGetUniformLocation(programId, "mvpMatrix")
        textureHandle = GLES30.glGetUniformLocation(programId, "u_Texture")

        loadTexture(path)
    }
}
