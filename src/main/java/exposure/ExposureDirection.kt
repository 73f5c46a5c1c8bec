// The axis along which a list item's exposure (share shown) is measured.
package exposure

enum class ExposureDirection { Vertical, Horizontal }
