// A skin of the theme page: its package ("" the default skin), whether it is the chosen one, and the preview of a downloaded skin.
package model

class ThemeData(val skinPackage: String, val selected: Boolean, val previewType: Int = 0, val previewImgPath: String = "")
