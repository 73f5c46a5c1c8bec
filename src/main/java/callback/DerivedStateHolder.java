/*
 * Abstract StateHolder subtype that adds no members of its own.
 */
package callback;

public abstract class DerivedStateHolder<StateT> extends StateHolder<StateT> {

}
