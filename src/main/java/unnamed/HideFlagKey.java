// Flag of the data-loss notice in the "show" preferences: the notice is hidden (written false once it was shown).
package unnamed;

public enum HideFlagKey {
    DATA_LOSE
}
