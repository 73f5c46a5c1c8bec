// Temperature conversions, the unit label and the confirm dialog of the daily-log temperature screen.
package unnamed

import android.content.Context
import android.content.DialogInterface

object TemperatureUtils {
    @JvmStatic
    fun celsiusToFahrenheit(celsius: Double): Double = celsius * 9 / 5 + 32

    @JvmStatic
    fun fahrenheitToCelsius(fahrenheit: Double): Double = (fahrenheit - 32) * 5 / 9

    /** "°C" or "°F" for the stored unit. */
    @JvmStatic
    fun getUnitLabel(context: Context): String = if (UserSettings.getTempUnit(context) == 0) "°C" else "°F"

    @JvmStatic
    fun showConfirmDialog(
        context: Context, titleId: Int, negativeId: Int, positiveId: Int,
        onNegative: DialogInterface.OnClickListener, onPositive: DialogInterface.OnClickListener
    ) {
        androidx.appcompat.app.AlertDialog.Builder(context)
            .setTitle(titleId)
            .setNegativeButton(negativeId, onNegative)
            .setPositiveButton(positiveId, onPositive)
            .show()
    }
}
