/*
 * Tests for InstallMediaAction run against real temporary folders. A media folder plays the
 * installer's source and a content folder the installed program. Each test builds a FolderContext
 * through context(), which sets both folder variables, picks the image/text and video components
 * and counts elevated calls. It then calls install and checks which files exist afterwards.
 * Together the tests cover which file kinds are copied for each component choice, and how existing
 * files are kept or replaced by modification time. They also cover the tab-separated paths file
 * that is written and registered for uninstall.
 */
package install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.install4j.api.context.RemoteCallable;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import stubhost.FolderContext;

public class InstallMediaActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Raised by the runElevated override in context(); only the first test reads it, and it asks
     * for at least one call.
     */
    private int elevatedCalls;

    /**
     * Missing parent folders are made first, and the file is returned so a caller can change its
     * modification time.
     */
    private File write(File dir, String path, String text) throws IOException {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private FolderContext context(File content, File media, boolean images, boolean videos) {
        // The override only counts; the super call still runs the callable in this process, so the
        // files really change.
        FolderContext context = new FolderContext() {
            @Override
            public Serializable runElevated(RemoteCallable callable, boolean edt) {
                elevatedCalls++;
                return super.runElevated(callable, edt);
            }
        };
        context.setVariable("sys.contentDir", content.getPath());
        context.setVariable("sys.mediaDir", media.getPath());
        // The boolean is what isSelected reports for that component.
        context.addComponent("Install Image & Text Files", images);
        context.addComponent("Install Video Files", videos);
        return context;
    }

    @Test
    public void copiesSelectedMediaDropsOldFilesAndWritesPaths() throws IOException {
        File media = tmp.newFolder("media");
        File content = tmp.newFolder("content");
        new File(content, "data/system").mkdirs();
        write(media, "products/a/1.jpg", "image");
        write(media, "products/a/1.txt", "text");
        write(media, "products/a/1.dat", "not media");
        write(media, "products/videos/v.mp4", "video");
        // Files already in the content folder: gone.jpg has no match under media, and kept.mp4 is
        // a video while videos are not chosen.
        write(content, "data/products/a/gone.jpg", "old");
        write(content, "data/products/a/kept.mp4", "old video");

        FolderContext context = context(content, media, true, false);
        assertTrue(new InstallMediaAction().install(context));

        File products = new File(content, "data/products");
        assertTrue(new File(products, "a/1.jpg").isFile());
        assertTrue(new File(products, "a/1.txt").isFile());
        assertFalse(new File(products, "a/1.dat").exists());
        // With videos not chosen, no videos folder is made in the content folder, and the paths
        // file below points at the one under media.
        assertFalse(new File(products, "videos").exists());
        // An image with no counterpart in media is removed, while the video already installed is
        // left alone.
        assertFalse(new File(products, "a/gone.jpg").exists());
        assertTrue(new File(products, "a/kept.mp4").exists());

        File paths = new File(content, "data/system/paths.dat");
        String sep = File.separator;
        // Expected: the installed products folder, a tab, then the videos folder under media, with
        // no line ending. For example, content /t/content and media /t/media on Unix give
        // "/t/content/data/products\t/t/media/products/videos".
        assertEquals(content.getPath() + sep + "data" + sep + "products\t" + media.getPath() + sep + "products" + sep + "videos",
                new String(Files.readAllBytes(paths.toPath()), StandardCharsets.UTF_8));
        // Only the paths file is registered for uninstall; copied media is not listed.
        assertEquals(Collections.singletonList(paths), context.getUninstallFiles());
        assertTrue(elevatedCalls > 0);
    }

    @Test
    public void copiesOnlyMissingOrOlderFilesAndVideosWhenChosen() throws IOException {
        File media = tmp.newFolder("media");
        File content = tmp.newFolder("content");
        new File(content, "data/system").mkdirs();
        File source = write(media, "products/a/1.jpg", "new image");
        write(media, "products/a/2.jpg", "second");
        write(media, "products/videos/v.mp4", "video");
        File newer = write(content, "data/products/a/1.jpg", "local");
        // The local 1.jpg is made a minute newer than its source and 2.jpg a minute older, so only
        // 2.jpg should be overwritten.
        newer.setLastModified(source.lastModified() + 60000);
        File older = write(content, "data/products/a/2.jpg", "stale");
        older.setLastModified(source.lastModified() - 60000);

        new InstallMediaAction().install(context(content, media, true, true));

        assertEquals("local", new String(Files.readAllBytes(newer.toPath()), StandardCharsets.UTF_8));
        assertEquals("second", new String(Files.readAllBytes(older.toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(content, "data/products/videos/v.mp4").isFile());
    }

    @Test
    public void videosAloneCopyNoImageOrTextFiles() throws IOException {
        File media = tmp.newFolder("media");
        File content = tmp.newFolder("content");
        new File(content, "data/system").mkdirs();
        write(media, "products/a/1.jpg", "image");
        write(media, "products/a/1.txt", "text");
        write(media, "products/videos/v.mp4", "video");

        // With only videos chosen, install still reports success.
        assertTrue(new InstallMediaAction().install(context(content, media, false, true)));

        assertTrue(new File(content, "data/products/videos/v.mp4").isFile());
        assertFalse(new File(content, "data/products/a/1.jpg").exists());
        assertFalse(new File(content, "data/products/a/1.txt").exists());
    }
}
