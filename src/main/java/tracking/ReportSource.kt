// Where the analysis report being shown was opened from.
package tracking

object ReportSource {
    @JvmField
    var source: String = ""
}
