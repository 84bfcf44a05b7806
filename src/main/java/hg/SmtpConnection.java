/*
 * Runs an SMTP session over one socket. connect opens it through the overridable createSocket,
 * builds a reader and writer in the chosen charset and reads the greeting; after that, each
 * command sent waits for its full reply. The last reply's code and text stay in fields until the
 * next reply. Calls must follow the protocol's order: connect, login, setSender, addRecipient,
 * sendMessageData with the caller's ending line, completePendingCommand, logout, then disconnect,
 * which alone closes the socket.
 */
package hg;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FilterWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A plain SMTP session: commands go out as lines, each answered by a (possibly multi-line) reply
 * whose code and text are kept for getReplyCode and getReplyString.
 */
public class SmtpConnection {
    /** Command words by number; 14 is AUTH. */
    private static final String[] COMMANDS = {
            "HELO", "MAIL FROM:", "RCPT TO:", "DATA", "SEND FROM:", "SOML FROM:", "SAML FROM:",
            "RSET", "VRFY", "EXPN", "HELP", "NOOP", "TURN", "QUIT", "AUTH", "EHLO"
    };

    /**
     * Used as both the connect timeout and the read timeout; 0 means wait without limit in both
     * cases.
     */
    private int defaultTimeout;
    /**
     * Read only when connect builds the reader and writer, so a change after connect does not
     * affect the open session.
     */
    private String charset = "ISO-8859-1";
    private Socket socket;
    private BufferedReader reader;
    private BufferedWriter writer;
    private int replyCode;
    private String replyString = "";

    public void setDefaultTimeout(int timeout) {
        defaultTimeout = timeout;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    protected Socket createSocket(String host, int port, int timeout) throws IOException {
        Socket s = new Socket();
        s.connect(new InetSocketAddress(host, port), timeout);
        return s;
    }

    /** Connects and reads the server's greeting. */
    public void connect(String host, int port) throws IOException {
        socket = createSocket(host, port, defaultTimeout);
        socket.setSoTimeout(defaultTimeout);
        reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), charset));
        writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), charset));
        readReply();
    }

    public void setSoTimeout(int timeout) throws IOException {
        socket.setSoTimeout(timeout);
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    public void disconnect() throws IOException {
        if (socket != null) {
            socket.close();
        }
        socket = null;
        reader = null;
        writer = null;
    }

    public int getReplyCode() {
        return replyCode;
    }

    public int getReplyStatus() {
        return replyCode;
    }

    public String getReplyString() {
        return replyString;
    }

    /**
     * Reads lines until one whose fourth character is not '-'. For example, "250-first" then "250
     * OK" gives code 250, and the reply string holds both lines, each ending in CRLF. The code
     * comes from the last line; if its first three characters are not digits, parseInt throws
     * NumberFormatException.
     */
    private int readReply() throws IOException {
        StringBuilder all = new StringBuilder();
        String line;
        do {
            line = reader.readLine();
            // End of stream, or a line under three characters, leaves no reply code to read.
            if (line == null || line.length() < 3) {
                throw new IOException("Connection closed without indication.");
            }
            all.append(line).append("\r\n");
        } while (line.length() > 3 && line.charAt(3) == '-');
        replyCode = Integer.parseInt(line.substring(0, 3));
        replyString = all.toString();
        return replyCode;
    }

    /** Sends one raw line (CRLF added) and returns the reply code. */
    public int sendLine(String line) throws IOException {
        writer.write(line);
        writer.write("\r\n");
        writer.flush();
        return readReply();
    }

    public int sendCommand(int command, String args) throws IOException {
        String word = COMMANDS[command];
        if (args == null) {
            return sendLine(word);
        }
        // Words ending in a colon take the argument directly ("MAIL FROM:<a@b>"); the others take
        // it after a space ("HELO host").
        return sendLine(word.endsWith(":") ? word + args : word + " " + args);
    }

    public boolean login() throws IOException {
        // HELO, with the local host name as its argument.
        return SmtpReplies.isPositiveCompletion(sendCommand(0, InetAddress.getLocalHost().getHostName()));
    }

    public boolean setSender(String address) throws IOException {
        return SmtpReplies.isPositiveCompletion(sendCommand(1, "<" + address + ">"));
    }

    public boolean addRecipient(String address) throws IOException {
        return SmtpReplies.isPositiveCompletion(sendCommand(2, "<" + address + ">"));
    }

    /**
     * Starts DATA; returns the writer for the message, or null when the server refuses. The
     * caller writes the ending "." line, and closing the writer leaves the connection open.
     */
    public Writer sendMessageData() throws IOException {
        if (sendCommand(3, null) != SmtpReplies.START_MAIL_INPUT) {
            return null;
        }
        // Writes pass straight to the session's own writer. close only flushes, so the shared
        // writer and the socket stay open afterwards.
        return new FilterWriter(writer) {
            @Override
            public void close() throws IOException {
                flush();
            }
        };
    }

    /** Reads the reply that ends the DATA section. */
    public boolean completePendingCommand() throws IOException {
        return SmtpReplies.isPositiveCompletion(readReply());
    }

    public boolean logout() throws IOException {
        // Sends QUIT only; the socket stays open until disconnect is called.
        return SmtpReplies.isPositiveCompletion(sendCommand(13, null));
    }
}
