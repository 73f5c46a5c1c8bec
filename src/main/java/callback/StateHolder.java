/*
 * Abstract StateBase subtype that adds no members of its own.
 */
package callback;

import state.StateBase;

public abstract class StateHolder<StateT> extends StateBase<StateT> {
}
