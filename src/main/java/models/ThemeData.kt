// A theme on the show/hide screen: its id ("" the default skin), its preview and whether it is shown in the theme list.
package models

class ThemeData(val id: String, val previewRes: Int, var visible: Boolean)
