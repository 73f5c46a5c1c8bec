// Lets the owner of a list restart the exposure checks of an item (the item's node sets the callback while attached).
package exposure

class ExposureScrollRequester {
    var callback: (() -> Unit)? = null
}
