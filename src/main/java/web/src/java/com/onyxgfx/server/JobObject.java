package web.src.java.com.onyxgfx.server;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

import web.src.java.com.onyxgfx.util.Misc;
import web.src.java.com.onyxgfx.util.localization.Localization;
import web.src.java.com.onyxgfx.util.webutils.EncodingUtils;

/**
 * A job in a printer queue. Requests on the job are written as request files
 * into the printer directory.
 */
public class JobObject extends OnxObject {

    /* fields */

    private String name; // Job name.
    private PrinterObject printer;
    private String media;
    private String size;
    private String sizeValue; // The size as given to setSize, which formatSize parses.
    private int copies;
    private String resolution;
    private String pattern;
    private String ripTime;
    private String user;
    private double fileSize;
    private String time;
    private boolean active;
    private boolean mediaHold;
    private boolean printError;
    private int holdFlags;
    private String[] statusFields;
    private String requestFileName;
    private String[] jobFields; // Data members that contain local language
                                // strings.
    private String[] activeJobActions; // Strings for actions on Active jobs.
    private String[] inactiveJobActions; // Inactive strings for actions.
    private int statusNum;
    private boolean fastRequest;
    private JobEditObject editObject;
    private int waitTime;
    private String modeStr;
    private String mediaSeparator;
    private PrinterData printerData;
    private double printMaxX;
    private double printMaxY;

    /* constants */

    private static final String[] strType = { ".WaitPrev", // (0)
            // Waiting to preview.
            ".PrevRip", // (1)
            // Previewing.
            ".WaitProof", // (2)
            // Waiting to proof.
            ".ProofRip", // (3)
            // Proofing.
            ".WaitRip", // (4)
            // Waiting to rip.
            ".Ripping", // (5)
            // Ripping.
            ".WaitPrint", // (6)
            // Waiting to print (completed).
            ".Printing", // (7)
            // Printing.
            ".Buffered", // (8)
            // Recyclable.
            ".RipErr", // (9)
            // Rip failure.
            ".Archive", // (10)
            // Archive.
            ".Busy" // (11)
            // Busy.
    };

    /**
     * strType index order must stay equal to these TYPE_ values (0 to 11). getWorkDirStatus
     * returns the strType index as the status, and statusFields is indexed by the same numbers.
     */
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_PREVWAIT = 0;
    public static final int TYPE_PREVIEWING = 1;
    public static final int TYPE_PROOFWAIT = 2;
    public static final int TYPE_PROOFING = 3;
    public static final int TYPE_RIPWAIT = 4;
    public static final int TYPE_RIPPING = 5;
    public static final int TYPE_PRINTWAIT = 6;
    public static final int TYPE_PRINTING = 7;
    public static final int TYPE_BUFFERED = 8;
    public static final int TYPE_RIPERR = 9;
    public static final int TYPE_ARCHIVE = 10;
    public static final int TYPE_BUSY = 11;
    /**
     * WAITFORMEDIA and PRINTINGERROR have no strType suffix. They only index statusFields (entries
     * 12 and 13) and come from getQueueJobStatus.
     */
    public static final int WAITFORMEDIA = 12;
    public static final int PRINTINGERROR = 13;

    public static final int HOLD_FLAG = 63;

    /* construction */

    /**
     * The constructor for the job object class.
     * 
     * @param printerObj
     *            - The printer that this job is associated with.
     * @param name
     *            - The name of this job object.
     * @param localization
     *            - The localization object.
     */
    public JobObject(PrinterObject printerObj, String name,
            Localization localization) {
        super(localization);

        Vector statusFieldsVector = new Vector();
        Vector jobFieldsVector = new Vector();
        Vector activeJobActionsVector = new Vector();
        Vector inactiveJobActionsVector = new Vector();

        // This order must match strType followed by the two extra states 12 and 13, because
        // getStatus indexes the array directly by status number.
        statusFieldsVector.add(this.localization.getText("Pre-Preview")); // .WaitPrev
        statusFieldsVector.add(this.localization.getText("PreviewRIP")); // .PrevRip
        statusFieldsVector.add(this.localization.getText("WaitingToProof")); // .WaitProof
        statusFieldsVector.add(this.localization.getText("Proofing")); // .ProofRip
        statusFieldsVector.add(this.localization.getText("WaitingToRip")); // .WaitRip
        statusFieldsVector.add(this.localization.getText("Ripping")); // .Ripping
        statusFieldsVector.add(this.localization.getText("WaitingToPrint")); // .WaitPrint
        statusFieldsVector.add(this.localization.getText("Printing")); // .Printing
        statusFieldsVector.add(this.localization.getText("Recyclable")); // .Buffered
        statusFieldsVector.add(this.localization.getText("RipFailure")); // .RipErr
        statusFieldsVector.add(this.localization.getText("Archive")); // .Archive
        statusFieldsVector.add(this.localization.getText("Busy")); // .Busy
        statusFieldsVector.add(this.localization.getText("WaitForMedia")); // 12
        statusFieldsVector.add(this.localization.getText("PrintingError")); // 13

        statusFields = (String[]) statusFieldsVector.toArray(new String[0]);

        jobFieldsVector.add(this.localization.getText("Select"));
        jobFieldsVector.add(this.localization.getText("Name"));
        jobFieldsVector.add(this.localization.getText("Status"));
        jobFieldsVector.add(this.localization.getText("Printer"));
        jobFieldsVector.add(this.localization.getText("Media"));
        jobFieldsVector.add(this.localization.getText("Size"));
        jobFieldsVector.add(this.localization.getText("Copies"));
        jobFieldsVector.add(this.localization.getText("Resolution"));
        jobFieldsVector.add(this.localization.getText("Pattern"));
        jobFieldsVector.add(this.localization.getText("User"));
        jobFieldsVector.add(this.localization.getText("Preview"));

        jobFields = (String[]) jobFieldsVector.toArray(new String[0]);

        // getEditAction finds Edit by its position in this list, so reordering changes the index
        // the web client receives.
        activeJobActionsVector.add(this.localization.getText("Top"));
        activeJobActionsVector.add(this.localization.getText("Up"));
        activeJobActionsVector.add(this.localization.getText("Bottom"));
        activeJobActionsVector.add(this.localization.getText("Down"));
        activeJobActionsVector.add(this.localization.getText("Delete"));
        activeJobActionsVector.add(this.localization.getText("Edit"));
        activeJobActionsVector.add(this.localization
                .getText("MoveToInactive"));
        activeJobActionsVector.add(this.localization.getText("CopyToPrinter"));
        activeJobActionsVector.add(this.localization.getText("Hold"));
        activeJobActions = (String[]) activeJobActionsVector
                .toArray(new String[0]);

        inactiveJobActionsVector.add(this.localization.getText("Delete"));
        inactiveJobActionsVector.add(this.localization.getText("Edit"));
        inactiveJobActionsVector.add(this.localization
                .getText("MoveToActive"));
        inactiveJobActionsVector.add(this.localization.getText("CopyToPrinter"));
        inactiveJobActionsVector.add(this.localization.getText("Hold"));
        inactiveJobActions = (String[]) inactiveJobActionsVector
                .toArray(new String[0]);

        holdFlags = 0;
        // Unknown until setStatus runs; canDoRequest refuses requests while it stays unknown.
        statusNum = JobObject.TYPE_UNKNOWN;
        fastRequest = true;
        mediaHold = false;
        printError = false;
        // The extra pause in milliseconds that finishRequest adds after a non-fast request.
        waitTime = 1000;

        setPrinter(printerObj);
        setName(name);

        // printerObj must not be null; it is dereferenced here.
        printerData = printerObj.getPrinterData();
    }

    // This method creates a new Localization object.
    public static Localization getNewLocalization() {
        return new Localization(JobObject.class, "resources/StringTable.xml",
                OnyxServerObject.getLocale());
    }

    /**
     * This method returns a refrence to the strType array.
     * 
     * @return An array of Strings to the job types.
     */
    public final static String[] getJobTypes() {
        return JobObject.strType;
    }

    /**
     * This method gets the string for the wait print job state.
     * 
     * @return The string for TYPE_PRINTWAIT.
     */
    public static String getWaitPrintStr() {
        return strType[JobObject.TYPE_PRINTWAIT];
    }

    /**
     * This method sets the job name.
     * 
     * @param name
     *            - The job name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * This method gets the job name.
     * 
     * @return The job name.
     */
    public String getName() {
        return name;
    }

    /**
     * This method gets the status number.
     * 
     * @return The status number.
     */
    public int getStatusNum() {
        return statusNum;
    }

    /**
     * This method says if the job is in the ripping state.
     * 
     * @return true if ripping, false otherwise.
     */
    public boolean getRippingOrWaitRipping() {
        // The range 0 to 5 covers waiting and running for preview, proof and rip.
        if ((getStatusNum() >= JobObject.TYPE_PREVWAIT)
                && (getStatusNum() <= JobObject.TYPE_RIPPING)) {
            return (true);
        }
        return (false);
    }

    /**
     * This sets this objects status.
     * 
     * @param type
     *            - The job status number.
     */
    protected void setStatusNum(int type) {
        statusNum = type;
    }

    /**
     * This method will get the displayable status string of the job for the
     * user based on a status number.
     * 
     * @return The local language status string for this job.
     */
    public String getStatus() {
        int type;
        type = getQueueJobStatus();

        // Any nonzero hold flag shows as OnHold unless the job is printing.
        if ((getStatusNum() != JobObject.TYPE_PRINTING)
                && (getHoldFlags() != 0)) {
            return (localization.getText("OnHold"));
        }

        // An unknown status shows as a single space rather than indexing the array.
        if (type == JobObject.TYPE_UNKNOWN) {
            return (" ");
        }

        return (statusFields[type]);
    }

    /**
     * This returns the queue job status of this object. This could be
     * PRINTINGERROR, WAITFORMEDIA or any of the defined job types.
     * 
     * @return PRINTINGERROR, WAITFORMEDIA or one of the defined job types.
     */
    public int getQueueJobStatus() {
        // A print error is reported only for buffered or archived jobs, and it takes precedence
        // over a media hold.
        if (printError
                && ((getStatusNum() == JobObject.TYPE_BUFFERED) || (getStatusNum() == JobObject.TYPE_ARCHIVE))) {
            return (JobObject.PRINTINGERROR);
        }

        // setStatus sets mediaHold afresh from the work dir and the queue each time it runs.
        if (mediaHold) {
            return (JobObject.WAITFORMEDIA);
        }

        return (statusNum);
    }

    /**
     * This will check to see if this job is waiting for a media. This will
     * check the printer data object for information.
     * 
     * @return true if the job is on media hold, false otherwise.
     */
    public boolean isOnMediaHold() {
        return (printerData.isOnMediaHold(getName()));
    }

    /**
     * This sets the status number of this object from the printers work dir.
     * 
     * @param status
     *            - The status string.
     */
    public void setStatus(String status) {
        // The status is taken from the files in the printer's work dir.
        statusNum = getWorkDirStatus();
        mediaHold = false;

        // A media hold is checked only in the four waiting states.
        if (((statusNum == JobObject.TYPE_PREVWAIT)
                || (statusNum == JobObject.TYPE_PROOFWAIT)
                || (statusNum == JobObject.TYPE_RIPWAIT) || (statusNum == JobObject.TYPE_PRINTWAIT))
                && isOnMediaHold()) {
            mediaHold = true;
        }
    }

    /**
     * This sets the maximum print X value.
     * 
     * @param max
     *            - The max value for x.
     */
    public void setPrintMaxX(double max) {
        printMaxX = max;
    }

    /**
     * This gets the maximum print X value.
     * 
     * @return The X measurment maximum value.
     */
    public double getPrintMaxX() {
        return (printMaxX);
    }

    /**
     * This sets the maximum print Y value.
     * 
     * @param max
     *            - The max value for y.
     */
    public void setPrintMaxY(double max) {
        printMaxY = max;
    }

    /**
     * This gets the maximum print Y value.
     * 
     * @return The Y measurment maximum value.
     */
    public double getPrintMaxY() {
        return (printMaxY);
    }

    /**
     * This method gets the status of this job from the printers worker dir.
     * 
     * @return The job type index, or TYPE_UNKNOWN if none was found.
     */
    public int getWorkDirStatus() {

        String[] files;
        String baseName;
        int offset;
        File f;

        // list() returns null when the path is not a readable directory. The loop guard then
        // treats it as no files, giving TYPE_UNKNOWN.
        files = new File(getPrinter().getWorkPath()).list();

        for (int i = 0; ((files != null) && (i < files.length)); i++) {
            f = new File(getPrinter().getWorkPath(), files[i]);
            baseName = null;
            // Only the last extension is removed, so a job name that contains dots still matches
            // its work files.
            offset = files[i].lastIndexOf('.');
            if (offset != -1) {
                baseName = files[i].substring(0, offset);
            }
            if (!f.isDirectory() && (baseName != null) && (baseName.equals(getName()))) {
                // The first suffix in strType order that appears anywhere in the file name wins.
                // Reordering strType can change which status a file maps to.
                for (int y = 0; y < strType.length; y++) {
                    offset = files[i].indexOf(strType[y]);
                    if (offset != -1) {
                        return (y);
                    }
                }
            }
        }

        return (JobObject.TYPE_UNKNOWN);
    }

    /**
     * This sets the local reference to the hold flags. Done from the object
     * passed in.
     * 
     * @param flags
     */
    public void setHoldFlags(int flags) {
        holdFlags = flags;
    }

    public void setHoldFlags() {
        holdFlags = printerData.getHoldFlags(getName());
    }

    /**
     * This returns the current state of the hold flags for this job.
     * 
     * @return Hold flags.
     */
    public int getHoldFlags() {
        return (holdFlags);
    }

    /**
     * This is used to init the local printError member variable.
     * 
     * @param error
     *            - The print error.
     */
    public void setPrintError(boolean error) {
        printError = error;
    }

    /**
     * This method will return the printError boolean. This indicates if there
     * is a printing error.
     * 
     * @return The print error boolean.
     */
    public boolean getPrintError() {
        return (printError);
    }

    /**
     * This is the job objects local printer object reference.
     * 
     * @param printer
     *            - The printer object.
     */
    private void setPrinter(PrinterObject printer) {
        this.printer = printer;
    }

    /**
     * @return The printer object for this job.
     */
    public PrinterObject getPrinter() {
        return printer;
    }

    /**
     * @param media
     *            The media to set.
     */
    public void setMedia(String media) {
        this.media = media;
        setMediaSeparator();
    }

    /**
     * This extracts the media separator.
     * 
     */
    private void setMediaSeparator() {
        int offset = 0;
        int origOffset = 0;

        if (media == null) {
            mediaSeparator = "";
            return;
        }

        // The separator is the run of spaces just before the first '['. For "Glossy  [A]", '[' is
        // at 8 and spaces at 6 and 7, so the separator is two spaces.
        if ((offset = media.indexOf("[")) == -1) {
            mediaSeparator = "";
            return;
        }

        // Save the offset.
        origOffset = offset;

        // Index 0 is never examined, so for " [A]" the separator is empty.
        for (int i = offset - 1; i > 0; i--) {
            if (media.charAt(i) == ' ') {
                offset--;
            } else {
                break;
            }
        }

        mediaSeparator = media.substring(offset, origOffset);
    }

    /**
     * @param mediaSeparator
     *            The mediaSeparator to set.
     */
    public void setMediaSeparator(String mediaSeparator) {
        this.mediaSeparator = mediaSeparator;
    }

    /**
     * @return Returns the mediaSeparator.
     */
    public String getMediaSeparator() {
        return mediaSeparator;
    }

    /**
     * @return The media.
     */
    public String getMedia() {
        return media;
    }

    /**
     * @return The short media name.
     */
    public String getShortMedia() {
        return (PrinterObject.getShortMedia(getMedia()));
    }

    /**
     * This will get the configuration from the media string.
     * 
     * @return The configuration.
     */
    public String getConfig() {
        String config;
        config = PrinterObject.getConfigFromMedia(media);
        if (config == null) {
            return (localization.getText("Standard"));
        }
        return (config);
    }

    /**
     * This method will get the media configuration and see if it is standard or
     * not.
     * 
     * @return true if this job is for a standard media hold.
     */
    public boolean isStandardConfig() {
        String config = getConfig();

        if ((config != null)
                && (!config.equals(localization.getText("Standard")))) {
            return (false);
        }

        return (true);
    }

    /**
     * This method converts inches to a metric value. It also sets this objects
     * modeStr, that can be gleaned from it by a call to getModeStr().
     * 
     * @param inches
     *            - The value in inches.
     * @return The value in the metric unit named by modeStr.
     */
    private double inchesToMetric(double inches) {
        double size;

        // Picks the unit so the number lands between 1 and 25 cm where possible. For example, 12
        // in is 30.48 cm, which is over 25, so it becomes 0.3048 m. 0.2 in is 0.508 cm, under 1,
        // so it becomes 5.08 mm.
        size = inches * 2.54;
        // Side effect: modeStr names the unit of the returned value. Callers must read it right
        // after each call, before the next call replaces it.
        modeStr = localization.getText("cm");

        if (size > 25) {
            size = inches * .0254;
            modeStr = localization.getText("m");
        }

        else if (size < 1) {
            size = inches * 25.4;
            modeStr = localization.getText("mm");
        }

        return (size);
    }

    /**
     * This method will return the last mode string for the size. Can only be
     * fetched after a call to one of the formatSize methods such as getSize().
     * 
     * @return The size mode string of the last inchesToMetric call.
     */
    public String getModeStr() {
        return (modeStr);
    }

    /**
     * This method will format the size from inches to metric based on the
     * prefrences.
     */
    private void formatSize() {
        formatSize(null, localization.getMetric(), localization.getPrecision());
    }

    /**
     * This method will format the size from inches to metric based on the
     * variables given in the method.
     */
    private void formatSize(Locale locale, boolean metric, int precision) {
        String modeStrTemp = "\"";
        char tempChar;
        int offset;
        int j = 0;
        double xTemp, yTemp;
        String xTempStr, yTempStr, xStr, yStr;

        // formatSize overwrites size with its display form. Each call, including
        // getSize(Locale, boolean, int), parses the value given to setSize, not an earlier
        // display form. Only the characters m, c and = are stripped before parsing.
        if (sizeValue == null) {
            return;
        }

        char[] tempSize = new char[sizeValue.length()];
        for (int i = 0; i < sizeValue.length(); i++) {
            tempChar = sizeValue.charAt(i);
            // Strips unit letters so the numbers can be parsed. For example, "30,5cm x 20cm"
            // becomes "30,5 x 20", then 30.5 and 20 after the comma-to-dot replacement.
            if ((tempChar != 'm') && (tempChar != 'c') && (tempChar != '=')) {
                tempSize[j] = tempChar;
                j++;
            }
        }

        String stripped = new String(tempSize, 0, j);

        // Without an 'x' the size is kept as it was, unformatted, e.g. "Calculating".
        if ((offset = stripped.indexOf('x')) == -1) {
            return;
        }
        size = stripped;

        // The names are crossed: xStr holds the text after 'x' and yStr the text before it. The
        // parse below crosses them back, so the first dimension stays first in the output.
        xStr = size.substring(offset + 1, size.length());
        yStr = size.substring(0, offset).replace(',', '.');
        xStr = xStr.replace(',', '.');

        // parseDouble throws NumberFormatException for a part that is not a number. Nothing here
        // catches it, so it reaches the caller of setSize or getSize.
        xTemp = Double.parseDouble(yStr);
        yTemp = Double.parseDouble(xStr);

        modeStr = "\"";
        modeStrTemp = "\"";
        // Each dimension picks its own unit through inchesToMetric, so one dimension can come out
        // in m and the other in cm. Without metric, both use the inch mark ".
        if (metric) {
            xTemp = inchesToMetric(xTemp);
            xTempStr = modeStr;
            yTemp = inchesToMetric(yTemp);
            yTempStr = modeStr;
        }

        else {
            xTempStr = modeStrTemp;
            yTempStr = modeStrTemp;
        }

        // A null locale means the localization's own number format; otherwise the client's locale
        // and precision are used.
        if (locale == null) {
            xStr = localization.getNumberStr(xTemp);
            yStr = localization.getNumberStr(yTemp);
        }

        else {
            xStr = Localization.getNumberStr(locale, xTemp, precision);
            yStr = Localization.getNumberStr(locale, yTemp, precision);
        }

        size = new StringBuffer().append(xStr).append(xTempStr).append(" x ")
                .append(yStr).append(yTempStr).toString();
    }

    /**
     * This sets the default size string.
     * 
     * @param size
     *            - The size of the job.
     */
    public void setSize(String size) {
        this.size = size;
        this.sizeValue = size;
        formatSize();
    }

    /**
     * This gets the size of the job taking into consideration the metric
     * settings and formatting.
     * 
     * @return The string with the sizes.
     */
    public String getSize() {
        return (size);
    }

    /**
     * This gets the size of the job taking into consideration the metric
     * settings and formatting. The parameters are derived from the environment
     * that the client is in.
     * 
     * @params locale, metric, precision
     * @return The string with the sizes.
     */
    public String getSize(Locale locale, boolean metric, int precision) {
        formatSize(locale, metric, precision);
        return (size);
    }

    /**
     * This sets the copies number.
     * 
     * @param copies
     *            The copies to set.
     */
    public void setCopies(int copies) {
        this.copies = copies;
    }

    /**
     * This is used when the copies are auto. This will get the copies string.
     * If the job is auto, it will return the local language string of the auto
     * field.
     * 
     * @return The auto string or the copies number.
     */
    public String getCopiesString() {
        // -1 means the copy count is automatic.
        if (getCopies() == -1) {
            return (localization.getText("Auto"));
        } else {
            return (Integer.toString(getCopies()));
        }
    }

    /**
     * @return The copies.
     */
    public int getCopies() {
        return copies;
    }

    /**
     * @param resolution
     *            The resolution to set.
     */
    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * @return The resolution.
     */
    public String getResolution() {
        return resolution;
    }

    /**
     * @param pattern
     *            The pattern to set.
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * @return Returns the pattern.
     */
    public String getPattern() {
        return pattern;
    }

    /**
     * This sets the cached rip time for this job.
     * 
     * @param ripTime
     *            - The rip time.
     */
    public void setRipTime(String ripTime) {
        this.ripTime = ripTime;
    }

    /**
     * This gets the rip time string.
     * 
     * @return The cached rip time string.
     */
    public String getRipTimeStr() {
        return (ripTime);
    }

    /**
     * This sets the jobs user.
     * 
     * @param user
     *            The user.
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * @return Returns the user.
     */
    public String getUser() {
        return user;
    }

    /**
     * This sets the file size of this job object. The size needs to be in
     * bytes.
     * 
     * @param size
     *            - The file size.
     */
    public void setFileSize(double size) {
        fileSize = size;
    }

    /**
     * This gets this jobs file size.
     * 
     * @return The filesize.
     */
    public double getFileSize() {
        return (fileSize);
    }

    /**
     * This gets this jobs file size formatted to GigaBytes, Megabytes,
     * Kilobytes or bytes depending on size.
     * 
     * @return A string with the file size.
     */
    public String getFileSizeStr() {
        String retString;
        String tempStr;
        // The default-locale format keeps at most one fraction digit and may group digits. The
        // thresholds are strict, so exactly 1024 bytes still shows in bytes.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        // The decimal separator of the same default locale, e.g. ',' in Germany.
        String point = String.valueOf(new DecimalFormatSymbols().getDecimalSeparator());

        numberFormat.setMaximumFractionDigits(1);

        if (fileSize > 1073741824) {
            // For example, 1572864 bytes is over 1048576, so it shows as "1.5 Megabytes".
            // 2147483648 formats as "2", which becomes "2.0 Gigabytes".
            tempStr = numberFormat.format(fileSize / 1073741824.0);
            // Whole numbers get the separator and "0" appended so the fraction is always shown.
            if (tempStr.indexOf(point) == -1) {
                tempStr += point + "0";
            }
            retString = new StringBuffer().append(tempStr)
                    .append(" ")
                    .append(localization.getText("Gigabytes")).toString();
        } else if (fileSize > 1048576) {
            tempStr = numberFormat.format(fileSize / 1048576.0);
            if (tempStr.indexOf(point) == -1) {
                tempStr += point + "0";
            }
            retString = new StringBuffer().append(tempStr)
                    .append(" ")
                    .append(localization.getText("Megabytes")).toString();
        } else if (fileSize > 1024) {
            tempStr = numberFormat.format(fileSize / 1024.0);
            if (tempStr.indexOf(point) == -1) {
                tempStr += point + "0";
            }
            retString = new StringBuffer().append(tempStr)
                    .append(" ").append(localization.getText("Kilobytes"))
                    .toString();
        } else {
            tempStr = numberFormat.format(fileSize);
            if (tempStr.indexOf(point) == -1) {
                tempStr += point + "0";
            }
            retString = new StringBuffer().append(tempStr)
                    .append(" ").append(localization.getText("bytes"))
                    .toString();
        }
        return (retString);
    }

    /**
     * This sets the print time and date.
     * 
     * @param time
     *            - The time.
     * @param date
     *            - The date.
     */
    public void setTime(String time, String date) {
        // The stored form is date, then a space, then time.
        this.time = new StringBuffer().append(date).append(" ").append(time)
                .toString();
    }

    /**
     * This gets the date and time string.
     * 
     * @return The string with the date and time.
     */
    public String getTimeStr() {
        return (time);
    }

    /**
     * This gets the name of the preview file for a job. The string looks like
     * PrinterXX_jobname.jpg. The jobname is with extension and not encoded.
     * 
     * @return The preview file name.
     */
    public String getPreviewName() {
        return (new StringBuffer().append("Printer")
                .append(getPrinter().getPrinterNum()).append("_")
                .append(getName()).append(".jpg").toString());
    }

    /**
     * Gets the path to the preview file.
     * 
     * @return The path to the preview file.
     */
    public String getPreviewPath() {
        // Paths are joined with the platform separator.
        return (new StringBuffer().append(ServerPath.getInstance()
                .getJobDataDir()).append(File.separator).append(getPreviewName())
                .toString());
    }

    /**
     * This will get the preview name that is in the work dir. This will have
     * the .WebJpg extension.
     * 
     */
    private String getPreviewWorkPath() {
        // The work path must already end with a separator, since the job name is appended
        // directly.
        return (new StringBuffer().append(getPrinter().getWorkPath())
                .append(getName()).append(".WebJpg").toString());
    }

    /**
     * This method will move a thumb from a passed in location to our data
     * directory. If a preview is already there, the passed file is left alone.
     * 
     * @param jpgName
     *            - The file to move.
     * @return The preview path, or null if the passed file does not exist.
     */
    public String moveThumb(String jpgName) {
        String startJpg = jpgName;
        File file = new File(jpgName);

        // Returns null only when the source file is missing. Otherwise it returns the preview
        // path, even when an existing preview was kept.
        if (file.exists()) {
            File f = new File(ServerPath.getInstance().getJobDataDir());

            // If a file exists, get rid of it.
            if (!f.isDirectory()) {
                f.delete();
            }

            // Make the directory we need to work in.
            if (!f.exists()) {
                f.mkdir();
            }

            jpgName = getPreviewPath();
            f = new File(jpgName);
            // An existing preview is kept and the source file is left where it is.
            if (!f.exists()) {
                file.renameTo(f);
            }

            return (jpgName);
        }

        return (null);
    }

    /**
     * This gets the new preview thumbFile
     * 
     * @return The thumb file.
     */
    private File getThumbFile() {
        String name;
        File file;

        name = getPreviewPath();
        if (name != null) {
            file = new File(name);
            if (file.exists()) {
                return (file);
            }
        }

        return (null);
    }

    /**
     * This gets the new preview work thumbFile
     * 
     * @return The thumb file.
     */
    private File getWorkThumbFile() {
        String name;
        File file;

        name = getPreviewWorkPath();
        if (name != null) {
            file = new File(name);
            if (file.exists()) {
                return (file);
            }
        }

        return (null);
    }

    /**
     * This gets the jobs thumbnail. It returns the filename with path.
     * 
     * @param fast
     *            - Fast. If fast, the preview request does not wait.
     * @return The preview file name.
     */
    public synchronized String getPreview(boolean fast) {
        // Synchronized, sharing the monitor that finishRequest waits on.
        File file;
        String jpgName;

        if (getPrinter() == null) {
            return (null);
        }

        if (((file = getThumbFile()) != null) && !file.exists()) {

            // Have a file in the preview work dir.
            File workFile;
            if (((workFile = getWorkThumbFile()) != null) && (workFile.exists())) {
                jpgName = getPreviewWorkPath();
                return (moveThumb(jpgName));
            }

            // Do the request for the file.
            setFastRequest(fast);
            doPreviewRequest();
            return (null);
        }

        // A preview already in the data dir is returned without a request.
        if (file != null) // Return the one in our cache.
        {
            return (getPreviewPath());
        }

        // No preview in the work dir yet, so request one.
        if (((jpgName = getPreviewWorkPath()) != null)
                && !(new File(jpgName)).exists()) {
            setFastRequest(fast);
            doPreviewRequest();
            return (null);
        }

        // Move the work dir preview into the data directory.
        jpgName = moveThumb(jpgName);

        // The preview path is returned only if the file is there after the move.
        if ((jpgName != null) && (new File(jpgName)).exists()) {
            return (jpgName);
        }

        return (null);
    }

    /**
     * This method will check to see if a thumb exits.
     * 
     */
    public boolean thumbExists() {
        File file;

        if (((file = getThumbFile()) == null)) {
            return (false);
        }

        return (file.exists());
    }

    /**
     * This allows the user to set the active state of a job.
     * 
     * @param active
     *            The active to set.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * This sets the active state from the passed work dir file name and then
     * checks the printers work dir for inactive state files of this job.
     * 
     */
    public void setActive(String workDirStr) {
        String[] files;
        File file;
        int offset;
        String baseName;

        // A job is inactive when the given name carries the Buffered, Archive or RipErr suffix.
        if ((workDirStr.indexOf(strType[JobObject.TYPE_BUFFERED]) != -1)
                || (workDirStr.indexOf(strType[JobObject.TYPE_ARCHIVE]) != -1)
                || (workDirStr.indexOf(strType[JobObject.TYPE_RIPERR]) != -1)) {
            active = false;
        } else {
            active = true;
        }

        // Do a double check. Some times the jobs are inactive and not yet
        // moved.
        files = new File(getPrinter().getWorkPath()).list();
        for (int i = 0; ((files != null) && (i < files.length)); i++) {
            file = new File(getPrinter().getWorkPath(), files[i]);
            baseName = null;
            offset = files[i].lastIndexOf('.');
            if (offset != -1) {
                baseName = files[i].substring(0, offset);
            }
            if (!file.isDirectory() && (baseName != null)
                    && (baseName.equals(getName()))) {
                if ((files[i].indexOf(strType[JobObject.TYPE_BUFFERED]) != -1)
                        || (files[i].indexOf(strType[JobObject.TYPE_ARCHIVE]) != -1)
                        || (files[i].indexOf(strType[JobObject.TYPE_RIPERR]) != -1)) {
                    active = false;
                    break;
                }
            }
        }
    }

    /**
     * This gets the active varible that indicates if the job is active.
     * 
     */
    public boolean getActive() {
        return (active);
    }

    /**
     * This will get the jobFields array of the local language strings for the
     * table fields.
     * 
     * @return The jobFields array.
     */
    public String[] getJobFields() {
        return (jobFields);
    }

    /**
     * This will get the array of strings for the active actions of the job.
     * This is an array of Strings that contain the localization for the
     * corresponding action.
     * 
     * @return A list of strings of the active actions.
     */
    public String[] getActiveJobActions() {
        return (activeJobActions);
    }

    /**
     * This method will return an array of strings with the actions of what can
     * be done. These are strings that are localized.
     * 
     * @return The action strings of the job objects inactive actions.
     */
    public String[] getInActiveJobActions() {
        return (inactiveJobActions);
    }

    /**
     * This method will get the strings for the web UI in a list of String
     * values.
     * 
     * @return A list of the UI objects in String form.
     */
    public String[] getWebUIStrings() {
        String[] ret;
        Vector vector = new Vector();

        // A job without a name gives null, not an empty array.
        if (getName() == null) {
            return (null);
        }

        vector.add(getName());
        vector.add(getStatus());
        // The PrinterObject is turned into its name in the loop below.
        vector.add(getPrinter()); // The PrinterObject.
        vector.add(getMedia());
        vector.add(getSize());
        vector.add(getCopiesString());
        vector.add(getResolution());
        vector.add(getPattern());
        vector.add(getUser());
        // Called for its side effect: it may move or request a preview without waiting. It also
        // leaves fastRequest true.
        getPreview(true);
        // If decoding changes the name, the name is taken as encoded, and the preview name is
        // encoded to match.
        if (getName().equals(EncodingUtils.decode(getName()))) {
            vector.add(getPreviewName());
        } else {
            vector.add(EncodingUtils.encode(getPreviewName()));
        }

        // The array order follows the jobFields columns after Select: Name, Status, Printer,
        // Media, Size, Copies, Resolution, Pattern, User, Preview.
        ret = new String[vector.size()];

        for (int i = 0; i < vector.size(); i++) {
            if (vector.get(i) instanceof PrinterObject) {
                ret[i] = ((vector.get(i) != null) ? (((PrinterObject) vector
                        .get(i)).getName())
                        : null);
            } else if (vector.get(i) instanceof String) {
                ret[i] = (vector.get(i) != null) ? ((vector.get(i).toString()))
                        : null;
            } else {
                ret[i] = (vector.get(i) != null) ? ((vector.get(i).toString()))
                        : null;
            }
        }

        return (ret);
    }

    /**
     * This sets if requests are fast. A fast request does not wait for the
     * request file to be processed; otherwise the request waits for it.
     * 
     * @param fastRequest
     */
    public void setFastRequest(boolean fastRequest) {
        this.fastRequest = fastRequest;
    }

    /**
     * This sets the wait time for a finish request.
     * 
     */
    public void setWaitTime(int value) {
        waitTime = value;
    }

    /**
     * This will check the job state for a requst.
     * 
     * @return true if a request can be done, otherwise false.
     */
    public boolean canDoRequest() {
        // No request is allowed while the status is unknown or the job is previewing, proofing,
        // ripping or busy.
        if ((statusNum == JobObject.TYPE_UNKNOWN)
                || (statusNum == JobObject.TYPE_PREVIEWING)
                || (statusNum == JobObject.TYPE_PROOFING)
                || (statusNum == JobObject.TYPE_RIPPING)
                || (statusNum == JobObject.TYPE_BUSY)) {
            return (false);
        }

        return (true);
    }

    /**
     * This will get the value of the fast request boolean.
     * 
     * @return fastRequest.
     */
    protected boolean getFastRequest() {
        return (fastRequest);
    }

    /**
     * This method will get the request file name if there was one or null.
     * 
     * @return The request file name.
     */
    protected String getRequestFileName() {
        return (requestFileName);
    }

    /**
     * This method completes a request. It waits till the request filename is
     * gone for only a time limit of 5 seconds. Then it waits a extra period of
     * time and then it returns.
     * 
     */
    protected synchronized void finishRequest(String fileName) {
        // Polls for the request file to disappear, at most 5 times 1000 ms, then always waits
        // another waitTime ms. With the default of 1000 the longest wait is about 6 s; a copy
        // request (3000) waits about 8 s. wait() needs this object's monitor, which is why the
        // method is synchronized. wait() also releases the monitor, so other synchronized calls on
        // this job can run meanwhile.
        int waitTimes = 0;

        if (fileName != null) {
            File file = new File(fileName);

            while (file.exists() && (waitTimes < 5000)) {
                try {
                    // An interrupt is only logged. The loop goes on, and the interrupted pass does
                    // not add to waitTimes, so each interrupt adds one more poll.
                    wait(1000);
                    waitTimes += 1000;
                } catch (InterruptedException ie) {
                    System.out.println(new StringBuffer().append(
                            "InterruptedException").append(ie.getMessage())
                            .toString());
                }
            }
        }

        try {
            wait(waitTime);
        } catch (InterruptedException ie) {
            System.out.println(new StringBuffer().append(
                    "InterruptedException").append(ie.getMessage()).toString());
        }
        // Cleared only after the full wait; getRequestFile is the only place that sets it.
        requestFileName = null;
    }

    /**
     * This will get a request file in the printer directory. Return null on
     * error.
     * 
     * @return The open request file. Null on error.
     */
    private FileOutputStream getRequestFile() {
        // Jobs without a user write their request files under the name "Default".
        if (getUser() == null) {
            return (getRequestFile(getPrinter().getPrinterPath(), "Default",
                    ".RQX"));
        } else {
            return (getRequestFile(getPrinter().getPrinterPath(), getUser(),
                    ".RQX"));
        }
    }

    /**
     * This will get a request file.
     * 
     * @param path
     *            - The dir path.
     * @param userName
     *            - The user name of the file.
     * @param ext
     *            - If ext is null, the fileName is userName. Else userName
     *            appended by a random number. If the file name is occupied a
     *            counter is appended instead. The ext is appended to the end of
     *            the fileName.
     * @return The open request file. Null on error.
     */
    protected FileOutputStream getRequestFile(String path, String userName,
            String ext) {
        FileOutputStream retFile;
        Random rand;
        int i;

        rand = new Random();

        // With a null ext the file name is exactly userName, with no random part.
        if (ext == null) {
            requestFileName = new StringBuffer().append(path)
                    .append(File.separator).append(userName).toString();
        } else {
            // A random number from 0 to 99999999 is appended, e.g. <path>\Default48213.RQX.
            requestFileName = new StringBuffer().append(path)
                    .append(File.separator).append(userName)
                    .append(rand.nextInt(100000000))
                    .append(ext).toString();
        }

        // On a clash, the name switches to userName plus a counter from 1000 upward, e.g.
        // Default1000.RQX, Default1001.RQX, until no file has that name.
        for (i = 1000; new File(requestFileName).exists(); i++) {
            requestFileName = new StringBuffer().append(path)
                    .append(File.separator).append(userName).append(i)
                    .append(ext).toString();
        }

        try {
            retFile = new FileOutputStream(requestFileName);
        } catch (FileNotFoundException e) {
            System.out.println(new StringBuffer()
                    .append(localization.getText("FileNotFound")).append("\n")
                    .append(e.getMessage()).toString());
            e.printStackTrace();
            return (null);
        }

        return (retFile);
    }

    private void doMoveRequest(String cmd, String moveType) {
        PrintWriter outStream;
        FileOutputStream rqxFile;

        if ((rqxFile = getRequestFile()) == null) {
            return;
        }

        // PrintWriter does not throw on write errors; checkError below flushes and reports them.
        outStream = new PrintWriter(rqxFile);
        outStream.println("Request {");

        if (moveType == null) {
            // Writes e.g.  JobDelete { "<name>" "<user>" } inside Request { }.
            outStream.println(new StringBuffer().append(" ").append(cmd)
                    .append(" { \"").append(getName()).append("\" \"")
                    .append(getUser()).append("\" }").toString());
        } else {
            // Writes e.g.  JobPosition { "<name>" "<user>" top } inside Request { }.
            outStream.println(new StringBuffer().append(" ").append(cmd)
                    .append(" { \"").append(getName()).append("\" \"")
                    .append(getUser()).append("\" ").append(moveType)
                    .append(" }").toString());
        }

        outStream.println("}");

        if (outStream.checkError()) {
            System.out.println(localization.getText("RequestError"));
        }

        // The file is closed before any wait, so the reader of the request file sees it complete.
        outStream.close();

        // Only a non-fast request waits. The name waited on is the requestFileName field, which
        // the next request on this job replaces.
        if (!fastRequest) {
            finishRequest(requestFileName);
        }
    }

    /**
     * This does a position top move request.
     */
    public void doTopRequest() {
        doMoveRequest("JobPosition", "top");
    }

    /**
     * This does a position up move request.
     */
    public void doUpRequest() {
        doMoveRequest("JobPosition", "up");
    }

    /**
     * The does a position down move request.
     */
    public void doDownRequest() {
        doMoveRequest("JobPosition", "down");
    }

    /**
     * The does a position bottom move request.
     */
    public void doBottomRequest() {
        doMoveRequest("JobPosition", "bottom");
    }

    /**
     * This does a job delete request.
     */
    public void doDeleteRequest() {
        doMoveRequest("JobDelete", null);
    }

    /**
     * This does a toggle of the holds on a job.
     * 
     */
    public void doHoldRequest() {
        PrintWriter outStream;
        FileOutputStream rqxFile;

        // The flags are re-read from printerData first, so the toggle is based on the current
        // holds rather than a cached value.
        setHoldFlags();

        if ((rqxFile = getRequestFile()) == null) {
            return;
        }

        outStream = new PrintWriter(rqxFile);
        outStream.println("Request {");
        outStream.println(new StringBuffer().append(" JobModify { \"")
                .append(getName()).append("\" \"").append(getUser()).append(
                        "\" Settings {").toString());
        // Toggle rule: no flags set sends HOLD_FLAG, any flags set sends 0.
        outStream.println(new StringBuffer().append("  HoldFlags { ").append(
                getHoldFlags() == 0 ? JobObject.HOLD_FLAG : 0).append(" }")
                .toString());
        outStream.println("  }");
        outStream.println("} }");

        if (outStream.checkError()) {
            System.out.println(localization.getText("RequestError"));
        }

        outStream.close();

        if (!fastRequest) {
            finishRequest(requestFileName);
        }
    }

    /**
     * This does a state inactive request.
     */
    public void doMoveToInactiveRequest() {
        doMoveRequest("JobState", "Archive");
    }

    /**
     * This does a state active request.
     */
    public void doMoveToActiveRequest() {
        doMoveRequest("JobState", "Print");
    }

    /**
     * This method does a copy job to the source printer and directory to the
     * target printer and directory.
     * 
     * @param source
     * @param target
     * @param type
     *            - null copies the image, otherwise the output.
     */
    public void doCopyToPrinterRequest(String source, String target, String type) {
        PrintWriter outStream;
        FileOutputStream rqxFile;

        if ((rqxFile = getRequestFile()) == null) {
            return;
        }

        outStream = new PrintWriter(rqxFile);
        outStream.println("Request {");

        // Only null versus non-null matters. null copies the Image, and any other value of type
        // copies the Output.
        if (type == null) {
            outStream.println(new StringBuffer().append(" JobCopyToQ { Image \"")
                    .append(getName()).append("\" \"").append(getUser())
                    .append("\" \"").append(source).append("\" \"").append(
                            target).append("\" }").toString());
        } else {
            outStream.println(new StringBuffer().append(" JobCopyToQ { Output \"")
                    .append(getName()).append("\" \"").append(getUser())
                    .append("\" \"").append(source).append("\" \"").append(
                            target).append("\" }").toString());
        }

        outStream.println("}");

        if (outStream.checkError()) {
            System.out.println(localization.getText("RequestError"));
        }

        outStream.close();

        if (!fastRequest) {
            // waitTime is reset to 1000 afterwards, not to whatever value it had before.
            setWaitTime(3000); // Make it longer since we are copying a job.
            finishRequest(requestFileName);
            setWaitTime(1000);
        }
    }

    /**
     * This does a preview request.
     */
    public void doPreviewRequest() {
        PrintWriter outStream;
        FileOutputStream rqxFile;

        if ((rqxFile = getRequestFile()) == null) {
            return;
        }

        outStream = new PrintWriter(rqxFile);
        outStream.println("Request {");
        outStream.println(new StringBuffer().append(" JobGetJpgPreview { \"")
                .append(getName()).append("\" }").toString());
        outStream.println("}");

        if (outStream.checkError()) {
            System.out.println(localization.getText("RequestError"));
        }

        outStream.close();

        if (!fastRequest) {
            finishRequest(requestFileName);
        }
    }

    /**
     * This does a edit request.
     */
    public void doEditRequest(JobEditObject editObj) {
        PrintWriter outStream;
        FileOutputStream rqxFile;

        if ((rqxFile = getRequestFile()) == null) {
            return;
        }

        // JobModify { <JobName> <User> Settings { ... } }
        outStream = new PrintWriter(rqxFile);
        outStream.println("Request {");
        outStream.println(new StringBuffer().append(" JobModify { \"")
                .append(getName()).append("\" \"").append(getUser()).append(
                        "\" Settings {").toString());
        // Values come from editObj but are written through this job's editObject field, which must
        // already be non-null (set through getEditObject).
        editObject.writeMedia(outStream, editObj.getMedia(), editObj.getConfig());
        editObject.writeLabelFlag(outStream, editObj.getPrintLabel());
        editObject.writeUseLargeText(outStream, editObj.getUseLargeText());
        editObject.setCrop(editObj.getCrop());
        editObject.writeRegistration(outStream, editObj.getRegistration());
        editObject.writeTileDottedOverlap(outStream, editObj
                .getTileDottedOverlap());
        editObject.setCropOutline(editObj.getCropOutline());
        editObject.writeCrop(outStream, editObj.getCrop());
        editObject.writeCopies(outStream, editObj.getCopies());
        editObject.writeDeleteSourceImage(outStream, editObj
                .getDeleteSourceImage());
        editObject.writeArchive(outStream, editObj.getArchiveFlag());
        editObject.writeHold(outStream, editObj.getHoldForOper());
        editObject.writeCropping(outStream, editObj.getCropWidth(), editObj
                .getCropHeight());
        // Closes Settings and JobModify. JobState and JobPosition follow inside Request but
        // outside JobModify.
        outStream.println(" } }");
        editObject.writeJobState(outStream);
        editObject.writeJobPosition(outStream);
        outStream.println("}");

        if (outStream.checkError()) {
            System.out.println(localization.getText("RequestError"));
        }

        outStream.close();

        if (!fastRequest) {
            finishRequest(requestFileName);
        }
    }

    /**
     * This will do a print now.
     */
    public synchronized void doPrintNowRequest(double xPos, double yPos) {
        PrintWriter outStream;
        FileOutputStream rqxFile;

        if ((rqxFile = getRequestFile()) == null) {
            return;
        }

        outStream = new PrintWriter(rqxFile);
        outStream.println("Request {");
        // Doubles are appended with Double.toString, so they always use '.' whatever the locale,
        // e.g. 10 becomes "10.0".
        outStream.println(new StringBuffer().append(" PrintSettings { \"")
                .append(getPrinter().getName()).append("\" }").toString());
        outStream.println(" {");
        outStream.println(new StringBuffer().append("  PrintMedia { \"")
                .append(getMedia()).append("\" }").toString());
        outStream.println(new StringBuffer().append("  PrintMaxX { ").append(
                getPrintMaxX()).append(" }").toString());
        outStream.println(new StringBuffer().append("  PrintMaxY { ").append(
                getPrintMaxY()).append(" }").toString());
        outStream.println("  PrintMarginX { 0 }");
        outStream.println("  PrintMarginY { 0 }");
        // yPos goes to TopOffset and xPos to LeftOffset.
        outStream.println(new StringBuffer().append("  TopOffset { ").append(
                yPos).append(" }").toString());
        outStream.println(new StringBuffer().append("  LeftOffset { ").append(
                xPos).append(" }").toString());
        outStream.println("  TriggerFlags { 4 }");
        outStream.println("  Placement { 0 }");
        outStream.println("  PrintNesting { 0 }");
        outStream.println("  PrintJustify { 0 }");
        outStream.println("  HorizontalCopy { 0 }");
        outStream.println("  VerticalCopy { 0 }");
        outStream.println("  UseCutPaths { 0 }");
        outStream.println("  Gutters { 0 }");
        outStream.println("  GutterSize { 0 }");
        outStream.println(" }");
        outStream.println(new StringBuffer().append("  PrintNow { \"").append(
                getPrinter().getName()).append("\" }").toString());
        outStream.println("}");

        if (outStream.checkError()) {
            System.out.println(localization.getText("RequestError"));
        }

        outStream.close();

        if (!fastRequest) {
            finishRequest(requestFileName);
        }
    }

    /**
     * This will do a reprint based on the present settings in the edit
     * object.
     */
    public void doReprintRequest(int copies) {
        JobEditObject editObject;

        // The edit object is updated first so the clone carries current settings. setCopies is
        // then applied to the clone, not to the cached edit object.
        getEditObject().update();
        editObject = (JobEditObject) getEditObject().clone();

        editObject.setCopies(copies);

        // The edit request waits for processing before the bottom move is sent. fastRequest is
        // left true afterwards regardless of its earlier value.
        setFastRequest(false);
        doEditRequest(editObject);
        setFastRequest(true);
        doBottomRequest();
    }

    /**
     * This method moves the passed job file into the printer directory. If the
     * job name is already used there, a new name is made and given to this
     * job.
     * 
     * @param jobFileName
     *            - The file to move.
     * @param targetFileName
     *            - The file name to move it to.
     * @param dirName
     *            - A sub directory of the printer directory, or null.
     * @throws IOException
     *            if the file could not be moved there.
     */
    public synchronized void submitJobRequest(String jobFileName,
            String targetFileName, String dirName) throws IOException {
        String request;
        File file, sourceFile;
        String newName;

        if (dirName == null) {
            request = getPrinter().getPrinterPath();
        } else {
            request = new StringBuffer().append(getPrinter().getPrinterPath())
                    .append(File.separator).append(dirName).toString();
        }

        file = new File(targetFileName);
        sourceFile = new File(jobFileName);

        // On a name clash the job is renamed, and the file goes to the printer directory under the
        // new name. Otherwise targetFileName is used as given.
        if (!(newName = getNewFileName(request, getName())).equals(getName())) {
            setName(newName);
            file = new File(new StringBuffer().append(request)
                    .append(File.separator).append(newName).toString());
        }

        if (!sourceFile.renameTo(file)) {
            throw new IOException("Could not move " + jobFileName + " to " + file);
        }
        // waitTime stays at 3000 for later requests on this job until it is set again.
        setWaitTime(3000);
        // requestFileName may be null here, in which case only the waitTime pause happens.
        finishRequest(requestFileName);
    }

    /**
     * This method will take a path/file name and create a name that has a
     * tilde and a counter if the name is used.
     * 
     * @param path
     *            - The path where the file is supposed to go.
     * @param fileName
     *            - The original name of the file.
     * @return A free name for the file in the path.
     */
    protected String getNewFileName(String path, String fileName) {
        int i = 1;
        int j;
        String base = fileName;
        String temp = null;
        String ext = null;

        // A free name is returned unchanged.
        if (!(new File(new StringBuffer().append(path).append(File.separator)
                .append(fileName).toString())).exists()) {
            return (fileName);
        }

        // Split off the extension so the counter goes before it.
        if ((j = fileName.lastIndexOf('.')) != -1) {
            ext = fileName.substring(j, fileName.length());
            temp = Misc.stripOffExt(fileName);
        }

        if (temp != null) {
            base = temp;
        }

        temp = new StringBuffer().append(base).append("~")
                .append(i).toString();
        if (ext != null) {
            temp = new StringBuffer().append(temp).append(ext).toString();
        }

        // Do a check to see if this name is there.
        while ((new File(new StringBuffer().append(path).append(File.separator).append(
                temp).toString())).exists()) {
            i++;
            temp = new StringBuffer().append(base).append('~')
                    .append(i).toString();
            if (ext != null) {
                temp = new StringBuffer().append(temp).append(ext).toString();
            }
        }

        return (temp);
    }

    /**
     * This will get the printer data and open it up.
     * 
     */
    public void openInfo() {
        PrinterData printerData;
        PrinterObject printer;

        // Does nothing when the printer or its data is missing.
        if ((printer = getPrinter()) == null) {
            return;
        }

        if ((printerData = printer.getPrinterData()) == null) {
            return;
        }

        printerData.open();
    }

    /**
     * This will get the printer data and close it.
     */
    public void closeInfo() {
        PrinterData printerData;
        PrinterObject printer;

        if ((printer = getPrinter()) == null) {
            return;
        }

        if ((printerData = printer.getPrinterData()) == null) {
            return;
        }

        printerData.close();
    }

    /**
     * This gets the crop outline value of the job.
     * 
     * @return The crop outline.
     */
    public int getCropOutline() {
        return (printerData.getCropOutline(getName()));
    }

    /**
     * This gets the job object overlap draw through.
     * 
     * @return Overlap draw through.
     */
    public int getOverlapDrawThrough() {
        return (printerData.getOverlapDrawThrough(getName()));
    }

    /**
     * This gets the jobs drawthrough mask.
     * 
     * @return The mask.
     */
    public int getOverlapDrawThroughMask() {
        return (printerData.getOverlapDrawThroughMask(getName()));
    }

    /**
     * This gets the label flag option.
     * 
     * @return Label flag.
     */
    public int getPrintLabelFlag() {
        return (printerData.getPrintLabelFlag(getName()));
    }

    /**
     * This gets the print label size.
     * 
     * @return print label size.
     */
    public int getPrintLabelSize() {
        return (printerData.getPrintLabelSize(getName()));
    }

    /**
     * This gets the archive flag.
     * 
     * @return The archive flag.
     */
    public int getArchiveFlag() {
        return (printerData.getArchiveFlag(getName()));
    }

    /**
     * This gets the delete src image flag.
     * 
     * @return The flag.
     */
    public int getDeleteSourceImage() {
        return (printerData.getDeleteSourceImage(getName()));
    }

    /**
     * This will get the editObject based on if it is filled or not.
     * 
     * @return The edit class for this job.
     */
    public JobEditObject getEditObject() {
        // A missing or unfilled edit object is replaced by a new one.
        if ((editObject != null) && editObject.getDataFilled()) {
            return (editObject);
        }

        editObject = new JobEditObject(this, localization);

        return (editObject);
    }

    /**
     * This will return the current registration lines for the edit object or
     * the default printer data object if there is no edit dialog values.
     * 
     * @return The current registration lines of the edit dialog objet or the
     *         default values of printer data.
     */
    public int getReglines() {
        // Once the edit dialog data is filled, its values take priority over printerData.
        if ((editObject != null) && editObject.getDataFilled()) {
            return (editObject.getReglines());
        }

        return (printerData.getReglines(getName()));
    }

    /**
     * This method will get the width of the job. It will check the edit dialog
     * and the printer data objects for this number.
     * 
     * @return The width of the job.
     */
    public double getWidth() {
        if ((editObject != null) && editObject.getDataFilled()) {
            return (editObject.getCropWidth());
        }

        return (printerData.getWidth(getName()));
    }

    /**
     * This method will get the height of the job. It will check the edit
     * dialog and the printer data objects for this number.
     * 
     * @return The height of the job.
     */
    public double getHeight() {
        if ((editObject != null) && editObject.getDataFilled()) {
            return (editObject.getCropHeight());
        }

        return (printerData.getHeight(getName()));
    }

    /**
     * This method will return the size of the image. It will check the edit
     * dialog and the printer data objects for this number.
     * 
     * @return The image size.
     */
    public int getImageSize() {
        if ((editObject != null) && editObject.getDataFilled()) {
            return (editObject.getImageSize());
        }

        return (printerData.getImageSize(getName()));
    }

    /**
     * This method will get the files time.
     * 
     * @return The file time string formatted to localization.
     */
    public String getFileTimeStr() {
        if ((editObject != null) && editObject.getDataFilled()) {
            return (editObject.getFileTimeStr());
        }

        return (printerData.getFileTimeStr(getName()));
    }

    /**
     * This method will get the files date.
     * 
     * @return The file date string formatted to localization.
     */
    public String getFileDateStr() {
        if ((editObject != null) && editObject.getDataFilled()) {
            return (editObject.getFileDateStr());
        }

        return (printerData.getFileDateStr(getName()));
    }

    /**
     * This method will return the edit action for this job. This is the index
     * into the array of the menus that is used for the web client.
     * 
     * @return The index in the array of the menu of the edit action. -1 on
     *         error.
     */
    public int getEditAction() {
        // The index returned is the menu position the web client uses: 5 for active jobs and 1 for
        // inactive ones. Lookup is by localized text, so it relies on the same localization that
        // built the lists.
        String[] action;

        if (getActive()) {
            action = getActiveJobActions();
        } else {
            action = getInActiveJobActions();
        }

        for (int i = 0; i < action.length; i++) {
            if (action[i].equals(localization.getText("Edit"))) {
                return (i);
            }
        }

        return (-1);
    }

    /**
     * This method will be used to identify a job by its name, its printer
     * name and its size string.
     * 
     * @param o
     *            A instance of a job object.
     * @return true if a match, false otherwise.
     */
    public boolean equals(Object o) {
        // Equality uses job name, printer name and the current size string. Any null among them
        // gives false. The size compared is the display form, so it depends on the last
        // formatting.
        JobObject tempJob;

        if (o == null) {
            return (false);
        }

        if (!(o instanceof JobObject)) {
            return (false);
        }

        tempJob = (JobObject) o;
        if (tempJob.getPrinter() == null || getPrinter() == null) {
            return (false);
        }

        if (tempJob.getName() == null || getName() == null) {
            return (false);
        }

        if (!tempJob.getName().equals(getName())) {
            return (false);
        }

        if (tempJob.getPrinter().getName() == null
                || getPrinter().getName() == null) {
            return (false);
        }

        if (!(tempJob.getPrinter().getName().equals(getPrinter().getName()))) {
            return (false);
        }

        if (tempJob.getSize() == null || getSize() == null) {
            return (false);
        }

        if (!tempJob.getSize().equals(getSize())) {
            return (false);
        }

        return (true);
    }

    public int hashCode() {
        return super.hashCode();
    }

}
