package app.update;

import com.fasterxml.jackson.core.JsonFactory;

/** The one Jackson factory of the updater. */
public final class JsonSupport {
    /**
     * A Jackson JsonFactory can be shared across threads once set up, so every parser comes from
     * this one instance.
     */
    public static final JsonFactory jsonFactory = new JsonFactory();
}
