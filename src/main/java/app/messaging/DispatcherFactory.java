/*
 * Builds a Dispatcher from a namespace, service class, Encoding and result Transformer.
 */
package app.messaging;

public interface DispatcherFactory {
    Dispatcher createDispatcher(
            String destinationNamespace,
            Class destinationService,
            Encoding encoding,
            Transformer serviceTransformer);
}
