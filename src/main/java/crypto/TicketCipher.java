package crypto;

/**
 * The cipher of a request sent with a ticket: the ticket type (1 B2, 3 A2) and the ticket travel
 * in the request header, and the body is sent as it is.
 */
public class TicketCipher extends NoOpTicketCipher {
    public final byte ticketType;
    public final byte[] ticket;

    public TicketCipher(byte ticketType, byte[] ticket) {
        this.ticketType = ticketType;
        this.ticket = ticket;
    }
}
