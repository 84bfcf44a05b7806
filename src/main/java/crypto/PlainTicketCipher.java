package crypto;

/**
 * The oldest ticket rows were written in plain bytes, so they are read and written as they are.
 */
public class PlainTicketCipher extends NoOpTicketCipher {
}
