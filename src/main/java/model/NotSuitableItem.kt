// One "who should not do kegel exercises" entry of the kegel tips: text id, image size and image file name.
package model

data class NotSuitableItem(val textRes: Int, val width: Int, val height: Int, val imageName: String)
