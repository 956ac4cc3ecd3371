/*
 * Saves a job and two items through Hibernate in one transaction, against the dev database under a
 * temporary home folder. It then reads the job back in a new session and checks its name, its
 * timestamps and its items.
 */
package datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cdview.store.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import persistence.SessionFactoryHolder;

public class RalviRiaJobTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    @Test
    public void aJobWithItemsIsSavedAndReadBack() {
        // The home property is set before openDevDatabase so the database is opened under this
        // class's temporary folder.
        System.setProperty("vdrive.home", home.getRoot().getPath());
        AppContext.getInstance().openDevDatabase();

        // As ShelfLabelsPanel.saveJob stores a new job.
        Session s = SessionFactoryHolder.getInstance().openSession();
        s.beginTransaction();
        RalviRiaJob job = new RalviRiaJob();
        job.setName("Barcode Scanning Job");
        s.saveOrUpdate(job);
        // The flush sends the job's insert, so job.getId() holds the id that each item copies
        // below.
        s.flush();
        job.setRalviRiaJobItems(new ArrayList());
        for (int code : new int[] {12345, 678}) {
            RalviRiaJobItem item = new RalviRiaJobItem();
            job.getRalviRiaJobItems().add(item);
            item.setCode(code);
            item.setRalviRiaJobID(job.getId());
            s.save(item);
        }
        s.getTransaction().commit();
        s.close();

        s = SessionFactoryHolder.getInstance().openSession();
        RalviRiaJob read = (RalviRiaJob) s.get(RalviRiaJob.class, job.getId());
        // The session is closed before the items are used, so the assertions below pass only if
        // get loaded the item list along with the job.
        s.close();
        assertEquals("Barcode Scanning Job", read.getName());
        assertNotNull(read.getCreated());
        List<RalviRiaJobItem> items = read.getRalviRiaJobItems();
        assertEquals(2, items.size());
        assertEquals(job.getId(), items.get(0).getRalviRiaJobID());
        assertNotNull(items.get(0).getAdded());
        // Comparing the sum lets the two items come back in either order: 12345 + 678 = 13023 both
        // ways.
        assertEquals(12345 + 678, items.get(0).getCode() + items.get(1).getCode());
    }
}
