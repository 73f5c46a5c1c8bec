// Whether a daily-log value changed as shown (two decimals in the display unit).
package unnamed

object EntryChecker {
    /** Temperatures are stored in Celsius; unit 0 shows Celsius, any other Fahrenheit. */
    @JvmStatic
    fun isTemperatureChanged(old: Double, new: Double, unit: Int): Boolean {
        fun shown(c: Double) = RangeMapper.formatDecimal(2, if (unit == 0 || c <= 0) c else TemperatureUtils.celsiusToFahrenheit(c))
        return shown(old) != shown(new)
    }
}
