// Common base of the state holders in package callback; it declares no members of its own.
package state;

public abstract class StateBase<StateT> {
}
