/*
 * A label job record filled through setters. updateProducts links its items to catalogue products,
 * and toString gives the label shown for the job.
 */
package datamodel;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.List;

import uk.co.dorderio.vdrive.VDrive;

/**
 * A named shelf label job holding its RalviRiaJobItem list. The list is cast to that element
 * type when it is iterated.
 */
public class RalviRiaJob {
    /**
     * -1 until an id is set.
     */
    private int id = -1;
    private String name;
    private Timestamp lastModified;
    private Timestamp created;
    private List ralviRiaJobItems;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Timestamp getLastModified() {
        return lastModified;
    }

    public void setLastModified(Timestamp lastModified) {
        this.lastModified = lastModified;
    }

    public Timestamp getCreated() {
        return created;
    }

    public void setCreated(Timestamp created) {
        this.created = created;
    }

    public List getRalviRiaJobItems() {
        return ralviRiaJobItems;
    }

    public void setRalviRiaJobItems(List ralviRiaJobItems) {
        this.ralviRiaJobItems = ralviRiaJobItems;
    }

    /**
     * Only items with no product are looked up, so linked items are kept. Items the catalogue
     * lacks stay null, and a repeat call retries just those.
     */
    public void updateProducts(VDrive vdrive)
    {
        for(RalviRiaJobItem item : (List<RalviRiaJobItem>)getRalviRiaJobItems())
        {
            if(item.getProduct() == null)
            {
                int productIndex = vdrive.findIndex(item.getCode(), false);
                // The product's record (from 0); -1, when the catalogue has none, leaves the product null.
                if(productIndex >= 0)
                    item.setProduct(vdrive.getRecord(productIndex));
            }
        }
    }

    /**
     * Prefers the last-modified time and falls back to the created time. A job with neither reads
     * "Create New", otherwise name plus a medium date-time in the default locale.
     */
    @Override
    public String toString() {
        Timestamp timestamp;
        if(getLastModified() == null)
            timestamp = getCreated();
        else
            timestamp = getLastModified();

        if(timestamp == null)
            return("Create New");
        else
            return(getName() + ": " + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(timestamp));
    }
}
