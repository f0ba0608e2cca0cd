/*
 * Deletes files from a directory until at most a given number remain, removing them in the order
 * the caller's comparator sorts them, so the comparator decides which files count as oldest.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

final class OldFileTrimmer {
    private static final FilenameFilter ACCEPT_ALL = new FilenameFilter() {
        @Override
        public boolean accept(File file, String s) {
            return true;
        }
    };

    static int trimOldFiles(
            File rootDirectory,
            int remainingFileCount,
            Comparator<File> oldestFileComparator) {
        return trimFilesWithFilter(rootDirectory, ACCEPT_ALL, remainingFileCount, oldestFileComparator);
    }

    static int trimFilesWithFilter(
            File rootDirectory,
            FilenameFilter filenameFilter,
            int remainingFileCount,
            Comparator<File> oldestFileComparator) {
        int remainingFiles = 0;
        final File[] files = rootDirectory.listFiles(filenameFilter);

        if (files != null) {
            remainingFiles = files.length;
            Arrays.sort(files, oldestFileComparator);

            for (final File file : files) {
                // With 7 files and a limit of 4, the first 3 in sorted order are deleted and 4 is
                // returned; if the listing is null, nothing is deleted and 0 is returned.
                if (remainingFiles <= remainingFileCount) {
                    break;
                }

                file.delete();
                --remainingFiles;
            }
        }

        return remainingFiles;
    }
}
