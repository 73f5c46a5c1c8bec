// A pet on the show/hide screen: its id, its image (a drawable id or a file path) and whether it is shown in the pet list.
package models

class PetData(val id: Int, val image: Any?, var visible: Boolean)
