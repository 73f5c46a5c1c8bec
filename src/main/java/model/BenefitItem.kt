// One benefit of the kegel tips: image file name, title and text ids, image size.
package model

data class BenefitItem(val imageName: String, val titleRes: Int, val contentRes: Int, val width: Int, val height: Int)
