package com.welsatec.fz.utils.wallpaper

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
import logging.LogTag
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

open class SphereSurfaceView: GLSurfaceView {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?) : super(context)

    private var lastX = 0f
    private var lastY = 0f
    private val screenWidthPx: Int = Resources.getSystem().displayMetrics.widthPixels

    private val screenHeightPx: Int = Resources.getSystem().displayMetrics.heightPixels

    /**
     * A drag across the full screen width equals 60 degrees. For example, 1080 px gives about
     * 0.0556 degrees per pixel.
     */
    private val degreesPerPixelX: Float = 60f / screenWidthPx
    private val degreesPerPixelY: Float = degreesPerPixelX * screenWidthPx / screenHeightPx
    private val sensorManager: SensorManager? by lazy {
        context?.let {
            ContextCompat.getSystemService(it, SensorManager::class.java)
        }
    }
    private var sensorTimeReset = true
    private val sensorListener: SensorListener = SensorListener()

    private inner class SensorListener : SensorEventListener {

        private var lastTimestamp: Long = 0
        private val nsToSeconds: Float = 1.0f / 1000000000.0f
        private val rotationVector = FloatArray(4)

        override fun onSensorChanged(event: SensorEvent) {
            val timestamp = event.timestamp
            // Sensor timestamps are in nanoseconds, so dt is in seconds since the previous event.
            // The first event after registering has no previous one, so its dt is 0.
            val dt = if (sensorTimeReset) 0f else (timestamp - lastTimestamp) * nsToSeconds
            sensorTimeReset = false
            lastTimestamp = timestamp

            // Gyroscope values are angular speeds in rad/s about the x, y and z axes.
            val (x, y, z) = event.values
            val magnitude = sqrt(x * x + y * y + z * z)
            // 最小旋转速度（消除噪声）
            if (magnitude > 0.01) {
                // 归一化向量（旋转轴）
                val xNormalized = x / magnitude
                val yNormalized = y / magnitude
                val zNormalized = z / magnitude
                Log.v(
                    LogTag.tag(),
                    "    向量归一化: ($xNormalized, $yNormalized, $zNormalized)"
                )

                // 旋转角度的一半（弧度）
                val rotateAngel: Double = (magnitude * dt / 2.0f).toDouble()

                val sinValue = sin(rotateAngel).toFloat()
                val cosValue = cos(rotateAngel).toFloat()

                // Quaternion (x, y, z, w) = (axis·sin(θ/2), cos(θ/2)), the order
                // getRotationMatrixFromVector reads.
                rotationVector[0] = sinValue * xNormalized
                rotationVector[1] = sinValue * yNormalized
                rotationVector[2] = sinValue * zNormalized
                rotationVector[3] = cosValue

                val deltaRotationMatrix = FloatArray(16)
                val dampingFactor = 0.85f
                // The x, y and z components are scaled by 0.85 and w is recomputed to keep unit length.
                for (i in 0 until 3) {
                    rotationVector[i] *= dampingFactor
                }
                rotationVector[3] = sqrt(1f - rotationVector[0] * rotationVector[0] - rotationVector[1] * rotationVector[1] - rotationVector[2] * rotationVector[2])

                SensorManager.getRotationMatrixFromVector(
                    deltaRotationMatrix,
                    rotationVector
                )
                // The new rotation is multiplied on the left of the accumulated one (delta ×
                // current).
                val rotatedMatrix = FloatArray(16)
                Matrix.multiplyMM(
                    rotatedMatrix,
                    0,
                    deltaRotationMatrix,
                    0,
                    identityMatrix,
                    0
                )
                rotatedMatrix.copyInto(identityMatrix)


                identityMatrix.logMatrix("viewMatrix")

                // This is needed because the render mode is WHEN_DIRTY.
                requestRender()
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, i: Int) {

        }
    }

    private fun registerSensor() {
        sensorTimeReset = true
        sensorManager?.registerListener(
            sensorListener, sensorManager?.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
            SensorManager.SENSOR_DELAY_NORMAL
        )
    }

    private fun unregisterSensor() {
        sensorManager?.unregisterListener(sensorListener)
    }

    /**
     * The gyroscope is listened to only between onResume and onPause, which the engine drives from
     * visibility.
     */
    override fun onPause() {
        super.onPause()
        unregisterSensor()
    }

    override fun onResume() {
        super.onResume()
        registerSensor()
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {

        val x = event.x
        val y = event.y
        when (event.action) {

            MotionEvent.ACTION_DOWN -> {
                lastX = x
                lastY = y
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = x - lastX
                val dy = y - lastY

                // A horizontal drag rotates about the Y axis and a vertical drag about the X axis.
                // Both angles are negated below.
                val angleX = dx * degreesPerPixelX
                val angleY = dy * degreesPerPixelY
                Log.i(LogTag.tag(), "angleX: $angleX, angleY: $angleY")
                val deltaRotationMatrix = FloatArray(16)
                Matrix.setIdentityM(deltaRotationMatrix, 0)
                Matrix.rotateM(deltaRotationMatrix, 0, -angleX, 0f, 1f, 0f)
                Matrix.rotateM(deltaRotationMatrix, 0, -angleY, 1f, 0f, 0f)
                val rotatedMatrix = FloatArray(16)
                Matrix.multiplyMM(
                    rotatedMatrix,
                    0,
                    deltaRotationMatrix,
                    0,
                    identityMatrix,
                    0
                )
                rotatedMatrix.copyInto(identityMatrix)
                requestRender()
                // The reference point moves on every event, so each MOVE applies only the drag
                // since the last one.
                lastX = x
                lastY = y
            }

            MotionEvent.ACTION_UP -> {
                lastX = x
                lastY = y
            }
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true
    }
}
