package adbase;

/**
 * Base of the ad parameter and format records that travel with an ad request.
 */
public interface IdRecord {
}
