// Stand-in for the mosaic ad SDK's JS engine (no JS engine here): the client a service holder may carry alongside its engine.
package cloud;

public class CloudClient {
}
