/*
 * File name filter that selects stale preview images for deletion. A single shared instance is
 * kept, and each getInstance call replaces its job list, so any earlier holder of the filter sees
 * the newest list. accept picks names that contain Printer, an underscore and jpg but none of the
 * job names.
 */
package web.src.java.com.onyxgfx.server;

import java.io.File;
import java.io.FilenameFilter;

class PreviewDeleteFileFilter implements FilenameFilter {
    private static PreviewDeleteFileFilter previewDeleteFileFilter = null;

    private String[] jobNames;

    private PreviewDeleteFileFilter(String[] jobNames) {
        this.jobNames = jobNames;
    }

    public static synchronized PreviewDeleteFileFilter getInstance(String[] jobNames) {
        if (previewDeleteFileFilter == null) {
            previewDeleteFileFilter = new PreviewDeleteFileFilter(jobNames);
        } else {
            previewDeleteFileFilter.jobNames = jobNames;
        }
        return previewDeleteFileFilter;
    }

    /**
     * Example: with jobs {"A1"}, Printer0_A1.jpg is kept and Printer0_B2.jpg is accepted; a null
     * or empty job list accepts no file.
     */
    public boolean accept(File dir, String name) {
        if (name.indexOf("Printer") != -1
            && name.indexOf("_") != -1
            && name.indexOf("jpg") != -1
            && jobNames != null && jobNames.length != 0 ) {

            for (int i = 0; i < jobNames.length; ++i) {
                if (name.indexOf(jobNames[i]) != -1) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }
}
