/*
 * Immutable holder for one MessagingClientEvent, built through Builder and turned into bytes by
 * toByteArray.
 */
package quaravan;

import com.google.firebase.encoders.proto.Protobuf;
import com.google.firebase.messaging.g0_2;
import com.google.firebase.messaging.reporting.MessagingClientEvent;

public final class ClientEvent {
  /**
   * Built once when the class loads, with a null event.
   */
  private static final ClientEvent DEFAULT_INSTANCE = newBuilder().build();
  private final MessagingClientEvent event;

  public static final class Builder {

    /**
     * Stays null if setEvent is never called, and build passes that through as is.
     */
    private MessagingClientEvent event = null;

    Builder() {}

    public ClientEvent build() {
      return new ClientEvent(
          event);
    }

    public Builder setEvent(MessagingClientEvent value) {
      event = value;
      return this;
    }
  }

  ClientEvent(
      MessagingClientEvent event) {
    this.event = event;
  }

  /**
   * @return A {@link Builder} used to construct {@link ClientEvent}
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * @return the wrapped messaging client event, encoded as protobuf field 1
   */
  @Protobuf(tag = 1)
  public MessagingClientEvent getEvent() {
    return event;
  }

  /**
   * Serialization is delegated entirely to g0_2.a with this instance, and its result is returned
   * unchanged.
   */
  public byte[] toByteArray() {
    return g0_2.a(this);
  }

}
