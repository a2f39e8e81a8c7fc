import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

/**
 * Packs files and folders into a zip with Ant's zip classes; folders go in recursively, each
 * entry under its name relative to the packed folder.
 */
public class AntZip {

    public void doZip(File[] files, String zipPath) {
        try {
            ZipOutputStream out = new ZipOutputStream(new File(zipPath));
            out.setEncoding("UTF-8");
            try {
                for (File file : files) {
                    add(out, file, file.getName());
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + zipPath, e);
        }
    }

    private void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            for (File child : file.listFiles()) {
                add(out, child, name + "/" + child.getName());
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        Files.copy(file.toPath(), out);
        out.closeEntry();
    }
}
