// Key of a skin row on the theme page, read from its item (see ThemeItemsKeyDefault).
package settings

import model.ThemeData

typealias ThemeKeySelector = (ThemeData) -> Any?
