/*
 * Decode quality levels passed to decoders, from BEST down to POOR.
 */
package corona.graffito.image;

public enum  Quality {


    BEST,

    ECONOMY,

    POOR,


}
