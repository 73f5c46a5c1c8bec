// Key of a pet row on the theme page, read from its item (see PetItemsKeyDefault).
package pet

import model.ThemeData

typealias PetKeySelector = (ThemeData) -> Any?
