/*
 * Wraps one printer for the web UI: it builds localized label arrays, binds to a PrinterData
 * record shared by every PrinterObject with the same printer name, and reads status, media, page
 * size, placement and start-print settings from that record. Job, media and configuration lists
 * are loaded lazily on first request, and createJobs fills all three for a batch of printers.
 * Configurations are derived from media entries whose bracketed suffix names a configuration.
 * getWebUIStrings assembles one display row whose positions follow the order of statusFields.
 */
package web.src.java.com.onyxgfx.server;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import web.src.java.com.onyxgfx.util.Misc;
import web.src.java.com.onyxgfx.util.localization.Localization;
import web.src.java.com.onyxgfx.util.webutils.EncodingUtils;

public class PrinterObject extends OnxObject {
    private String printerName;
    private Vector quickSetList;
    private String currentMedia;
    private String[] medias;
    private String[] configurations;
    private String status;
    private String printerPath;
    private String workPath;
    private String pageSize;
    private int printerNum;
    private PrinterData printerData;
    private List jobList;
    private boolean active;
    /**
     * Static, so every init overwrites it with labels in the latest object's localization, and
     * getStatusFields returns whichever set was written last.
     */
    private static String[] statusFields;
    private String[] startPrintFields;
    private String[] placementFields;
    /**
     * Registry of PrinterData records, one per printer name, created lazily and only read or grown
     * under the PrinterObject class lock in init.
     */
    private static Vector dataList = null;

    public PrinterObject(String printerDir, String printerName, Localization localization) {
        super(localization);
        init(printerDir, printerName);
    }

    public PrinterObject(String printerName, Localization localization) {
        this(OnyxServerObject.getInputDir() + File.separator + printerName, printerName, localization);
    }

    /**
     * Skips init, so printerData, quickSetList and jobList stay null; only members that do not
     * touch them can be used on such an instance.
     */
    public PrinterObject(Localization localization) {
        super(localization);
    }
    
    /**
     * Builds the printer path from the server input directory plus the name, as the two-argument
     * localized constructor does.
     */
    public PrinterObject(String printerName, String jobDataDir) {
        super(jobDataDir);
        init(OnyxServerObject.getInputDir()+ File.separator + printerName, printerName);
    }

    public Localization getLocalization() {
        return this.localization;
    }
    
    public static Localization getNewLocalization() {
        return new Localization(Locale.getDefault(), "WebUIStringTable");               
    }


    /**
     * Labels are built first, then name and path are stored before the shared-record lookup,
     * because the lookup matches on printerName and a new PrinterData is built from printerPath.
     */
    private void init(String printerPath, String printerName) {
        Vector statusFieldsVec = new Vector();
        Vector startPrintFieldsVec = new Vector();
        Vector placementFieldsVec = new Vector();
        this.quickSetList = new Vector();
        this.jobList = new Vector();
        statusFieldsVec.add(this.localization.getText("Printer"));
        statusFieldsVec.add(this.localization.getText("Status"));
        statusFieldsVec.add(this.localization.getText("Media"));
        statusFieldsVec.add(this.localization.getText("PageSize"));
        statusFieldsVec.add(this.localization.getText("Placement"));
        statusFieldsVec.add(this.localization.getText("StartPrint"));
        statusFields = (String[]) statusFieldsVec.toArray(new String[0]);
        startPrintFieldsVec.add(this.localization.getText("AutomaticallyStartPrinting"));
        startPrintFieldsVec.add(this.localization.getText("Time"));
        startPrintFieldsVec.add(this.localization.getText("Area"));
        startPrintFieldsVec.add(this.localization.getText("TimeOrArea"));
        startPrintFieldsVec.add(this.localization.getText("Manual"));
        this.startPrintFields = (String[]) startPrintFieldsVec.toArray(new String[0]);
        placementFieldsVec.add(this.localization.getText("PrintJobsIndividually"));
        placementFieldsVec.add(this.localization.getText("GroupJobsTogether"));
        placementFieldsVec.add(this.localization.getText("ConserveMedia"));
        placementFieldsVec.add(this.localization.getText("FotobaCutterMarks"));
        this.placementFields = (String[]) placementFieldsVec.toArray(new String[0]);
        setPrinterName(printerName);
        this.active = true;
        setPrinterPath(printerPath);
        // PrinterData instances are shared between all objects for the same printer name, so the
        // lookup and the add are one step for concurrent requests.
        synchronized (PrinterObject.class) {
            if (dataList == null) {
                dataList = new Vector();
            }
            this.printerData = findPrinterData(this.printerName);
            if (this.printerData == null) {
                this.printerData = new PrinterData(this.printerPath, this.printerName);
                dataList.add(this.printerData);
            }
        }
        // Runs on every construction outside the lock, so a reused shared record is reset to this
        // object's path and name each time.
        this.printerData.resetData(this.printerPath, this.printerName);
    }

    public void setPrinterSetFileOpen() {
        this.printerData.setSetFileOpen();
    }

    public void setPrinterSetFileClose() {
        this.printerData.setSetFileClosed();
    }

    /**
     * Media must be loaded before configurations, because createConfigurationList derives its list
     * from the medias field and sets configurations to null when medias is still null.
     */
    public static void createJobs(PrinterObject[] printers) {
        for (int x = 0; x < printers.length; x++) {
            PrinterObject printer = printers[x];
            printer.createJobList();
            printer.createMediaList();
            printer.createConfigurationList();
        }
    }

    /**
     * Linear scan with case-sensitive equals; the first record with a matching name wins, and
     * callers in init hold the class lock.
     */
    private PrinterData findPrinterData(String name) {
        if (dataList == null) {
            return null;
        }
        for (int x = 0; x < dataList.size(); x++) {
            PrinterData data = (PrinterData) dataList.get(x);
            if (data.getName().equals(name)) {
                return data;
            }
        }
        return null;
    }

    public String getName() {
        return this.printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public String[] getQuickSets() {
        return (String[]) this.quickSetList.toArray(new String[this.quickSetList.size()]);
    }

    public void addQuickSet(String quickSet) {
        this.quickSetList.add(quickSet);
    }

    public void setPrinterPath(String printerPath) {
        this.printerPath = printerPath;
    }

    public String getPrinterPath() {
        return Misc.denormalizePath(this.printerPath);
    }

    /**
     * Also pushes the path into the shared PrinterData, so other objects for the same printer name
     * see it through that record.
     */
    public void setWorkPath(String workPath) {
        this.workPath = workPath;
        this.printerData.setWorkPath(this.workPath);
    }

    public String getWorkPath() {
        return this.workPath;
    }

    public PrinterData getPrinterData() {
        return this.printerData;
    }

    /**
     * The job list is reloaded only while it is null or empty, so a non-empty list is reused on
     * later calls. Returns null, not an empty array, when no jobs load; otherwise the jobs sorted
     * by JobComparator.
     */
    public JobObject[] getJobs() {
        if (this.jobList == null || this.jobList.size() == 0) {
            createJobList();
        }
        if (this.jobList == null || this.jobList.size() == 0) {
            return null;
        }
        JobObject[] jobs = (JobObject[]) this.jobList.toArray(new JobObject[0]);
        Arrays.sort(jobs, JobComparator.getInstance());
        return jobs;
    }

    /**
     * Same lazy load as getJobs, then keeps jobs whose active flag equals the argument; returns
     * null both when nothing loads and when no job matches.
     */
    private Vector getJobList(boolean active) {
        if (this.jobList == null || this.jobList.size() == 0) {
            createJobList();
        }
        if (this.jobList == null || this.jobList.size() == 0) {
            return null;
        }
        Vector tmpVec = new Vector();
        for (int x = 0; x < this.jobList.size(); x++) {
            JobObject job = (JobObject) this.jobList.get(x);
            if (job.getActive() == active) {
                tmpVec.add(job);
            }
        }
        if (tmpVec.size() <= 0) {
            return null;
        }
        return tmpVec;
    }

    public JobObject[] getActiveJobs() {
        Vector tmpVec = getJobList(true);
        if (tmpVec == null) {
            return null;
        }
        JobObject[] jobs = (JobObject[]) tmpVec.toArray(new JobObject[0]);
        Arrays.sort(jobs, JobComparator.getInstance());
        return jobs;
    }

    public JobObject[] getInActiveJobs() {
        Vector tmpVec = getJobList(false);
        if (tmpVec == null) {
            return null;
        }
        JobObject[] jobs = (JobObject[]) tmpVec.toArray(new JobObject[0]);
        Arrays.sort(jobs, JobComparator.getInstance());
        return jobs;
    }

    public String getCurrentMedia() {
        // Media is re-read from the shared record on every call, unlike page size, which is kept
        // once it is non-null.
        setCurrentMedia();
        return this.currentMedia;
    }

    private void setCurrentMedia() {
        this.currentMedia = this.printerData.getCurrentMedia();
    }

    private void createMediaList() {
        this.medias = this.printerData.getMediaList();
    }

    public String[] getMedias() {
        if (this.medias == null) {
            createMediaList();
        }
        return this.medias;
    }

    /**
     * When medias has not been loaded yet, createConfigurationList leaves this null, so it returns
     * null until getMedias or createJobs has run; a null result is retried on each call.
     */
    public String[] getConfigurations() {
        if (this.configurations == null) {
            createConfigurationList();
        }
        return this.configurations;
    }

    public String getStatus() {
        setStatus();
        return this.status;
    }

    public boolean getPrinting() {
        return this.printerData.getPrinting();
    }

    public String getPageSize() {
        if (this.pageSize == null) {
            setPageSize();
        }
        return this.pageSize;
    }

    private void setPageSize() {
        this.pageSize = this.printerData.getPageSize();
    }

    public String[] getPageSizeWidthStrings() {
        return this.printerData.getPageSizeWidthStrings();
    }

    public String[] getPageSizeHeightStrings() {
        return this.printerData.getPageSizeHeightStrings();
    }

    public double[] getPageSizeHeightValues() {
        return this.printerData.getPageSizeHeightValues();
    }

    public double[] getPageSizeWidthValues() {
        return this.printerData.getPageSizeWidthsValues();
    }

    public String[] getPageSizeNames() {
        return this.printerData.getPageSizeNames();
    }

    public String[][] getPageSizeStrings() {
        return this.printerData.getPageSizeStrings();
    }

    /**
     * Checks run in priority order: offline beats uninitialized, which beats printing, then
     * nesting; only when none holds is the printer reported idle.
     */
    public void setStatus() {
        if (this.printerData.getOffline()) {
            this.status = this.localization.getText("Offline");
        } else if (this.printerData.getUninitialized()) {
            this.status = this.localization.getText("Uninitialized");
        } else if (this.printerData.getPrinting()) {
            this.status = this.localization.getText("Printing");
        } else if (this.printerData.getNesting()) {
            this.status = this.localization.getText("Nesting");
        } else {
            this.status = this.localization.getText("Idle");
        }
    }

    /**
     * Returns the text between the first '[' and the last character, assuming the string ends in
     * ']': "Glossy [Fine]" gives "Fine", "Glossy" gives null, and "Glossy []" gives an empty
     * string that callers drop.
     */
    public static String getConfigFromMedia(String string) {
        int br = string.indexOf("[");
        if (br == -1) {
            return null;
        }
        return string.substring(br + 1, string.length() - 1);
    }

    /**
     * Strips the bracketed suffix and one preceding space: both "Glossy [Fine]" and "Glossy[Fine]"
     * give "Glossy", and a name without '[' is returned unchanged.
     */
    public static String getShortMedia(String string) {
        int br = string.indexOf("[");
        if (br == -1) {
            return string;
        }
        String shortMedia;
        if (string.charAt(br - 1) == ' ') {
            shortMedia = string.substring(0, br - 1);
        } else {
            shortMedia = string.substring(0, br);
        }
        return shortMedia;
    }

    public String[] getShortMedias() {
        if (this.medias == null) {
            createMediaList();
        }
        String[] shortMedias = new String[this.medias.length];
        for (int x = 0; x < this.medias.length; x++) {
            shortMedias[x] = getShortMedia(this.medias[x]);
        }
        return shortMedias;
    }

    /**
     * Keeps duplicates and order, one entry per media with a non-empty configuration; entries
     * without brackets map to the localized "Standard". Example: ["A [X]", "B", "C []"] gives
     * ["X", "Standard"].
     */
    public String[] getConfigurationsFromMedias(String[] medias) {
        if (medias == null) {
            return null;
        }
        Vector tmpVec = new Vector();
        for (int x = 0; x < medias.length; x++) {
            String config = getConfigFromMedia(medias[x]);
            if (config == null) {
                config = this.localization.getText("Standard");
            }
            if (config.length() > 0) {
                tmpVec.add(config);
            }
        }
        return (String[]) tmpVec.toArray(new String[0]);
    }

    /**
     * Converts the fresh array from getConfigurationsFromMedias in place, so the caller's medias
     * array is not changed.
     */
    public String[] getConfigurationsFromMediasAscii(String[] medias) {
        String[] configurations = getConfigurationsFromMedias(medias);
        if (configurations == null) {
            return null;
        }
        for (int x = 0; x < configurations.length; x++) {
            configurations[x] = EncodingUtils.utfToAscii(configurations[x]);
        }
        return configurations;
    }

    /**
     * Unlike getConfigurationsFromMedias this removes duplicates and falls back to a single
     * "Standard" when nothing remains: ["A [X]", "B [X]", "C"] gives ["X", "Standard"], and ["C
     * []"] gives ["Standard"].
     */
    private void createConfigurationList() {
        if (this.medias == null) {
            this.configurations = null;
            return;
        }
        Vector tmpVec = new Vector();
        for (int x = 0; x < this.medias.length; x++) {
            String config = getConfigFromMedia(this.medias[x]);
            if (config == null) {
                config = this.localization.getText("Standard");
            }
            if (config.length() > 0 && !tmpVec.contains(config)) {
                tmpVec.add(config);
            }
        }
        if (tmpVec.size() == 0) {
            tmpVec.add(this.localization.getText("Standard"));
        }
        this.configurations = (String[]) tmpVec.toArray(new String[0]);
    }

    /**
     * Loading is bracketed by open and close on the shared record, and the loaded job names are
     * pushed back into it, with null standing for no jobs.
     */
    private void createJobList() {
        this.printerData.open();
        this.jobList = this.printerData.loadJobs(this, this.localization);
        if (this.jobList == null || this.jobList.size() <= 0) {
            this.printerData.setJobNames(null);
        } else {
            String[] jobNames = new String[this.jobList.size()];
            for (int x = 0; x < this.jobList.size(); x++) {
                jobNames[x] = ((JobObject) this.jobList.get(x)).getName();
            }
            this.printerData.setJobNames(jobNames);
        }
        this.printerData.close();
    }

    public String[] getWorkDirJobNames() {
        return this.printerData.getWorkDirJobFileNames();
    }

    public String getFirstJobNameReadyToPrint() {
        return this.printerData.getFirstJobNameReadyToPrint();
    }

    public static String[] getStatusFields() {
        return statusFields;
    }

    /**
     * The stored value's integer part indexes the localized placement labels, so 2.0 selects the
     * "ConserveMedia" text; a missing or too-large value yields the localized "???".
     */
    public String getPlacement() {
        Double placementDouble = this.printerData.getPlacement();
        if (placementDouble != null && placementDouble.intValue() <= this.placementFields.length - 1) {
            return this.placementFields[placementDouble.intValue()];
        }
        return this.localization.getText("???");
    }

    /**
     * Same indexing as getPlacement, so 4.0 selects "Manual", but a missing or too-large value
     * falls back to the first label, automatic start, rather than "???".
     */
    public String getStartPrint() {
        Double startPrintDouble = this.printerData.getStartPrint();
        if (startPrintDouble != null && startPrintDouble.intValue() <= this.startPrintFields.length - 1) {
            return this.startPrintFields[startPrintDouble.intValue()];
        }
        return this.startPrintFields[0];
    }

    /**
     * The array length follows statusFields (six labels from init), and each slot matches the
     * label order there. Status is read before the set file is marked open; media, page size,
     * placement and start print are read while it is open.
     */
    public String[] getWebUIStrings() {
        String[] fields = new String[statusFields.length];
        fields[0] = getName();
        fields[1] = getStatus();
        this.printerData.setSetFileOpen();
        fields[2] = getCurrentMedia();
        fields[3] = getPageSize();
        fields[4] = getPlacement();
        fields[5] = getStartPrint();
        this.printerData.setSetFileClosed();
        return fields;
    }

    /**
     * Example: a printer "P1" with quick sets "a" and "b" gives "Printer: P1 Quicksets: a b".
     */
    public String toString() {
        String text = "Printer: " + getName() + " Quicksets:";
        for (int i = 0; i < this.quickSetList.size(); i++) {
            text = text + " " + this.quickSetList.get(i);
        }
        return text;
    }

    public void setPrinterNum(int printerNum) {
        this.printerNum = printerNum;
    }

    public int getPrinterNum() {
        return this.printerNum;
    }

    /**
     * Asks the server on every call and caches the answer in active, so the field only reflects
     * the last query.
     */
    public boolean getActive() {
        this.active = OnyxServerObject.isPrinterActive(getName());
        return this.active;
    }

    public String getQInfoFilePath() {
        return this.printerData.getQInfoFilePath();
    }
}
