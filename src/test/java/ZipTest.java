/*
 * Builds a temporary folder holding an html page and a script in a subfolder, packs it by calling
 * Zip.main with the folder and target paths, and checks both the names of the archive's file
 * entries and one entry's content.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;

public class ZipTest {

    @Test
    public void packsTheFolderContentsUnderTheirRelativeNames() throws Exception {
        File folder = Files.createTempDirectory("pack").toFile();
        new File(folder, "m/js").mkdirs();
        Files.write(new File(folder, "m/index-phonegap.html").toPath(), "<html/>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "m/js/app.js").toPath(), "go();".getBytes(StandardCharsets.UTF_8));
        // The archive is placed beside the folder, so it is not among the files being packed.
        File out = new File(folder.getParentFile(), folder.getName() + ".zip");

        Zip.main(new String[] {folder.getPath(), out.getPath()});

        List<String> names = new ArrayList<String>();
        try (ZipFile zip = new ZipFile(out)) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                // Folder entries are skipped, so the check holds whether or not the packer writes
                // them.
                if (!entry.isDirectory()) {
                    names.add(entry.getName());
                }
            }
            // Sorting makes the check independent of the order in which entries were written.
            java.util.Collections.sort(names);
            assertEquals("<html/>", new String(zip.getInputStream(zip.getEntry("m/index-phonegap.html")).readAllBytes(), StandardCharsets.UTF_8));
        }
        // Names are relative to the packed folder, e.g. "m/js/app.js", with no temporary folder
        // name in front.
        assertEquals(List.of("m/index-phonegap.html", "m/js/app.js"), names);
    }
}
