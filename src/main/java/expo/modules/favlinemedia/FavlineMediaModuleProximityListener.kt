/*
 * Turns proximity sensor readings into onProximity events sent through the module, each carrying a
 * single near flag.
 */
package expo.modules.favlinemedia

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import kotlin.math.min

/**
 * Датчик приближения: эмитит onProximity {near}.
 */
class FavlineMediaModuleProximityListener internal constructor(
    private val sensor: Sensor,
    private val module: FavlineMediaModule
) : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) {
        // The threshold is 5 or the sensor's maximum range if that is smaller; with range 1, a
        // reading of 0 is near and 1 is not.
        val near = event.values[0] < min(5f, sensor.maximumRange)
        module.sendEvent("onProximity", mapOf("near" to near))
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
