package web.src.java.com.onyxgfx.server;

import java.util.Comparator;

/**
 * Orders jobs by status number, highest first, with status 11 placed after every other status. If
 * either object is not a JobObject the two compare as equal.
 */
public final class JobComparator implements Comparator {

  private static JobComparator jobComparator = null;

  private JobComparator() {
  }

  /**
   * Create or return the current instance (singleton) of this JobComparator
   *
   * @return the current instance
   */
  public static synchronized JobComparator getInstance() {
    // Created lazily on first use; the method is synchronized so only one instance is ever made.
    if (jobComparator == null) {
      jobComparator = new JobComparator();
    }
    return jobComparator;
  }

  /** Compare two objects by job status.
    * Keying off the <B>first</B> argument's status (the exception being status 11).
    *
    * @param o1
    * @param o2
    *
    * @return a negative integer, zero, or a positive integer as the
    *         <B>first</B> argument is less than, equal to, or greater
    *         than the second; zero if either is not a job.
    */
  public int compare(Object o1, Object o2) {
    if ((o1 instanceof JobObject) && (o2 instanceof JobObject)) {
      JobObject j1 = (JobObject) o1;
      JobObject j2 = (JobObject) o2;

      // Place busy jobs at the bottom of the list; two of them compare as equal.
      if (j1.getStatusNum() == JobObject.TYPE_BUSY)
        return (j2.getStatusNum() == JobObject.TYPE_BUSY) ? 0 : 1;
      if (j2.getStatusNum() == JobObject.TYPE_BUSY)
        return -1;

      // Higher status first
      if (j1.getStatusNum() > j2.getStatusNum())
        return -1;
      if (j1.getStatusNum() == j2.getStatusNum())
        return 0;
      return 1;
    }
    return 0;
  }
}
