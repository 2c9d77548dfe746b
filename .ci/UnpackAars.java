/*
 * Unpacks Android library archives for the build. For each folder given as an argument, each file
 * in it named *.aar is opened as a zip, and its file entries are copied into a sibling folder
 * named after the archive, keeping their inner paths.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Build helper: unzips each NAME.aar of the given folders into the folder NAME beside it. */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        for (String dir : args) {
            File[] aars = new File(dir).listFiles((d, name) -> name.endsWith(".aar"));
            // listFiles gives null when the argument is not a readable folder, and such arguments
            // are passed over.
            if (aars == null) continue;
            for (File aar : aars) {
                Path out = new File(dir, aar.getName().replaceAll("\\.aar$", "")).toPath().toAbsolutePath();
                try (ZipFile zip = new ZipFile(aar)) {
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        Path target = out.resolve(entry.getName()).normalize();
                        // An entry name such as ../x normalizes to a path outside out and is not
                        // written. Directory entries are skipped because createDirectories below
                        // makes each file's parents.
                        if (!target.startsWith(out) || entry.isDirectory()) continue;
                        Files.createDirectories(target.getParent());
                        try (InputStream in = zip.getInputStream(entry)) {
                            // REPLACE_EXISTING lets a rerun overwrite files from an earlier
                            // unpack.
                            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }
}
