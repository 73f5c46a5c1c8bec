package app.config;

/** An interface for a provider that has a name. */
public interface NamedProvider {
  /**
   * Each implementation reports its own name.
   */
  String getName();
}
