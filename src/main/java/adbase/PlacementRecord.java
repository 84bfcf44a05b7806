package adbase;

/**
 * Base of the records that describe an ad placement.
 */
public interface PlacementRecord {
}
