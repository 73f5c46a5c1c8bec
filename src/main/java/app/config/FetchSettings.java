/*
 * Holds two fetch settings, a timeout and a minimum interval between fetches, and is built only
 * through Builder. The builder starts from defaults and validates each setter. On build, it copies
 * both values into a new immutable object, so later builder changes do not affect objects already
 * built.
 */
package app.config;

import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

/**
 * A class that represents the settings for Remote Config Fetch requests
 */
public class FetchSettings {

  private final long fetchTimeout;
  private final long minimumFetchInterval;

  public long getFetchTimeout() {
    return fetchTimeout;
  }

  public long getMinimumFetchInterval() {
    return minimumFetchInterval;
  }

  private FetchSettings(Builder builder) {
    this.fetchTimeout = builder.fetchTimeout;
    this.minimumFetchInterval = builder.minimumFetchInterval;
  }

  /** Builds a {@code FetchSettings} object. */
  public static class Builder {
    // Default timeout is 60.
    private long fetchTimeout = 60;

    // Default minimum fetch interval comes from the fetch handler.
    private long minimumFetchInterval = ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS;

    public Builder() {}

    /** Builds a FetchSettings object. */
    public FetchSettings build() {
      return new FetchSettings(this);
    }

    /**
     * Negative values throw IllegalArgumentException, and zero is accepted.
     */
    public Builder setFetchTimeout(long fetchTimeoutInSeconds) {
      if (fetchTimeoutInSeconds < 0) {
        throw new IllegalArgumentException(
            String.format(
                "Fetch connection timeout has to be a non-negative number. %d is an "
                    + "invalid argument",
                fetchTimeoutInSeconds));
      }
      this.fetchTimeout = fetchTimeoutInSeconds;
      return this;
    }

    /**
     * Applies the same check as the timeout: a negative value throws, and zero is accepted.
     */
    public Builder setMinimumFetchInterval(long minimumFetchIntervalInSeconds) {
      if (minimumFetchIntervalInSeconds < 0) {
        throw new IllegalArgumentException(
            "Minimum interval between fetches has to be a non-negative number. "
                + minimumFetchIntervalInSeconds
                + " is an invalid argument");
      }
      this.minimumFetchInterval = minimumFetchIntervalInSeconds;
      return this;
    }
  }
}
