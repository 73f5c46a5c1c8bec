// Where the "today" label sits when it is wider than its calendar cell: 0 = first column (left), 6 = last column (right), null = centred.
package unnamed

data class TodayLabelConfig(val position: Int? = null)
