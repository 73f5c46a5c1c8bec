// Key of a lazy-list item, read from the item itself (the theme page's item keys).
package aj

typealias ItemKeySelector = (Any?) -> Any?
