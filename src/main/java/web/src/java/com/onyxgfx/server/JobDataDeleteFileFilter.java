package web.src.java.com.onyxgfx.server;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts xml files in a directory whose base name matches no job in the given list, so those
 * files can be chosen for deletion.
 */
class JobDataDeleteFileFilter implements FilenameFilter {
  private static JobDataDeleteFileFilter jobDataDeleteFileFilter = null;
  private String[] jobNames;

  /** Constructor */
  private JobDataDeleteFileFilter(String[] jobNames) {
    this.jobNames = jobNames;
  }

  /** Get the instance
    *
    * @param jobNames The list of jobs not to delete
    *
    * @return The instance
    */
  public static synchronized JobDataDeleteFileFilter getInstance(
                                                     String[] jobNames) {
    if (jobDataDeleteFileFilter == null) {
      jobDataDeleteFileFilter = new JobDataDeleteFileFilter(jobNames);
    }
    else {
      // The single instance is reused, and each call replaces its job list, so every holder of the
      // instance filters against the latest list.
      jobDataDeleteFileFilter.jobNames = jobNames;
    }
    return jobDataDeleteFileFilter;
  }

  /** Is the file an xml file that matches no job in the job list.
    *
    * @param dir The directory to look in
    * @param name The name of a file to look for
    *
    * @return <code>false</code> if the job list is empty, if the file is
    * not an xml file or if the name of the file refers to a job in the
    * job list, <code>true</code> otherwise
    *
    */
  public boolean accept(File dir, String name) {
    // With no jobs listed nothing is accepted, so no file is chosen for deletion.
    if ((jobNames == null) || (jobNames.length == 0)) {
      return false;
    }

    // Only ".xml" or ".XML" is matched, and the base name is everything before the first match.
    // For example, "job1.xml" gives "job1" and "a.xml.bak" gives "a".
    int pos = name.indexOf(".xml");
    if (pos == -1) {
      pos = name.indexOf(".XML");
    }
    if (pos == -1) {
      return false;
    }
    String jobDataFileName = name.substring(0, pos);

    // if the xml file has a job associated with it, then dont delete it
    for (int i=0; i<jobNames.length; i++) {
      if (jobDataFileName.equals(jobNames[i])) {
        return false;
      }
    }
    // xml file does not have a job associated with it, delete the file.
    return true;
  }
}
