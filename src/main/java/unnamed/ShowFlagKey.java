// Flag of the data-loss notice in the "show" preferences: the notice has been shown.
package unnamed;

public enum ShowFlagKey {
    DATA_LOSE
}
