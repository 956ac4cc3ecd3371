/*
 * Builds a two-item job, orders its items by sort column 2, turns it into XML, lays it out with
 * labels.xsl from system.vit with a fixed border colour, and renders HTML. It then checks that the
 * title is escaped, that the colour is used and the items come in order, and that there is one
 * border per item.
 */
package app.ralviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import comparators.RalviRiaJobItemComparator;
import config.XmlConfigReader;
import core.XslTransformer;
import datamodel.RalviRiaJob;
import datamodel.RalviRiaJobItem;
import reports.ReportPrinter;
import uk.co.dorderio.vdrive.BarcodeEntryTest;
import uk.co.dorderio.vdrive.VDrive;

/**
 * A job's labels as printJob makes them: the XML in the items table's order, laid out by labels.xsl
 * of system.vit with the border colour put in.
 */
public class ShelfLabelsOutputTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    @Test
    public void theLabelsFollowTheTableOrderInTheBorderColour() throws Exception {
        // The sample install goes into the temporary folder that the class rule shares across the
        // class.
        VDrive drive = BarcodeEntryTest.openSampleInstall(home.getRoot());
        RalviRiaJob job = new RalviRiaJob();
        // The angle brackets check escaping: the title must come out as &lt;A&gt;.
        job.setName("Shelf <A>");
        List<RalviRiaJobItem> items = new ArrayList<RalviRiaJobItem>();
        for (int code : new int[] {5, 4}) {
            RalviRiaJobItem item = new RalviRiaJobItem();
            item.setCode(code);
            items.add(item);
        }
        // Only the first item, code 5, gets its own title. Its ampersand must appear as &amp; in
        // the HTML.
        items.get(0).setProductTitle("Own & Title");
        job.setRalviRiaJobItems(items);
        job.updateProducts(drive);
        RalviRiaJobItemComparator sorter = new RalviRiaJobItemComparator();
        sorter.setSortColumn(2);

        String xml = new RalviRiaXmlBuilder(job, sorter).toXml();
        XslTransformer xsl = new XslTransformer(new XmlConfigReader(drive).readResource("data/system/system.vit", "labels.xsl"));
        // Replaces the element with id border-color by #123456, which the HTML must then show as
        // "solid #123456".
        xsl.replace("//*[@id='border-color']", "#123456");
        String html = new ReportPrinter(drive, null, xml, xsl.transform(), "Shelf Labels").toHtml();

        String title = drive.getProductReader().readProductName(3);
        assertTrue(html, html.contains("<title>Shelf &lt;A&gt;</title>"));
        assertTrue(html, html.contains("solid #123456"));
        assertTrue(html, html.indexOf(title) < html.indexOf("Own &amp; Title"));
        assertTrue(html, html.contains("VPP:5"));
        // Splitting on the border text gives one more piece than there are matches, so 2 means
        // exactly two borders, as many as there are items.
        assertEquals(2, html.split("solid #123456").length - 1);
    }
}
