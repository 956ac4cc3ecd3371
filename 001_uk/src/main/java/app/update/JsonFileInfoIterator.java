/*
 * Reads a folder's file entries from a JSON array, one object per file, using the Jackson parser
 * of the parent folder's JobJsonReader, and fills the shared FileChange from keys n, l, m and c.
 * hasNext moves the parser onto the next object and next parses it, so the two calls must
 * alternate.
 */
package app.update;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class JsonFileInfoIterator extends FileInfoCursor
{
    private JsonParser parser;
    private JsonToken token;
    private long modifiedOffset;

    public JsonFileInfoIterator(FolderChange parentInfo)
    {
        if (parentInfo != null)
        {
            if (parentInfo.nodeSource != null && parentInfo.nodeSource instanceof JobJsonReader)
            {
                // The parser is shared, so reading here also advances the JobJsonReader's
                // position.
                this.parser = ((JobJsonReader) parentInfo.nodeSource).parser;
            }

            // root path and modified offset come from the parent folder
            current.label = parentInfo.label; //root path
            // The offset is the parent's totalBytes and is added to every m value; for example,
            // offset 100 and m 5 give bucket 105.
            this.modifiedOffset = parentInfo.totalBytes;
        }
    }

    @Override
    public final boolean hasNext()
    {
        try
        {
            //EXPECTS: cursor is Json start object
            //RETURN: true, if cursor is on START_OBJECT
            this.token = this.parser.nextToken();
            // One array bracket is skipped. The first call steps past the opening bracket, and the
            // call after the last object steps past the closing bracket, then meets a non-object
            // token and ends iteration.
            if (this.token == JsonToken.START_ARRAY || this.token == JsonToken.END_ARRAY)
            {
                this.token = this.parser.nextToken(); // skip array enclosure
            }
            return (this.token == JsonToken.START_OBJECT);
        }
        catch (final IOException ex)
        {
        }

        // Parser errors end the iteration quietly.
        return false;
    }

    private FileChange parseInfo()
    {
        JsonField field;

        // clear keeps label, so every entry reports the root path set in the constructor.
        current.clear();

        // EXPECTS: cursor is Json property name (first field object)
        // RETURN: true, if cursor is on END_OBJECT
        try
        {
            while ((this.token = this.parser.nextToken()) != null && this.token == JsonToken.FIELD_NAME)
            {
                field = JsonField.valueOf(this.parser.getCurrentName());
                switch (field)
                {
                case n:
                    current.name = this.parser.nextTextValue();
                    break;
                case m:
                    current.modifiedBucket = this.parser.nextLongValue(Long.MIN_VALUE) + modifiedOffset;
                    break;
                case l:
                    current.size = this.parser.nextLongValue(Long.MIN_VALUE);
                    break;
                case c:
                    // The checksum arrives as base-36 text: "1z" becomes 71.
                    current.crc = Long.parseLong(this.parser.nextTextValue(), 36);
                    break;
                }
            }
            // Anything other than the closing brace, or an I/O error, yields null.
            return ((this.token == JsonToken.END_OBJECT) ? current
                    : null);
        }
        catch (final IOException ex)
        {
        }

        return null;
    }

    @Override
    public final FileChange next()
    {
        return parseInfo();
    }

    @Override
    public final void remove()
    {
    }
}
