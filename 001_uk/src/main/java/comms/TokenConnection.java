package comms;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import protocol.ConnectionMode;

/**
 * One side of the order server's lock-step token conversation over a socket. Every token is sent
 * and received on its own: in the DEFAULT mode, one UTF-8 line each.
 */
public class TokenConnection {

    private final Socket socket;
    private final Worker worker;
    private final BufferedReader in;
    private final Writer out;
    /**
     * Empty until the first token is received.
     */
    private String reply = "";

    /**
     * @param worker the conversation's thread; once it is cancelled, sending ends the conversation
     * @param offline true when the program runs before its validity period; the framing is the same
     */
    public TokenConnection(Socket socket, Worker worker, ConnectionMode mode, boolean offline) throws IOException {
        this.socket = socket;
        this.worker = worker;
        this.in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
    }

    /**
     * Sends one token: text, a number or a flag as its text. A line break inside the text is sent
     * as a space, so the token stays one line.
     *
     * @throws RuntimeException "*end*" when the worker has been cancelled
     */
    public void send(Object token) {
        if (worker != null && worker.isCancelled()) {
            // Checked before each write, so a cancelled worker ends the conversation at its next
            // send; a null worker never does.
            throw new IllegalStateException("*end*");
        }
        try {
            // Every line-break form becomes one space, e.g. "a\r\nb" is sent as "a b".
            out.write(String.valueOf(token).replaceAll("\r\n|\r|\n", " "));
            out.write('\n');
            // Flushed per token, since each token waits for its reply in the lock-step exchange.
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException("Connection lost while sending: " + e.getMessage(), e);
        }
    }

    public void write(Object token) {
        send(token);
    }

    /**
     * Reads the next token; it is also kept as the reply.
     *
     * @throws UncheckedIOException with the server's text when the server sends an "Error: " line
     */
    public String receive() {
        try {
            String line = in.readLine();
            // Null means end of stream: the server has closed, and this socket is closed too.
            if (line == null) {
                socket.close();
                throw new IOException("Connection closed by server.");
            }
            // An error line is thrown with its prefix cut off and is never kept as the reply.
            if (line.startsWith("Error: ")) throw new IOException(line.substring("Error: ".length()));
            reply = line;
            return reply;
        } catch (IOException e) {
            // Every I/O failure is rethrown unchecked, keeping its message.
            throw new UncheckedIOException(e.getMessage(), e);
        }
    }

    /** The last token received. */
    public String getReply() {
        return reply;
    }
}
