// Listener a player registers on a TextureHost (nothing in the app calls it, so it declares no events).
package player;

public interface TextureListener {
}
