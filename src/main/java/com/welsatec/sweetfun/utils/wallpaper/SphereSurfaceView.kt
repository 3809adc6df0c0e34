/*
 * A GLSurfaceView subclass that turns finger drags and gyroscope readings into small rotation
 * matrices and folds each one into the shared identityMatrix through preRotate, then asks for a
 * redraw. Touch steps come from pixel deltas between successive MOVE events, scaled to degrees.
 * Sensor steps come from RotationSensorListener, which integrates angular speed over the time
 * between events into a quaternion. Because both paths pre-multiply into the same matrix, drags
 * and device motion add up. Sensor input only runs between onResume and onPause, so the owner must
 * forward those lifecycle calls.
 */
package com.welsatec.sweetfun.utils.wallpaper

import android.content.Context
import android.content.res.Resources
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import app.push.WsLog
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 支持触摸拖动与陀螺仪旋转视图矩阵的 GLSurfaceView
 */
open class SphereSurfaceView : GLSurfaceView {

    private var lastX = 0f
    private var lastY = 0f

    private val screenWidth: Int = Resources.getSystem().displayMetrics.widthPixels
    private val displayWidth: Int = Resources.getSystem().displayMetrics.widthPixels

    // 每像素代表的角度
    private val degreesPerPixelX: Float = 60.0f / screenWidth
    /**
     * Both widths read the same widthPixels, so the ratio is 1 and Y uses the X rate. On a 1080 px
     * wide screen that is 60/1080 ≈ 0.056 degrees per pixel, so a full-width drag turns 60
     * degrees.
     */
    private val degreesPerPixelY: Float = degreesPerPixelX * screenWidth / displayWidth

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    // 双重校验锁
    private val sensorManagerLazy = lazy {
        // With a null context the manager stays null, and registering and unregistering the
        // listener then do nothing.
        context?.let { ContextCompat.getSystemService(it, SensorManager::class.java) }
    }
    private val sensorManager by sensorManagerLazy

    private val sensorListener = RotationSensorListener()

    /**
     * Always returns true so the view keeps getting the MOVE events of a gesture. Each MOVE yields
     * only the rotation since the previous event.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = x
                lastY = y
            }
            // Resetting on UP keeps a later gesture from measuring from where the last one ended.
            MotionEvent.ACTION_UP -> {
                lastX = x
                lastY = y
            }
            MotionEvent.ACTION_MOVE -> {
                val diffX = x - lastX
                val diffY = y - lastY

                // For example, a 108 px rightward move at 1080 px width gives angleX = 6, applied
                // below as -6 degrees about Y, so the view turns opposite to the drag.
                val angleX = diffX * degreesPerPixelX
                val angleY = diffY * degreesPerPixelY
                Log.i(WsLog.tag, "angleX: $angleX, angleY: $angleY")

                val rotationMatrix = FloatArray(4 * 4)
                Matrix.setIdentityM(rotationMatrix, 0)
                // rotateM post-multiplies, so the step matrix is Ry·Rx and the X rotation is
                // applied to vectors first.
                Matrix.rotateM(rotationMatrix, 0, -angleX, 0f, 1.0f, 0.0f) // 绕 Y 轴旋转
                Matrix.rotateM(rotationMatrix, 0, -angleY, 1.0f, 0.0f, 0.0f) // 绕 X 轴旋转
                preRotate(rotationMatrix)

                requestRender()

                // Moving the anchor after each step makes the next MOVE add only the new distance.
                lastX = x
                lastY = y
            }
        }
        return true
    }

    // Holds the product, since multiplyMM's result must not be one of its inputs.
    private val rotatedMatrix = FloatArray(4 * 4)

    /**
     * Pre-multiplies the step rotation into identityMatrix, so each step adds to all earlier
     * rotations instead of replacing them.
     */
    private fun preRotate(rotationMatrix: FloatArray) {
        Matrix.multiplyMM(rotatedMatrix, 0, rotationMatrix, 0, identityMatrix, 0)
        rotatedMatrix.copyInto(identityMatrix)
    }

    /**
     * The flag makes the first event after each registration use dt = 0, so a pause does not count
     * as one long rotation.
     */
    private fun registerSensorListener() {
        sensorListener.resetTimestamp = true
        sensorManager?.let {
            it.registerListener(
                sensorListener,
                it.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                SensorManager.SENSOR_DELAY_NORMAL
            )
        }
    }

    private fun unregisterSensorListener() {
        sensorManager?.unregisterListener(sensorListener)
    }

    /**
     * Unregistering on pause stops sensor-driven renders while the view is hidden.
     */
    override fun onPause() {
        super.onPause()
        unregisterSensorListener()
    }

    override fun onResume() {
        super.onResume()
        registerSensorListener()
    }

    /** Ends the GL thread of a view that is never attached to a window, as detaching would. */
    fun release() = onDetachedFromWindow()

    /**
     * Converts gyroscope angular speed into one incremental rotation per event and pre-multiplies
     * it into the view matrix.
     */
    inner class RotationSensorListener : SensorEventListener {

        private val nanosToSeconds = 1.0f / 1000000000.0f // 纳秒到秒
        private var lastTimestamp: Long = 0
        var resetTimestamp = true

        private val rotationVector = FloatArray(4)

        override fun onSensorChanged(event: SensorEvent) {
            val currTimestamp = event.timestamp
            // Nanoseconds to seconds, e.g. events 20,000,000 ns apart give dt = 0.02 s. The first
            // event after registering has no previous one, so its dt is 0.
            val dt = if (resetTimestamp) 0f else (currTimestamp - lastTimestamp) * nanosToSeconds
            resetTimestamp = false
            lastTimestamp = currTimestamp

            // x, y, z —— 表示围绕设备的各轴旋转的角速度
            val x = event.values[0]
            val y = event.values[1]
            val z = event.values[2]

            // The gyroscope reports radians per second around each device axis. Magnitudes at or
            // below 0.01 rad/s are ignored as rest, but the timestamp was already updated, so that
            // interval is dropped.
            val vectorLength = sqrt(x * x + y * y + z * z)
            if (vectorLength > 0.01) {
                val normalX = x / vectorLength
                val normalY = y / vectorLength
                val normalZ = z / vectorLength

                Log.v(WsLog.tag, "    向量归一化: ($normalX, $normalY, $normalZ)")

                // 旋转轴角度变化 * 时间差 = 位移变化量 = 实时旋转角度
                val axisAngle = vectorLength * dt / 2.0f
                // Quaternions use half the rotation angle. At 1 rad/s and dt = 0.02 s the turn is
                // 0.02 rad, so the half-angle is 0.01, with sin ≈ 0.01 and cos ≈ 0.99995.
                val sinTheta = sin(axisAngle)
                val cosTheta = cos(axisAngle)

                rotationVector[0] = normalX * sinTheta
                rotationVector[1] = normalY * sinTheta
                rotationVector[2] = normalZ * sinTheta
                rotationVector[3] = cosTheta

                val rotationMatrix = FloatArray(4 * 4)

                // 对旋转向量进行衰减
                val dampFactor = 0.85f
                // The factor scales the axis part (x, y, z); w is recomputed to keep unit length.
                (0 until 3).forEach { rotationVector[it] *= dampFactor }
                // The vector part stays below length 1 after scaling, so the square root argument
                // is non-negative. For small angles the applied rotation becomes about 85 percent
                // of the measured one.
                rotationVector[3] = sqrt(1f - rotationVector[0] * rotationVector[0] -
                        rotationVector[1] * rotationVector[1] - rotationVector[2] * rotationVector[2])

                // Given a 16-element array and a four-component vector (x, y, z, w), this fills a
                // 4×4 rotation matrix.
                SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationVector)
                preRotate(rotationMatrix)

                logMatrix(identityMatrix, "viewMatrix")

                // 请求 GLSurfaceView 重新渲染
                requestRender()
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }

    }

}
