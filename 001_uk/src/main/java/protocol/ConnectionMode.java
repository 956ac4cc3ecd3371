package protocol;

/**
 * How a TokenConnection frames the tokens of the order server's lock-step conversation.
 */
public enum ConnectionMode {

    /** One UTF-8 line per token. */
    DEFAULT
}
