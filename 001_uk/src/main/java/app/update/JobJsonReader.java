package app.update;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.NoSuchElementException;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonStreamContext;
import com.fasterxml.jackson.core.JsonToken;

/**
 * Streams the folders of a JSON listing (a URL or a local .json file). A listing is an array of
 * folder objects, or one folder object:
 * {"name":..,"path":..,"validFrom":..,"size":..,"sizeHint":..,"m":..,"files":[{n,m,l,c}..],"dirs":[folder..]}
 * in that key order, every key optional. "m" adds to the parent's modified bucket; the files'
 * "m" add to their folder's. The root's "path" is the version the listing brings. A reader made
 * from a folder walks that folder's "dirs" on the same parser.
 */
public final class JobJsonReader extends NodeSource
{
    JsonParser parser;
    private final String parentLabel;
    private final long baseBucket;
    private JsonStreamContext nodeContext = null;
    private boolean fetched = false, available = false;

    public JobJsonReader(String location)
    {
        try
        {
            // A location containing "://" is opened as a URL; anything else is read as a file
            // path.
            parser = location.contains("://") ? JsonSupport.jsonFactory.createParser(new URL(location))
                    : JsonSupport.jsonFactory.createParser(new File(location));
        }
        catch (final IOException e)
        {
            throw new UncheckedIOException(e);
        }
        parentLabel = null;
        baseBucket = 0;
    }

    public JobJsonReader(FolderChange parent)
    {
        // Shares the parent's parser, so this reader has to be used while that parser stands on
        // the parent's "dirs" key. Reading only goes forward.
        parser = ((JobJsonReader) parent.nodeSource).parser;
        parentLabel = parent.label;
        // The children's buckets start from the parent's totalBytes.
        baseBucket = parent.totalBytes;
    }

    /** True when the parser stands on the "dirs" key of the folder just read. */
    boolean atDirs()
    {
        return parser.currentToken() == JsonToken.FIELD_NAME && "dirs".equals(currentName());
    }

    private String currentName()
    {
        try
        {
            return parser.getCurrentName();
        }
        catch (final IOException e)
        {
            return null;
        }
    }

    private boolean inNode()
    {
        // Walks up the parse contexts to see whether the parser is still inside the folder
        // returned last.
        for (JsonStreamContext c = parser.getParsingContext(); c != null; c = c.getParent())
            if (c == nodeContext)
                return true;
        return false;
    }

    private boolean advance() throws IOException
    {
        // skips what is left of the folder returned before
        while (nodeContext != null && inNode())
        {
            // Reads to the end of that folder. Nested objects and arrays, such as its files and
            // any "dirs" not walked, are skipped whole.
            final JsonToken t = parser.nextToken();
            if (t == null)
                break;
            if (t.isStructStart())
                parser.skipChildren();
        }
        nodeContext = null;
        JsonToken t = parser.nextToken();
        // Steps over an opening array, so both a list of folders and a single folder object are
        // read.
        if (t == JsonToken.START_ARRAY)
            t = parser.nextToken();
        // Anything else ends the stream: the end of the array or input, or the parent folder's
        // closing brace.
        if (t != JsonToken.START_OBJECT)
            return false;
        nodeContext = parser.getParsingContext();
        // The same spare object comes back every time. A caller that keeps a folder must copy it
        // before the next hasNext.
        final FolderChange node = spare;
        node.clear();
        node.version = node.validFrom = null;
        node.sizeHint = 0;
        long bucket = 0;
        while (parser.nextToken() == JsonToken.FIELD_NAME)
        {
            final String key = parser.getCurrentName();
            // Stops on "files" or "dirs" and leaves the parser on that key. Keys after them in the
            // object are never read as fields, which is why the key order matters.
            if (key.equals("files"))
            {
                node.filesLoaded = true;
                break;
            }
            if (key.equals("dirs"))
            {
                node.dirsLoaded = true;
                break;
            }
            // Moves to the value. skipChildren passes over an object or array value of an unknown
            // key, and does nothing on a plain value.
            parser.nextToken();
            if (key.equals("name"))
                node.name = parser.getText();
            else if (key.equals("path"))
                node.version = parser.getText();
            else if (key.equals("validFrom"))
                node.validFrom = parser.getText();
            else if (key.equals("size"))
                node.size = parser.getLongValue();
            else if (key.equals("sizeHint"))
                node.sizeHint = parser.getIntValue();
            else if (key.equals("m"))
                bucket = parser.getLongValue();
            else
                parser.skipChildren();
        }
        // The root's label is "". A child joins the parent label and its name, so "a" and "b" give
        // "a/b", and a child of the root gets just its name.
        node.label = parentLabel == null ? "" : PathUtils.PathJoiner.join(new String[] { parentLabel, node.name });
        // For example, a parent total of 100 with "m" 5 gives 105 for both fields.
        node.modifiedBucket = node.totalBytes = baseBucket + bucket;
        return true;
    }

    @Override
    public boolean hasNext()
    {
        if (!fetched)
        {
            try
            {
                available = advance();
            }
            catch (final IOException e)
            {
                throw new UncheckedIOException(e);
            }
            fetched = true;
        }
        return available;
    }

    @Override
    public FolderChange next()
    {
        if (!hasNext())
            throw new NoSuchElementException();
        // The next hasNext reads the following folder.
        fetched = false;
        return spare;
    }

    /** Only the reader of the whole listing closes the parser. */
    @Override
    public void close()
    {
        // The parser is shared, so only the reader of the whole listing (no parent) closes it.
        if (parentLabel == null)
        {
            try
            {
                parser.close();
            }
            catch (final IOException e)
            {
                // nothing to keep
            }
        }
    }

    @Override
    public void release()
    {
    }
}
