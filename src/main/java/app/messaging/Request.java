/*
 * Abstract request with payload, priority, metadata, order and limit accessors, plus two static
 * factories.
 */
package app.messaging;

public abstract class Request {

  /**
   * Both factories pass the payload and a fixed priority to RequestImpl, with null for the other
   * three arguments.
   */
  public static Request ofDefault(Object payload) {
    return new RequestImpl(null, payload, Priority.DEFAULT, null, null);
  }

  public static Request ofHighest(Object payload) {
    return new RequestImpl(null, payload, Priority.HIGHEST, null, null);
  }

  public abstract Object getPayload();

  public abstract Priority getPriority();

  public abstract Metadata getMetadata();

  public abstract Integer getOrder();

  public abstract Bound getLimit();
}
