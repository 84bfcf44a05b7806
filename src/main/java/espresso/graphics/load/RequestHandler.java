/*
 * Receives a built ImageRequest to carry out the load it describes.
 */
package espresso.graphics.load;

public interface RequestHandler {
    void handle(ImageRequest request);
}
