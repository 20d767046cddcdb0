/*
 * Static gateway to the print server's autoserv configuration and the printer queues it lists.
 * getPrinters, getPrinterPaths and getWorkPaths read parallel arrays from a shared FParse tree.
 * getPrinterObjects pairs those arrays by index into PrinterObject instances, and the job,
 * job-name and cleanup methods all build on that printer list. The parsed tree is reused only
 * between openAutoServ() and close(); otherwise each read parses the file again and
 * getPrinterObjects drops the tree afterwards. Most public methods synchronize on the class, which
 * also guards the shared parser field.
 */
package web.src.java.com.onyxgfx.server;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import web.src.java.com.onyxgfx.util.Misc;
import web.src.java.com.onyxgfx.util.fparse.FParse;
import web.src.java.com.onyxgfx.util.localization.Localization;

public class OnyxServerObject {
    /**
     * Parsed autoserv tree; null until the first read and again after close().
     */
    private static FParse fparseAutoServ = null;
    /**
     * When true, openAutoServFile reuses the parsed tree instead of parsing again; openAutoServ
     * sets it and close() clears it.
     */
    private static boolean keepOpen = false;
    private static Locale locale = null;

    /**
     * Scans the raw autoserv file line by line instead of using the parsed tree. A line whose
     * quoted text equals printerName opens that printer's section. Inside that section, a line
     * containing "Inactive" returns false, and the next line containing "Name" returns true. A
     * missing file, the end of the file and a read error all return true, so a printer counts as
     * inactive only when the file marks it so.
     */
    public static synchronized boolean isPrinterActive(String printerName) {
        // Holds one line at a time; lines are assumed to be shorter than 1000 characters.
        char buf[] = new char[1000];
        int len = 0, b;
        String currentPrinter = null, s;
        FileReader fr;

        // 0 = not this printer
        // 1 = this printer
        int whatCheck = 0;

        try {
            fr = new FileReader(ServerPath.getInstance().getAutosrvPath());
        } catch (FileNotFoundException fnfe) {
            System.out.println(fnfe);
            return true;
        }

        b = 0;

        try {
            while (b != -1) {
                b = fr.read();
                // Lines end at '\r', and the next character is consumed as the '\n' of a CRLF
                // pair. A file with only '\n' endings is therefore read as a single line.
                if (b == '\r') {
                    b = fr.read();  // '\n'
                    s = new String(buf, 0, len);

                    if (whatCheck == 1) {
                        if (s.indexOf("Inactive") != -1) {
                            fr.close();
                            return false;
                        } else if (s.indexOf("Name") != -1) {
                            currentPrinter = findName(s);

                            if (whatCheck == 1) {
                                fr.close();
                                return true;
                            } else {
                                whatCheck = 0;
                            }
                        }
                    }

                    if (whatCheck == 0 && currentPrinter != null
                        && currentPrinter.equals(printerName)) {
                        whatCheck = 1;
                    }

                    if (currentPrinter == null) {
                        // Example: the line Name = "P1" with printerName P1 makes findName return
                        // P1, which switches the scan into the target section.
                        if (lineContainsPrinterName(s, printerName)) {
                            whatCheck = 1;
                        }
                    }

                    // Resets the buffer for the next line; neither '\r' nor '\n' ever enters it.
                    len = 0;
                } else {
                    buf[len++] = (char)b;
                }
            }
            fr.close();
        } catch (IOException ioe) {
            System.out.println(ioe);
        }

        return true;
    }

    /**
     * True only when the line has a non-empty quoted value that exactly equals pname.
     */
    private static boolean lineContainsPrinterName(String line, String pname) {
        String temp = findName(line);
        if (temp == null) {
            return false;
        } else if (temp.length() == 0) {
            return false;
        }
        return temp.equals(pname);
    }

    public static void setLocale(Locale l) {
        locale = l;
    }

    public static Locale getLocale() {
        return locale;
    }

    /**
     * Rebuilds the whole printer list and returns the first printer whose name equals pname, or
     * null. Inactive printers are never found, because getPrinterObjects leaves them out.
     */
    public static synchronized PrinterObject getPrinterObject(String pname, Localization localization) {
        PrinterObject[] po = getPrinterObjects(localization);
        if (po == null) return null;
        for (int i = 0; i < po.length; ++i) {
            if (po[i].getName().equals(pname)) {
                return po[i];
            }
        }
        return null;
    }

    public static synchronized PrinterObject[] getPrinterObjects() {
        // Uses a fresh Localization from PrinterObject instead of one supplied by the caller.
        return getPrinterObjects(PrinterObject.getNewLocalization());
    }

    public static synchronized PrinterObject getPrinterObject(String pname) {
        PrinterObject[] po = getPrinterObjects();
        if (po == null) return null;
        for (int i = 0; i < po.length; ++i) {
            if (po[i].getName().equals(pname)) {
                return po[i];
            }
        }
        return null;
    }

    /**
     * Reads Printers/Name, Queues/SrcDir and Queues/WorkDir and pairs them by index, so the name
     * and work-path arrays must be at least as long as the queue-path array. Returns only active
     * printers, or null when there are none or no queue paths.
     */
    public static synchronized PrinterObject[] getPrinterObjects(Localization localization) {
        String[] printers = getPrinters();
        String[] printerPaths = getPrinterPaths();
        String[] workPaths = getWorkPaths();

        // The three reads above share one parse; without keepOpen the tree is dropped here, so the
        // next call parses the file again.
        if (!keepOpen) {
            close();
        }

        Vector printerList = new Vector();
        for (int i = 0; printerPaths != null && i < printerPaths.length; ++i) {
            File printerPath = new File(printerPaths[i]);
            PrinterObject printerObject = new PrinterObject(printerPaths[i], printers[i], localization);
            // The printer number is the queue index, and inactive printers are counted too, so the
            // returned numbers can have gaps.
            printerObject.setPrinterNum(i);
            printerObject.setWorkPath(workPaths[i]);

            if (printerObject.getActive()) {
                printerList.add(printerObject);

                // Quick sets come from the queue directory. An Info directory directly inside it
                // adds the localized Default set, and any other subdirectory that holds its own
                // Info directory adds a set named after itself. Example: children Info,
                // Glossy/Info and Tmp give Default and Glossy.
                String[] children = printerPath.list();
                for (int j = 0; children != null && j < children.length; ++j) {
                    File temp = new File(printerPaths[i], children[j]);
                    if (temp.isDirectory()) {
                        if (temp.getName().equals("Info")) {
                            printerObject.addQuickSet(localization.getText("Default"));
                        } else {
                            File tempInfo = new File(printerPaths[i], children[j] + File.separator + "Info");
                            if (tempInfo.isDirectory() && tempInfo.exists()) {
                                printerObject.addQuickSet(temp.getName());
                            }
                        }
                    }
                }
            }
        }

        if (printerList == null || printerList.size() == 0) {
            return null;
        }
        return (PrinterObject[])printerList.toArray(new PrinterObject[printerList.size()]);
    }

    /**
     * Switches each printer's set file through PrinterObject; a null array or a null element
     * throws NullPointerException.
     */
    public static void setPrinterSetFilesOpen(PrinterObject[] printers) {
        for (int i = 0; i < printers.length; ++i) {
            printers[i].setPrinterSetFileOpen();
        }
    }

    public static void setPrinterSetFilesClose(PrinterObject[] printers) {
        for (int i = 0; i < printers.length; ++i) {
            printers[i].setPrinterSetFileClose();
        }
    }

    /**
     * Concatenates the jobs of every active printer in printer order, without sorting. Returns
     * null when there are no printers or no jobs.
     */
    public static synchronized JobObject[] getAllJobs() {
    	PrinterObject[] printerObjects = getPrinterObjects();
		JobObject[] jobObjects;
    	if (printerObjects == null || printerObjects.length == 0) {
			return null;
		}
		Vector allJobs = new Vector();
		for (int i = 0; i < printerObjects.length; ++i) {
			jobObjects = printerObjects[i].getJobs();
			if (jobObjects != null) {
                allJobs.addAll(Arrays.asList(jobObjects));
			}
		}
		if (allJobs.size() == 0) {
			return null;
		}
		jobObjects = (JobObject[])(allJobs.toArray(
			new JobObject[allJobs.size()]
		));
		return jobObjects;
    }

    public static synchronized JobObject[] getAllJobs(Localization localization) {
        return getAllJobsFromPrinters(getPrinterObjects(localization));
    }

    /**
     * Same merge as getAllJobs, but over printers the caller supplies, so the caller decides which
     * printers and which localization are used.
     */
    public static synchronized JobObject[] getAllJobsFromPrinters(PrinterObject[] printerObjects) {
        if (printerObjects == null || printerObjects.length == 0) {
            return null;
        }

        Vector allJobs = new Vector();
        JobObject[] jobObjects;
        for (int i = 0; i < printerObjects.length; ++i) {
            jobObjects = printerObjects[i].getJobs();

            if (jobObjects != null) {
                allJobs.addAll(Arrays.asList(jobObjects));
            }
        }

        if (allJobs.size() == 0) {
            return null;
        }

        jobObjects = (JobObject[])(allJobs.toArray(
            new JobObject[allJobs.size()]
        ));

        return jobObjects;
    }

    /**
     * Collects job names from each active printer's work directory. Duplicate names across
     * printers are kept, and the result is null when no names are found.
     */
    public static synchronized String[] getAllJobNamesFromPrinters(Localization localization) {
        PrinterObject[] printerObjects = getPrinterObjects(localization);
        if (printerObjects == null || printerObjects.length == 0) {
            return null;
        }

        Vector jobNames = null;
        for (int i = 0; i < printerObjects.length; ++i) {
            String[] temp = printerObjects[i].getWorkDirJobNames();
            if (temp != null) {
                if (jobNames == null) {
                    jobNames = new Vector();
                }
                jobNames.addAll(Arrays.asList(temp));
            }
        }

        if (jobNames != null && jobNames.size() != 0) {
            return (String[])jobNames.toArray(new String[jobNames.size()]);
        } else {
            return null;
        }
    }

    public static synchronized String[] getAllJobNamesFromPrinters() {
        return getAllJobNamesFromPrinters(PrinterObject.getNewLocalization());
    }

    /**
     * Keeps the jobs whose active flag equals activeCheck, in input order. A null input, an empty
     * input and no match all return null.
     */
    private static synchronized JobObject[] findJobsInArray(JobObject[] jobs, boolean activeCheck) {
        if (jobs == null || jobs.length == 0) {
            return null;
        }

        Vector temp = null;
        for (int i = 0; i < jobs.length; ++i) {
            if (jobs[i].getActive() == activeCheck) {
                if (temp == null) {
                    temp = new Vector();
                }
                temp.add(jobs[i]);
            }
        }

        if (temp == null || temp.size() == 0) {
            return null;
        }

        return (JobObject[])temp.toArray(new JobObject[temp.size()]);
    }

    public static synchronized JobObject[] findActiveJobsInArray(JobObject[] jobs) {
        return findJobsInArray(jobs, true);
    }

    public static synchronized JobObject[] findInActiveJobsInArray(JobObject[] jobs) {
        return findJobsInArray(jobs, false);
    }

    /**
     * Keeps the jobs whose ripping-or-waiting flag equals rippingFlag, in input order; returns
     * null when there is no input or no match.
     */
    private static synchronized JobObject[] findJobsWithRippingFlag(JobObject[] jobs, boolean rippingFlag) {
        if (jobs == null || jobs.length == 0) {
            return null;
        }

        Vector temp = null;
        for (int i = 0; i < jobs.length; ++i) {
            if (jobs[i].getRippingOrWaitRipping() == rippingFlag) {
                if (temp == null) {
                    temp = new Vector();
                }
                temp.add(jobs[i]);
            }
        }

        if (temp == null || temp.size() == 0) {
            return null;
        }

        return (JobObject[])temp.toArray(new JobObject[temp.size()]);
    }

    /**
     * Returns the input array itself when it holds only ripping jobs or only non-ripping jobs, so
     * that case is neither copied nor sorted. Otherwise, non-ripping jobs are placed before
     * ripping ones and the result is sorted by JobComparator. Arrays.sort on objects is stable, so
     * jobs the comparator ranks equal keep that grouping.
     */
    public static synchronized JobObject[] putRippingJobsAtEnd(JobObject[] jobs) {
        if (jobs == null || jobs.length == 0) {
            return null;
        }

        JobObject[] rippingJobsArray = findRippingOrWaitRippingJobs(jobs);

        if (rippingJobsArray == null || rippingJobsArray.length == 0) {
            return jobs;
        }

        JobObject[] notRippingJobsArray = findNotRippingOrWaitRippingJobs(jobs);

        if (notRippingJobsArray == null || notRippingJobsArray.length == 0) {
            return jobs;
        }

        List jobsList = Arrays.asList(Misc.combineArrays(notRippingJobsArray, rippingJobsArray));

        JobObject[] temp = (JobObject[])(jobsList.toArray(new JobObject[jobsList.size()]));

        Arrays.sort(temp, JobComparator.getInstance());

        return temp;
    }

    public static synchronized JobObject[] findRippingOrWaitRippingJobs(JobObject[] jobs) {
        return findJobsWithRippingFlag(jobs, true);
    }

    public static synchronized JobObject[] findNotRippingOrWaitRippingJobs(JobObject[] jobs) {
        return findJobsWithRippingFlag(jobs, false);
    }

    /**
     * Like getAllJobs, but takes only each printer's active jobs and sorts the merged array with
     * JobComparator.
     */
    public static synchronized JobObject[] getAllActiveJobs(Localization localization) {
    	Vector allJobs = new Vector();
    	PrinterObject[] printerObjects = getPrinterObjects(localization);
    	if (printerObjects == null) return null;

    	JobObject[] jobObjects;
    	for (int i = 0; i < printerObjects.length; ++i) {
    		jobObjects = printerObjects[i].getActiveJobs();
		if (jobObjects != null) {
            allJobs.addAll(Arrays.asList(jobObjects));
    		}
    	}

    	if (allJobs.size() == 0) return null;

    	jobObjects = (JobObject[])(allJobs.toArray(new JobObject[0]));

    	Arrays.sort(jobObjects, JobComparator.getInstance());

    	return jobObjects;
    }

    /**
     * Inactive-job counterpart of getAllActiveJobs, sorted the same way.
     */
    public static synchronized JobObject[] getAllInActiveJobs(Localization localization) {
    	Vector allJobs = new Vector();
    	PrinterObject[] printerObjects = getPrinterObjects(localization);
    	if (printerObjects == null) return null;

    	JobObject[] jobObjects;
    	for (int i = 0; i < printerObjects.length; ++i) {
    		jobObjects = printerObjects[i].getInActiveJobs();
		if (jobObjects != null) {
            allJobs.addAll(Arrays.asList(jobObjects));
    		}
    	}

    	if (allJobs.size() == 0) return null;

    	jobObjects = (JobObject[])(allJobs.toArray(new JobObject[0]));

    	Arrays.sort(jobObjects, JobComparator.getInstance());

    	return jobObjects;
    }

    /**
     * Same as the Localization overload, but getPrinterObjects() supplies a fresh Localization.
     */
    public static synchronized JobObject[] getAllInActiveJobs() {
    	Vector allJobs = new Vector();
    	PrinterObject[] printerObjects = getPrinterObjects();
    	if (printerObjects == null) return null;

    	JobObject[] jobObjects;
    	for (int i = 0; i < printerObjects.length; ++i) {
    		jobObjects = printerObjects[i].getInActiveJobs();
		if (jobObjects != null) {
            allJobs.addAll(Arrays.asList(jobObjects));
    		}
    	}

    	if (allJobs.size() == 0) return null;

    	jobObjects = (JobObject[])(allJobs.toArray(new JobObject[0]));

    	Arrays.sort(jobObjects, JobComparator.getInstance());

    	return jobObjects;
    }

    /**
     * Returns the text between the first and the last double quote. Example: Name = "P1" gives P1;
     * a line with one quote or none gives null, and two adjacent quotes give an empty string.
     */
    private static String findName(String line) {
        if (line == null || line.length() == 0) {
            return null;
        }

        int first = line.indexOf('"');
        int last = line.lastIndexOf('"');

        if (first == -1 || last == -1 || last <= first) {
            return null;
        } else {
            return line.substring(first+1, last);
        }
    }

    /********************
     AutoServ
     *******************/

    private static synchronized void openAutoServFile() {
        // With keepOpen set, an already parsed tree is reused; otherwise the file is parsed again
        // on every call.
        if (fparseAutoServ != null && keepOpen) return;

        fparseAutoServ = new FParse(ServerPath.getInstance().getAutosrvPath());

        try {
            fparseAutoServ.open();
        } catch (FileNotFoundException fnfe) {
            System.out.println("File not found.\n"+fnfe.getMessage());
            fnfe.printStackTrace();
            return;
        }

        fparseAutoServ.createTree();

        // Without keepOpen the file is closed at once, and only the in-memory tree remains.
        if (!keepOpen) fparseAutoServ.close();
    }

    /**
     * Also clears keepOpen, so the next read parses the file again and then closes it.
     */
    public static synchronized void close() {
        if (fparseAutoServ != null) fparseAutoServ.close();
        fparseAutoServ = null;
        keepOpen = false;
    }

    /**
     * Only sets the flag; the next read opens the file and keeps it open until close().
     */
    public static void openAutoServ() {
        keepOpen = true;
    }

    public static boolean getOpen() {
        return keepOpen;
    }

    public static synchronized String[] getPrinters() {
        openAutoServFile();
        return fparseAutoServ.getStrings(new String[] {"Printers", "Name"});
    }

    public static synchronized String[] getPrinterPaths() {
        openAutoServFile();
        return fparseAutoServ.getStrings(new String[] {"Queues", "SrcDir"});
    }

    public static synchronized String[] getWorkPaths() {
        openAutoServFile();
        return fparseAutoServ.getStrings(new String[] {"Queues", "WorkDir"});
    }

    /**
     * Falls back to 0 when DisplayMode is absent; the stored number is truncated, so 1.9 gives 1.
     */
    public static synchronized int getDisplayValue() {
        openAutoServFile();
        Double x = fparseAutoServ.getValue("DisplayMode");
        if (x == null) {
            return 0;
        } else {
            return x.intValue();
        }
    }

    /**
     * Precision defaults to 2 when absent and is truncated the same way.
     */
    public static synchronized int getPrecision() {
        openAutoServFile();
        Double x = fparseAutoServ.getValue("Precision");
        if (x == null) {
            return 2;
        } else {
            return x.intValue();
        }
    }

    public static synchronized File getInputDir() {
        return new File(ServerPath.getInstance().getInputDir());
    }

    public static synchronized File getOnxDir() {
        return new File(ServerPath.getInstance().getOnxDir());
    }

    public static synchronized void cleanPreviews() {
        cleanPreviews(getAllJobNamesFromPrinters());
    }

    /**
     * Deletes preview images in the job data directory that belong to none of the listed jobs,
     * using PreviewDeleteFileFilter. With a null or empty job list the filter accepts nothing, so
     * nothing is deleted. listFiles returns null when the directory is missing or unreadable.
     */
    public static synchronized void cleanPreviews(String[] jobNames) {
        File previewDir = new File(ServerPath.getInstance().getJobDataDir());

        File[] previews = previewDir.listFiles(
            PreviewDeleteFileFilter.getInstance(jobNames)
        );

        if (previews == null) {
            return;
        }

        for (int i = 0; i < previews.length; ++i) {
            // A failed deletion is ignored, because File.delete returns false instead of throwing.
            previews[i].delete();
        }
    }

    public static synchronized void cleanJobData() {
        cleanJobData(getAllJobNamesFromPrinters());
    }

    /**
     * Same flow as cleanPreviews, except that JobDataDeleteFileFilter chooses the files to delete.
     */
    public static synchronized void cleanJobData(String[] jobNames) {
        File jobDataDir = new File(ServerPath.getInstance().getJobDataDir());

        File[] previews = jobDataDir.listFiles(
            JobDataDeleteFileFilter.getInstance(jobNames)
        );

        if (previews == null) {
            return;
        }

        for (int i = 0; i < previews.length; ++i) {
            previews[i].delete();
        }
    }
}
