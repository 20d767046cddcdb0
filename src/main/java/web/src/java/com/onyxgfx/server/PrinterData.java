package web.src.java.com.onyxgfx.server;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import web.src.java.com.onyxgfx.util.fparse.FParse;
import web.src.java.com.onyxgfx.util.localization.Localization;
import web.src.java.com.onyxgfx.util.xml.JobLoader;
import web.src.java.com.onyxgfx.util.xml.QueueInfoXMLParser;
import web.src.java.com.onyxgfx.util.xml.XMLParser;

/**
 * Purpose  :  Holds Data for a Printer.
 * Input    : printerPath = the directory of the printer.
 *            printerName = the name used for the printer's configuration files.
 */

class PrinterData {
    /** The name of the printer */
    private String printerName = null;
    /** The path to the printer's .Offline marker file */
    private String offlineFilePath = null;
    /** The path to the printer's .Set file */
    private String setFilePath = null;
    /** The path to the printer info file */
    private String infoFileXMLPath = null;
    /** The path to the server info file */
    private String serverFilePath = null;
    /** The printer directory */
    private String printerPath = null;
    /** The path to the queue info files */
    private String qInfoFilePath = null;
    /** The path of the work directory */
    private String workPath = null;
    /** The queue file parser used to query values */
    private QueueInfoXMLParser parserQInfo = null;
    /**Flag to see if the queue info file is open*/
    private boolean qInfoOpen = false;
    /**The list of job names in the work directory*/
    private String[] jobNames;
    /**The F parse for the settings file */
    private FParse settingsFparse;
    /** Flag reflecting whether the .set file is open or not by the printer being queried.  */
    private boolean setFileOpen= false;
    /** The flag to lock the queue file, in use or not */
    private boolean locked = false;

    /**
     * Constructor
     */
    public PrinterData(String printerPath, String printerName) {
        resetData(printerPath, printerName);
    }

    /**
     * Sets any file paths that are not set yet.
     */
    private void setFilePaths() {
        setOfflineFilePath(false);
        setSetFilePath(false);
        setPrinterInfoFilePath(false);
        setServerInfoPath(false);
        setQueueInfoPath(false);
    }

    /**
     * Resets the settings with a new printer
     * @param printerPath String  : the directory of the printer
     * @param printerName String  : the name of the printer
     */
    public void resetData(String printerPath, String printerName) {
        this.printerPath = printerPath;
        this.printerName = printerName;

        // Forcing every path, and dropping the parsed files even while they are flagged open, makes
        // a reused object point only at the new printer's files. Without it, the paths and values
        // of the previous printer would remain.
        settingsFparse = null;
        parserQInfo = null;
        setOfflineFilePath(true);
        setSetFilePath(true);
        setPrinterInfoFilePath(true);
        setServerInfoPath(true);
        setQueueInfoPath(true);
    }

    /**
     *  Purpose  :  Sets the path of the queue info file.
     */
    private void setQueueInfoPath(boolean forced) {
        try {
            if (qInfoFilePath == null || forced) {
                // The paths are built with the platform separator. getCanonicalPath then turns them
                // into an absolute form.
                qInfoFilePath = printerPath + File.separator + "Info" + File.separator + "QueueXML.info";	//Queue
                qInfoFilePath = new File(qInfoFilePath).getCanonicalPath();
            }
        }
        catch ( IOException ex ) { ex.printStackTrace(); }
    }

    /**
     *  Purpose  :  Sets the path of the server info file, or null if it doesn't exist.
     */
    private void setServerInfoPath(boolean forced) {
        try {
            if (serverFilePath == null || forced) {
                serverFilePath = printerPath + File.separator + "Info" + File.separator + "Server.Info";
                File qFile = new File(this.serverFilePath);
                // The path is kept only if the file exists, and is set to null otherwise.
                // getUninitialized relies on this null.
                if(qFile.exists()) {
                    this.serverFilePath = qFile.getCanonicalPath();
                } else {
                    this.serverFilePath = null;
                }
            }
        }
        catch ( IOException ex ) { ex.printStackTrace(); }
    }

    /**
     *  Purpose  :  Sets the path of the printer info file.
     */
    private void setPrinterInfoFilePath(boolean forced) {
        try {
            if (infoFileXMLPath == null || forced) {
                infoFileXMLPath = printerPath + File.separator + "Info" + File.separator + "PrinterXML.Info";
                infoFileXMLPath = new File(infoFileXMLPath).getCanonicalPath();
            }
        }
        catch ( IOException ex ) { ex.printStackTrace(); }
    }

    /**
     *  Purpose  :  Sets the path of the printer's .Set file.
     */
    private void setSetFilePath(boolean forced) {
        ServerPath serverPath = ServerPath.getInstance();
        try {
            if (setFilePath == null || forced) {
                setFilePath = serverPath.getCfgDir() + File.separator + printerName + ".Set";
                setFilePath = new File(setFilePath).getCanonicalPath();
            }
        }
        catch ( IOException ex ) { ex.printStackTrace(); }
    }

    /**
     *  Purpose  :  Sets the path of the printer's .Offline file.
     */
    private void setOfflineFilePath(boolean forced) {
        ServerPath serverPath = ServerPath.getInstance();
        try {
            if (offlineFilePath == null || forced) {
                offlineFilePath = serverPath.getCfgDir() + File.separator + 	printerName + ".Offline";
                offlineFilePath = new File(offlineFilePath).getCanonicalPath();
            }
        }
        catch ( IOException ex ) { ex.printStackTrace(); }
    }

    /**
     * An accessor function to get the printer name
     * @return String
     */
    public String getName() { return printerName;}

    /**
     * An accessor function to get the queue info file path
     * @return String
     */
    public String getQInfoFilePath() { return qInfoFilePath; }

    /**
     * A mutator function to set the job names.
     * @param jobNames String[] - the job names.
     */
    public void setJobNames(String [] jobNames) { this.jobNames = jobNames; }

    /**
     * A mutator function to set the work path.
     * @param workpath String - the work path.
     * @return void
     */
    public void setWorkPath(String workpath) { this.workPath = workpath; }

    private void createSettingsFparse() {
        // The tree is cached only while the .Set file is flagged open and a parser already exists.
        // Otherwise the file is read from disk and parsed again on every call.
        if (settingsFparse == null || setFileOpen != true) {
            // Only paths that are still null are filled in here. resetData, by contrast,
            // recomputes every path.
            if(this.setFilePath == null) { this.setFilePaths(); }
            settingsFparse = new FParse(setFilePath);
            try { settingsFparse.open(); }
            catch ( FileNotFoundException ex ) {
                System.out.println( "File not found."+
                        "\n"+
                        ex.getMessage());
                ex.printStackTrace();
                return;
            }
            settingsFparse.createTree();
            settingsFparse.close();
        }

    }

    /**
     * An accessor to get the current media used in the printer.
     * <b>Algorithm:</b><br>
     *    1.  Loads the settingsFparse from the .Set
     *        file if needed.
     *    2.  Gets the string called "PrintMedia" and
     *        returns it.
     * @return String
     */
    public String getCurrentMedia() {
        this.createSettingsFparse();
        return settingsFparse.getString("PrintMedia");
    }

    private String[] getPageSizes(String key) {
        return new XMLParser(infoFileXMLPath).getStrings("page", key);
    }

    /**
     *  Purpose  :  Returns the strings associated with page size.
     *  Input    :  key - the page attribute to find.
     *  Output   :  String[] of values
     */
    private String[] getPageSizeString(String key) {
        return getPageSizes(key);
    }

    public String[] getPageSizeNames() {
        return getPageSizeString("name");
    }

    public String[] getPageSizeWidthStrings() {
        return getPageSizeString("width");
    }

    public String[] getPageSizeHeightStrings() {
        return getPageSizeString("height");
    }

    public String[] getPageSizeDefinitionStrings() {
        String[] heights = getPageSizeString("height");
        if (heights == null) return null;
        // Every entry is "Fixed". The array length follows the number of page heights, so it lines
        // up with the other page arrays.
        String[] definitions = new String[heights.length];
        for (int i=0; i<definitions.length; i++) {
            definitions[i] = "Fixed";
        }
        return definitions;
    }

    public String[] getPageSizeDefinitionStringsForMedia() {
        return getPageSizeString("type");
    }

    public double[] getPageSizeHeightValues() {
        String[] pageSizesHeight = getPageSizeHeightStrings();
        if (pageSizesHeight == null) return null;
        double[] pageSizesHeightValues = new double[pageSizesHeight.length];
        for (int i=0; i<pageSizesHeight.length; i++) {
            pageSizesHeightValues[i] = getPageSizeValueFromString( pageSizesHeight[i] );
        }
        return pageSizesHeightValues;
    }

    public double[] getPageSizeWidthsValues() {
        String[] pageSizesWidth = getPageSizeWidthStrings();
        if (pageSizesWidth == null) return null;
        double[] pageSizesWidthValues = new double[pageSizesWidth.length];
        for (int i=0; i<pageSizesWidth.length; i++) {
            pageSizesWidthValues[i] = getPageSizeValueFromString( pageSizesWidth[i] );
        }
        return pageSizesWidthValues;
    }

    public String[][] getPageSizeStrings() {
        String[] names = getPageSizeNames();
        String[] widthStrings = getPageSizeWidthStrings();
        String[] heightStrings = getPageSizeHeightStrings();
        String[] pageDefinitions = getPageSizeDefinitionStrings();
        String[] mediaPageDefinitions = getPageSizeDefinitionStringsForMedia();

        if (names == null ||
                widthStrings == null ||
                heightStrings == null ||
                pageDefinitions == null ||
                mediaPageDefinitions == null) return null;

        final int length = names.length;
        // All five arrays must be non-null and of the same, nonzero length. Otherwise the whole
        // result is null rather than a partial table.
        if (length == 0   ||
                widthStrings.length != length       ||
                heightStrings.length != length      ||
                pageDefinitions.length != length    ||
                mediaPageDefinitions.length != length)  return null;

        String[][] pageDefs = new String[length][5];
        for(int i=0; i<length; i++) {
            pageDefs[i][0] = names[i];
            // The widths and heights are stored as inch values converted to strings. An
            // unparseable entry appears as "-1.0".
            pageDefs[i][1] = String.valueOf( getPageSizeValueFromString( widthStrings[i] ) );
            pageDefs[i][2] = String.valueOf( getPageSizeValueFromString( heightStrings[i] ) );
            pageDefs[i][3] = pageDefinitions[i];
            pageDefs[i][4] = mediaPageDefinitions[i];
        }
        return pageDefs;
    }

    /**
     *  Purpose  :  Returns the inch value of a page dimension string.
     *  Input    :  dimentionWithUnits - a number followed by a unit (mm, cm, m)
     *              or a separator.
     *  Output   :  the value in inches, or -1 if it can't be parsed.
     */
    public double getPageSizeValueFromString(String dimentionWithUnits) {

        // Any text that cannot be split or parsed as a number yields -1. Callers such as
        // getPageSize and getPageSizeStrings receive that -1 as a real dimension.
        double doubleValue = -1;
        try {
            double factor = 0;
            int unitLocation = 0;
            int unitSeperatorLocation = -1;

            unitSeperatorLocation = dimentionWithUnits.indexOf( ' ' );
            if (unitSeperatorLocation == -1) unitSeperatorLocation = dimentionWithUnits.indexOf( '\'' );
            if (unitSeperatorLocation == -1) unitSeperatorLocation = dimentionWithUnits.indexOf( '`' );
            if (unitSeperatorLocation == -1) unitSeperatorLocation = dimentionWithUnits.indexOf( '"' );

            // The units are tested in the order "mm", "cm", then a bare "m". Since "m" is found
            // inside "mm" and "cm", moving the plain "m" test first would convert millimetres and
            // centimetres as metres.
            unitLocation = dimentionWithUnits.indexOf( "mm" );
            if (unitLocation != -1) {
                factor = 1/25.4;
            } else {
                unitLocation = dimentionWithUnits.indexOf( "cm" );
                if (unitLocation != -1) {
                    factor = 1/2.54;
                } else {
                    unitLocation = dimentionWithUnits.indexOf( "m" );
                    if (unitLocation != -1) {
                        factor = 1/0.0254;
                    }
                }
            }

            // A separator found earlier takes precedence over the unit position. With no
            // separator, the number ends where the unit starts. For example, "210mm" cuts at index
            // 3 to give "210", and 210 / 25.4 = 8.27 inches. "8,5 in" cuts at the space to give
            // "8.5", and since no unit matches, the factor stays 0 and 8.5 is returned unchanged.
            if (unitSeperatorLocation == -1)  unitSeperatorLocation = unitLocation;
            if (unitSeperatorLocation == -1) {
                doubleValue = -1;
            } else {
                String dimentionString = dimentionWithUnits.substring(0, unitSeperatorLocation);
                // A decimal comma is accepted by turning it into a point before parsing. "29,7cm"
                // becomes 29.7 / 2.54 = 11.69 inches.
                dimentionString = dimentionString.replace(',', '.');
                doubleValue = Double.valueOf( dimentionString );
                if (factor != 0) {
                    doubleValue *= factor;
                }
            }

        } catch (NumberFormatException e) {
            doubleValue = -1;
        }
        return doubleValue;
    }

    public String getPageSize() {
        this.createSettingsFparse();

        Double pMaxX = settingsFparse.getValue("PrintMaxX");
        if (pMaxX == null) return null;
        double printMaxX = pMaxX.doubleValue();

        Double pMaxY = settingsFparse.getValue("PrintMaxY");
        if (pMaxY == null) return null;
        double printMaxY = pMaxY.doubleValue();

        String[] names = getPageSizes("name");
        String[] widthStrings = getPageSizes("width");
        String[] heightStrings = getPageSizes("height");
        if (names == null || widthStrings == null || heightStrings == null) return null;

        double tolerance = 0.000001;
        for(int i=0; i<names.length && i<widthStrings.length && i<heightStrings.length; i++) {
            // The match accepts a difference of up to twice the tolerance. A difference of 0 gives
            // |0 - 0.000001| = 0.000001, which is not greater than the tolerance, so it matches. A
            // difference of 0.000003 gives 0.000002 and is skipped. Both sides are in inches, as
            // returned by getPageSizeValueFromString.
            if(Math.abs(Math.abs(this.getPageSizeValueFromString(widthStrings[i])-printMaxX) - tolerance) > tolerance) { continue; }
            if(Math.abs(Math.abs(this.getPageSizeValueFromString(heightStrings[i])-printMaxY) - tolerance) > tolerance) { continue; }
            return names[i]; // found
        }
        return null; // failed
    }

    public boolean getOffline() {
        File flFile = new File(offlineFilePath);
        // The printer is offline exactly while its .Offline marker file exists in the
        // configuration directory.
        if(flFile.exists()) { return true; }
        return false;
    }

    public boolean getUninitialized() {
        // The path is recomputed on every call, so a Server.Info file created after construction
        // is noticed. Its absence means the printer is reported as uninitialized.
        this.setServerInfoPath(true);
        if(this.serverFilePath == null) { return true; }
        return false;
    }

    public boolean getPrinting() {
        if(jobNames == null) { return false; }
        for (int i=0; i<jobNames.length; i++) {
            // The printer counts as printing when any listed job has a .Printing marker in the
            // work directory. Without job names it never does.
            File flFile = new File(workPath + File.separator + jobNames[i] + ".Printing");
            if(flFile.exists()) {
                return true;
            }
        }
        return false;
    }

    public boolean getNesting() {
        this.createSettingsFparse();
        // Only the presence of the Nesting key matters, not its value.
        if(settingsFparse.getValue("Nesting") == null) { return false; }
        return true;
    }

    public String[] getMediaList() {
        return new XMLParser(infoFileXMLPath).getStrings("media", "name");
    }

    /**
     *  Purpose  :  Aquires the locks on the queue object file.
     *  Input    :  None
     *  Output   :  None
     */
    private synchronized void acquireLock() {
        while (locked == true) {
            try { wait(); }
            catch (InterruptedException e) {	}
        }
        locked = true;
    }

    /**
     *  Purpose  :  Releases the locks on the queue object file.
     *  Input    :  None
     *  Output   :  None
     */
    private synchronized void releaseLock(){
        locked = false;
        // Each release wakes a single waiter, which then claims the flag in acquireLock.
        notify();
    }

    /**
     * Open's the QInfo File to read values.
     * <b>Algorithm</b><br>
     *    1.  If parserQInfo is null or the queue info
     *        file is not marked open.
     *    2.  Then creates a new parser for the file.
     */
    public void openQInfo() {
        // A new parser is built on every call unless open() has been called and close() has not
        // since cleared the parser.
        if (parserQInfo == null || !qInfoOpen) {
            parserQInfo = new QueueInfoXMLParser(qInfoFilePath);
        }
    }

    public List loadJobs(PrinterObject prnObj, Localization localization) {
        return (new JobLoader(prnObj, qInfoFilePath, localization)).loadJobs();
    }

    /**
     * A mutator function to set the .Set file open flag to true.
     * @return void
     */
    public void setSetFileOpen() { setFileOpen = true; }

    /**
     * A mutator function to set the .Set file open flag to false.
     * @return void
     */
    public void setSetFileClosed() { 	setFileOpen = false;    }

    /**
     * Marks the queue info file as open.
     */
    public void open() {
        this.qInfoOpen = true;
    }

    /**
     * Sets the parserQInfo to null.
     */
    public void close() {
        // Clearing the parser makes the next openQInfo build a fresh one, even if the queue file
        // is still flagged open.
        parserQInfo = null;
    }

    /**
     * Check whether a job in the queue is on HOLD
     *    1.  Acquires a lock for the queue file.
     *    2.  Opens the queue.
     *    3.  Get's the "wait_text" from the stat part of
     *        the job object
     *    4.  Releases lock for the queue file.
     *    5.  If the value of the "wait_text" contains
     *        "Hold", then return true.
     *    6.  Else - return false.
     *
     */
    public boolean isOnMediaHold(String jobName) {
        acquireLock();
        this.openQInfo();
        String mHold = parserQInfo.getJobString(jobName, "stat", "wait_text");
        releaseLock();
        if(mHold == null) { return false; }
        // The check is a case-sensitive substring match, so any wait text containing "Hold" counts
        // as a hold.
        if(mHold.indexOf("Hold") != -1) { return true; }
        return false;
    }

    public int getHoldFlags(String jobName) {
        acquireLock();
        this.openQInfo();
        Double holdFlags = parserQInfo.getJobValue(jobName, "flags", "hold_flags");
        releaseLock();
        // A missing hold_flags value reads as 0 (no flags). The other queue getters below return
        // -1 when their value is missing.
        if (holdFlags == null) return 0;
        return holdFlags.intValue();

    }

    /**
     * Gets the "reglines" value in the "marks" part of
     * the job object, or -1 if it is not set.
     * @return int
     **/
    public int getReglines(String jobName) {
        acquireLock();
        this.openQInfo();
        Double reglines = parserQInfo.getJobValue(jobName, "marks", "reglines");
        releaseLock();
        if (reglines == null) return -1;
        return reglines.intValue();
    }


    public int getCropOutline(String jobName) {
        acquireLock();
        this.openQInfo();
        Double cropOutline = parserQInfo.getJobValue(jobName, "marks", "crop_outline");
        releaseLock();
        if (cropOutline == null) return -1;
        return cropOutline.intValue();
    }


    public int getOverlapDrawThrough(String jobName) {
        acquireLock();
        this.openQInfo();
        Double overlapDrawthrough = parserQInfo.getJobValue(jobName, "marks", "overlap_drawthrough");
        releaseLock();
        if (overlapDrawthrough == null) return -1;
        return overlapDrawthrough.intValue();
    }

    public int getOverlapDrawThroughMask(String jobName) {
        acquireLock();
        this.openQInfo();
        Double overlapDrawthroughMask = parserQInfo.getJobValue(jobName, "marks", "overlap_drawthrough_mask");
        releaseLock();
        if (overlapDrawthroughMask == null) return -1;
        return overlapDrawthroughMask.intValue();
    }

    public int getPrintLabelFlag(String jobName) {
        acquireLock();
        this.openQInfo();
        Double label = parserQInfo.getJobValue(jobName, "marks", "print_label_flag");
        releaseLock();
        if (label == null) return -1;
        return label.intValue();
    }

    public int getPrintLabelSize(String jobName) {
        acquireLock();
        this.openQInfo();
        Double labelSize = parserQInfo.getJobValue(jobName, "marks", "print_label_size");
        releaseLock();
        if (labelSize == null) return -1;
        return labelSize.intValue();
    }

    public int getArchiveFlag(String jobName) {
        acquireLock();
        this.openQInfo();
        Double archive = parserQInfo.getJobValue(jobName, "flags", "archive_flag");
        releaseLock();
        if (archive == null) return -1;
        return archive.intValue();
    }

    public int getDeleteSourceImage(String jobName) {
        acquireLock();
        this.openQInfo();
        Double delete = parserQInfo.getJobValue(jobName, "flags", "image_cleanup");
        releaseLock();
        if (delete == null) return -1;
        return delete.intValue();
    }



    public double getWidth(String jobName) {
        acquireLock();
        try {
            this.openQInfo();
            String widthStr = parserQInfo.getJobString(jobName, "size", "crop_size");
            // The crop_size value has the form "WxH". The width is the part before the 'x', so
            // "12.5x8" gives 12.5. A missing or bad value throws, and the lock is released still.
            String[] size = widthStr.split("x");
            double width = Double.parseDouble(size[0]);
            return width;
        } finally {
            releaseLock();
        }
    }

    public double getHeight(String jobName) {
        acquireLock();
        try {
            this.openQInfo();
            String heightStr = parserQInfo.getJobString(jobName, "size", "crop_size");
            String[] size = heightStr.split("x");
            // The height is the part after the 'x', so "12.5x8" gives 8.
            double height = Double.parseDouble(size[1]);
            return height;
        } finally {
            releaseLock();
        }
    }

    public int getImageSize(String jobName) {
        acquireLock();
        this.openQInfo();
        Double dImageSize = parserQInfo.getJobValue(jobName, "size", "image_size");
        releaseLock();
        if (dImageSize == null) return -1;
        return dImageSize.intValue();
    }


    public String getFileTimeStr(String jobName) {
        acquireLock();
        this.openQInfo();
        String val = parserQInfo.getJobString(jobName, "id","time");
        releaseLock();
        return val;
    }

    public String getFileDateStr(String jobName) {
        acquireLock();
        this.openQInfo();
        String val = parserQInfo.getJobString(jobName, "id","date");
        releaseLock();
        return val;
    }

    /**
     * Purpose  :  Get the Placement of the image on the media
     * <b>Algorithm:</b><br>
     * 1.  Gets the value of "Placement" from the
     *     settings file.
     * 2.  Returns it, or null if it isn't found.
     * @return Placement - a Double of the position
     *                     of the data.
     **/
    public Double getPlacement() {
        this.createSettingsFparse();
        return settingsFparse.getValue("Placement");
    }

    /**
     * Purpose  :  Get the print trigger flags
     * <b>Algorithm:</b><br>
     * 1.  Gets the value of "TriggerFlags" from the
     *     settings file.
     * 2.  Returns it, or null if it isn't found.
     * @return a Double of the trigger flags.
     **/
    public Double getStartPrint() {
        this.createSettingsFparse();
        return settingsFparse.getValue("TriggerFlags");
    }

    /**
     *  Purpose  :  Get an array of Jobnames in the working directory.
     *  Input    :  None.
     *  Output   :  a String [] of names, or null if there are none.
     */
    public String[] getWorkDirJobFileNames() {
        String namePre, lastname;
        int i, j, k;
        String[] afiles = new File(workPath).list();
        Vector jobs = new Vector();

        // Duplicate names are skipped only when files of the same job follow one another in the
        // listing order. The initial " " cannot equal a name taken from before a dot, so the first
        // job is never skipped.
        lastname=" ";
        for (i = 0; afiles != null && i < afiles.length; i++) {
            File file = new File(workPath, afiles[i]);
            namePre = null;
            j = afiles[i].lastIndexOf('.');
            if (j != -1) {
                namePre = afiles[i].substring(0, j);
            }
            if (file.isDirectory() || namePre == null || namePre.equals(lastname))
                continue;
            // File is in type supported by JobObject class
            for (k = 0; k < JobObject.getJobTypes().length; k++) {
                // The job type only has to occur anywhere in the full file name, not just as its
                // extension. Each file adds its name at most once, because of the break.
                if (afiles[i].indexOf(JobObject.getJobTypes()[k]) == -1)
                    continue;
                jobs.add(namePre);
                if (!namePre.equals(lastname))
                    lastname = namePre;
                break;
            }
        }

        // When there are no matching files or the directory cannot be listed, the result is null
        // rather than an empty array.
        String[] names = null;
        if (jobs != null && jobs.size() != 0) {
            names = (String[]) jobs.toArray(new String[jobs.size()]);
        }
        return names;
    }



    public String getFirstJobNameReadyToPrintFromWorkDir() {
        String ext, namePre;
        int i, j;
        String[] afiles = new File(this.workPath).list();
        // Returns the base name of the first file in listing order whose extension is the
        // wait-to-print one.
        if (afiles == null || afiles.length == 0)
            return null;
        for (i = 0; i < afiles.length; i++) {
            File file = new File(workPath, afiles[i]);
            ext = null;
            namePre = null;
            j = afiles[i].lastIndexOf('.');

            if (j != -1) {
                namePre = afiles[i].substring(0, j);
                // The extension keeps its leading dot, so it is compared with the wait-to-print
                // string as a whole suffix.
                ext = afiles[i].substring(j, afiles[i].length());
            }
            if (!file.isDirectory() && namePre != null && ext.equals(JobObject.getWaitPrintStr()))
                return namePre;

        }
        return null;
    }



    public synchronized String getFirstJobName() {
        return parserQInfo.getFirstJobName();

    }

    /**
     * Purpose  :  Get the name of the first job in the queue that is ready to print.
     * Input    :  None.
     * Output   :  String, the job name without extension.
     * <br>
     * <b>Algorithim</b><br>
     * 1.  Get the first job name.
     * 2.  Get an array of file names in the work
     *     directory.
     * 3.  For each file name in the array(of the
     *     work directory).
     * 4.  If the first job name has the same start
     *     name as the file name, and if the file
     *     extension is the wait-to-print extension, then
     *     return the start name(first job name without extension).
     *
     * 5.  Otherwise return the first job ready to print
     *     found in the work directory.
     */

    public synchronized String getFirstJobNameReadyToPrint() {
        String firstJobName;
        String ext, namePre;
        int i, j;


        firstJobName = this.getFirstJobName();
        if (firstJobName == null) {
            return null;
        }

        String[] afiles = new File(workPath).list();
        if (afiles == null || afiles.length == 0)
            return null;
        for (i = 0; i < afiles.length; i++) {
            File file = new File(workPath, afiles[i]);
            ext = null;
            namePre = null;
            j = afiles[i].lastIndexOf('.');
            if (j != -1) {
                namePre = afiles[i].substring(0, j);
            }

            // Only files whose base name equals the first queued job are considered here. When
            // none of them carries the wait-to-print extension, the first waiting file in listing
            // order is returned instead.
            if (namePre == null || !namePre.equals(firstJobName))
                continue;
            if (j != -1) {
                ext = afiles[i].substring(j, afiles[i].length());
            }
            if (!file.isDirectory() && namePre != null && ext.equals(JobObject.getWaitPrintStr()))
                return namePre;
        }

        return this.getFirstJobNameReadyToPrintFromWorkDir();
    }
}
