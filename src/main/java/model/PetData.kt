// A pet of the theme page: its id, its image (a drawable id or a file path) and its state (0 free, 1 locked, 2 unlocked by a video, 3 chosen).
package model

class PetData(val id: Int, val image: Any?, var state: Int)
