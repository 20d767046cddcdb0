/*
 * Loads a job's print settings with update, then lets callers emit only the settings that change:
 * each write method compares the requested value with the loaded one, stores it and prints a
 * setting line to the PrintWriter. writeRegistration and writeCrop are the exceptions and print on
 * every call. writeMedia, writeCropping and writeArchive set the needProcess and needArchive
 * flags, which writeJobState reads, so they must run before it. Methods that read or change job
 * state, position, hold or archive print nothing when no job is set.
 */
package web.src.java.com.onyxgfx.server;

import java.io.PrintWriter;

import web.src.java.com.onyxgfx.util.localization.Localization;

/** This class wraps a JobObject and is used to edit the print settings
  * of a job and write the changed settings out.
  */
public class JobEditObject extends OnxObject implements Cloneable {
  /**
   * Printer config name, compared against the localized "Standard" text; null until update or
   * setConfig gives it a value.
   */
  private String config;

  private String media;

  private double cropWidth;
  private double cropHeight;

  private int copies;
  private boolean holdForOper;
  private boolean deleteSourceImage;
  private int archiveFlag;
  private boolean registration;
  private boolean tileDottedOverlap;
  private boolean top;
  private boolean bottom;
  private boolean left;
  private boolean right;
  private boolean crop;
  private boolean cropOutline;
  private boolean printLabel;
  private boolean useLargeText;
  private boolean zeroLine;

  /**
   * The wrapped job that update reads from and the job state lines name.
   */
  private JobObject job;
  /**
   * Set by writeMedia and writeCropping, and read by writeJobState to choose a "process" line over
   * a "print" line.
   */
  private boolean needProcess = false;
  private boolean needArchive = false;

  /**
   * Read from the job by update; writeJobState asks for processing only when this is above zero.
   */
  private int imageSize;
  /**
   * These two strings come from the last update and are printed as-is by writeJobPosition, as
   * "null" if update has not filled them.
   */
  private String fileTimeStr;
  private String fileDateStr;
  /**
   * Raw registration code from the job; writeRegistration prints its own local value and does not
   * change this field.
   */
  private int reglines;

  // true if all the member data is filled by calling method update
  private boolean dataFilled = false;

  /**
   * Crop sizes whose differences are both within this tolerance count as unchanged in
   * writeCropping, so 10.0 and 10.0000000001 write nothing.
   */
  private static final double TOL = 1.0E-8;

  /** Constructor */
  public JobEditObject(Localization localization) { 
    super(localization);
  }

  /** Constructor that initializes job object for this JobEditObject */
  public JobEditObject(JobObject job, Localization localization) { 
    this(localization);
    this.job = job;
  }

  /** Performs a shallow cloning */
  public Object clone() {
    // The copy shares the same job reference and strings with the original.
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException ex) {
      // Should never occur
      System.out.println(ex);
      return null;
    }
  }

  /** Set the printer config to use or null. */
  public void setConfig(String config) {
    // The current config is read before it is replaced. A null one, as before update, is not
    // standard here.
    if (localization.getText("Standard").equals(this.config) &&
        config != null && !config.equals(localization.getText("Standard"))) {
        // Only change the media separator when going from the
        // standard config to a non-standard one.
        getJob().setMediaSeparator(" ");
    }
    this.config = config;
  }
  public String getConfig() { return config; }

  /** Set the media to use. */
  public void setMedia(String media) { this.media = media; }
  public String getMedia() { return media; }

  /**
   * Appends the job's media separator and the bracketed config unless the config is null or
   * standard; media "A", separator " ", config "C" gives "A [C]".
   */
  private String getLongMedia() {
    if (config != null && !config.equals(localization.getText("Standard"))) {
      return media + getJob().getMediaSeparator()
                   + "[" + config + "]";
    }
    else {
      return media;
    }
  }

  /**
   * A null config counts as non-standard here.
   */
  private boolean isStandardConfig() {
    if (config == null) return false;
    if (config.equals(localization.getText("Standard")))
      return true;
    return false;
  }

  public void setCopies(int copies) { this.copies = copies; }
  public int getCopies() { return copies; }

  public double getCropWidth() { return cropWidth; }
  public void setCropWidth(double cropWidth) {
     this.cropWidth = cropWidth;
  }
  public double getCropHeight() { return cropHeight; }
  public void setCropHeight(double cropHeight) {
     this.cropHeight = cropHeight;
  }

  public void setHoldForOper(boolean holdForOper) {
    this.holdForOper = holdForOper;
  }
  public boolean getHoldForOper() { return holdForOper; }

  public void setDeleteSourceImage(boolean deleteSourceImage) {
    this.deleteSourceImage = deleteSourceImage;
  }
  public boolean getDeleteSourceImage() { return deleteSourceImage; }

  public void setArchiveFlag(int archiveFlag) {
    this.archiveFlag = archiveFlag;
  }
  public int getArchiveFlag() { return archiveFlag; }

  public void setRegistration(boolean registration) {
    this.registration = registration;
  }
  public boolean getRegistration() { return registration; }

  public void setTileDottedOverlap(boolean tileDottedOverlap) {
    this.tileDottedOverlap = tileDottedOverlap;
  }
  public boolean getTileDottedOverlap() { return tileDottedOverlap; }

  public void setTop(boolean top) {
    this.top = top;
  }
  public boolean getTop() { return top; }

  public void setBottom(boolean bottom) {
    this.bottom = bottom;
  }
  public boolean getBottom() { return bottom; }

  public void setLeft(boolean left) {
    this.left = left;
  }
  public boolean getLeft() { return left; }

  public void setRight(boolean right) {
    this.right = right;
  }
  public boolean getRight() { return right; }

  public void setCrop(boolean crop) {
    this.crop = crop;
  }
  public boolean getCrop() { return crop; }

  public void setCropOutline(boolean cropOutline) {
    this.cropOutline = cropOutline;
  }
  public boolean getCropOutline() { return cropOutline; }

  public void setPrintLabel(boolean printLabel) {
    this.printLabel = printLabel;
  }
  public boolean getPrintLabel() { return printLabel; }

  public void setUseLargeText(boolean useLargeText) {
    this.useLargeText = useLargeText;
  }
  public boolean getUseLargeText() { return useLargeText; }

  public void setZeroLine(boolean zeroLine) {
    this.zeroLine = zeroLine;
  }
  public boolean getZeroLine() { return zeroLine; }

  public void setJob(JobObject job) { this.job = job; }
  public JobObject getJob() { return job; }

  public int getReglines() { return reglines; }
  public int getImageSize() { return imageSize; }
  public String getFileTimeStr() { return fileTimeStr; }
  public String getFileDateStr() { return fileDateStr; }

  public boolean getDataFilled() { return dataFilled; }

  /**
   * With a null config the long form is the media alone; otherwise it is built with the job
   * separator in effect before setConfig below runs.
   */
  public void writeMedia(PrintWriter out, String media, String config) {
    String longMedia;
    if (config == null) {
      longMedia = media;
    }
    else {
      longMedia = media + getJob().getMediaSeparator() 
                  + "[" + config + "]";
    } 

    if (getLongMedia().equals(longMedia)) return;

    // When the current config is standard and the media is unchanged, nothing is written even if
    // the config argument differs.
    if (isStandardConfig() && getMedia().equals(media)) return;

    needProcess = true;
    setMedia(media);
    // Media is stored before the config, and setConfig may switch the job's separator to a space
    // when leaving the standard config.
    setConfig(config);
    out.println(" PrintMedia { \"" + longMedia + "\" }");
  }


  /**
   * Prints 1 or 0 only when the flag changes.
   */
  public void writeLabelFlag(PrintWriter out, boolean printLabel) {
    if (this.printLabel == printLabel) return;

    setPrintLabel(printLabel);

    if (printLabel) {
      out.println(" PrintLabelFlag { 1 }");
    }
    else {
      out.println(" PrintLabelFlag { 0 }");
    }
  }

  public void writeUseLargeText(PrintWriter out, boolean useLargeText) {
    if (this.useLargeText == useLargeText) return;

    setUseLargeText(useLargeText);

    if (useLargeText) {
      out.println(" PrintLabelSize { 1 }");
    }
    else {
      out.println(" PrintLabelSize { 0 }");
    }
  }

  /**
   * Encodes both flags into one code: registration with crop gives 1, registration alone gives 3,
   * crop alone gives 2, neither gives 0. update decodes the same codes. The crop part comes from
   * the crop field, so it reflects whichever crop value was stored last.
   */
  public void writeRegistration(PrintWriter out, boolean registration) {
    int reglines = 0;
    if (registration) {
      if (crop) reglines = 1;
      else reglines = 3;
    }
    else {
      if (crop) reglines = 2;
    }
    setRegistration(registration);
    out.println(" RegLines { " + reglines + " }");
  }

  public void writeTileDottedOverlap(PrintWriter out,
                                     boolean tileDottedOverlap) {
    if (this.tileDottedOverlap == tileDottedOverlap) return;

    setTileDottedOverlap(tileDottedOverlap);

    if (tileDottedOverlap) {
      out.println(" OverlapDrawThrough { 1 }");
    }
    else {
      out.println(" OverlapDrawThrough { 0 }");
    }
  }

  /**
   * The printed value ignores the argument and uses the stored cropOutline, registration and
   * zeroLine fields; all three true give 1 | 2 = 3, while zeroLine without registration adds
   * nothing.
   */
  public void writeCrop(PrintWriter out, boolean crop) {
    // bit 1: crop outline, bit 2: zero line (only with registration)
    int cropOutlineValue = (this.cropOutline ? 1 : 0) | (registration ? (zeroLine ? 2 : 0) : 0);
    setCrop(crop);
    out.println(" CropOutline { " + cropOutlineValue + " }");
  }

  public void writeCopies(PrintWriter out, int copies) {
    if (this.copies == copies) return;

    setCopies(copies);
    out.println(" NumCopies { " + copies + " }");
  }

  public void writeDeleteSourceImage(PrintWriter out,
                                     boolean deleteSourceImage) {
    if (this.deleteSourceImage == deleteSourceImage) return;

    setDeleteSourceImage(deleteSourceImage);

    if (deleteSourceImage) {
      out.println(" ImageCleanup { 1 }");
    }
    else {
      out.println(" ImageCleanup { 0 }");
    }
  }

  /**
   * Example: a buffered job whose flag goes from 0 to 2 sets needArchive, and so does an archived
   * job whose flag goes from 1 to 0.
   */
  public void writeArchive(PrintWriter out, int archiveFlag) {
    if (this.archiveFlag == archiveFlag) return;

    // Cant modify archive flag without a job
    if (job == null) return;

    // Archiving is requested when the flag becomes non-zero on a buffered job, or becomes anything
    // but 1 on an archived job.
    if ((archiveFlag != 0 && job.getStatusNum() == JobObject.TYPE_BUFFERED) ||
        (archiveFlag != 1 && job.getStatusNum() == JobObject.TYPE_ARCHIVE)) {
      // Read by writeJobState, which then adds an Archive line.
      needArchive = true;
    }

    setArchiveFlag(archiveFlag);

    out.println(" ArchiveFlag { " + archiveFlag + " }");
  }

  public void writeCropping(PrintWriter out, double cropWidth,
                            double cropHeight) {
    if (Math.abs(this.cropWidth - cropWidth) <= TOL 
          && Math.abs(this.cropHeight - cropHeight) <= TOL) return;

    // A new crop size makes writeJobState request reprocessing.
    needProcess = true;
    setCropWidth(cropWidth);
    setCropHeight(cropHeight);
    out.println(" Cropping {");
    out.println("  Width { " + cropWidth + " }");
    out.println("  Height { " + cropHeight + " }");
    out.println(" }");
  }

  public void writeHold(PrintWriter out, boolean hold) {
    if (this.holdForOper == hold) return;

    // Cant modify hold flags without a job
    if (job == null) return;

    setHoldForOper(hold);

    // Turning hold on writes the JobObject.HOLD_FLAG value; turning it off writes 0.
    if (hold) {
       out.println(" HoldFlags { " + JobObject.HOLD_FLAG + " }"); 
    }
    else {
       out.println(" HoldFlags { 0 }"); 
    }
  }

  /**
   * Can print two lines: an Archive line when needArchive is set, then always either a process
   * line or a print line.
   */
  public void writeJobState(PrintWriter out) {
    // Cant modify job state without a job
    if (job == null) return;

    if (needArchive) {
      out.println(" JobState { \"" + job.getName() + "\" \"" + job.getUser() 
                   + "\" Archive }");
    }
    // Processing is requested only when a media or crop change occurred and the job has a positive
    // image size; otherwise a print line is written even if nothing changed.
    if (needProcess && imageSize > 0) {
      out.println(" JobState { \"" + job.getName() + "\" \"" + job.getUser() 
                   + "\" process }");
    }
    else {
      out.println(" JobState { \"" + job.getName() + "\" \"" + job.getUser() 
                   + "\" print }");
    }
  }

  /**
   * Writes the job's name and user with the file date and time from the last update.
   */
  public void writeJobPosition(PrintWriter out) {
    // Cant modify job position without a job
    if (job == null) return;

    out.println(" JobPosition { \"" + job.getName() + "\" \"" 
               + job.getUser() + "\" FileTime " + fileDateStr
               + " " + fileTimeStr + " }");
  }

  /** Updates fields with job object settings */
  public void update() { 
    // Cant run update method without a job
    if (job == null) return;

    // Raw values are read between openInfo and closeInfo; decoding them into booleans comes after
    // closeInfo.
    job.openInfo();
    // Cleared first so that dataFilled stays false if anything below fails.
    dataFilled = false;
     // Set Job Info
    config = job.getConfig();
    media = job.getShortMedia();
    copies = job.getCopies();
    reglines = job.getReglines();
    int cropOutlineFlags = job.getCropOutline();
    int ovlpDraw = job.getOverlapDrawThrough();
    int ovlpDrawMask = job.getOverlapDrawThroughMask();
    int printLbl = job.getPrintLabelFlag();
    int printLblSize = job.getPrintLabelSize();
    cropWidth = job.getWidth();
    cropHeight = job.getHeight();
    imageSize = job.getImageSize();
    fileTimeStr = job.getFileTimeStr();
    fileDateStr = job.getFileDateStr();
    if (job.getHoldFlags() != 0) setHoldForOper(true);
    else setHoldForOper(false);
    if (job.getDeleteSourceImage() != 0) setDeleteSourceImage(true);
    else setDeleteSourceImage(false);
    setArchiveFlag(job.getArchiveFlag());
    job.closeInfo();
 
    // registration is on when bit 1 of reglines is set
    if ((reglines & 1) != 0) {
      // Codes 1 and 3 turn registration on, matching what writeRegistration prints.
      setRegistration(true);
    }
    else {
      setRegistration(false);
    }

    // reglines 1 or 2 mean cropping is on
    if (reglines == 1 || reglines == 2) {
      // Codes 1 and 2 mean cropping is on; with code 3 it is off.
      setCrop(true);
    }
    else {
      setCrop(false);
    }

    // cropOutline bit 1: crop outline, bit 2: zero line
    if ((cropOutlineFlags & 1) == 1) {
      setCropOutline(true);
    }
    else {
      setCropOutline(false);
    }

    // zero line is only used together with registration
    if (registration && ((cropOutlineFlags & 2) != 0)) {
      // Must run after registration is set: flags 3 with reglines 3 give crop outline and zero
      // line, while the same flags with reglines 2 give no zero line.
      setZeroLine(true);
    }
    else {
      setZeroLine(false);
    }

    if (ovlpDraw > 0) {
      setTileDottedOverlap(true);
    }
    else {
      setTileDottedOverlap(false);
    }

    // Mask bits are inverted: a set bit turns a side off, so mask 5 gives top and left false and
    // bottom and right true.
    if ((ovlpDrawMask & 1) == 1) setTop(false);
    else setTop(true);
    if ((ovlpDrawMask & 2) != 0) setBottom(false);
    else setBottom(true);
    if ((ovlpDrawMask & 4) != 0) setLeft(false);
    else setLeft(true);
    if ((ovlpDrawMask & 8) != 0) setRight(false);
    else setRight(true);

    // Any positive job value turns the label options on; zero or below turns them off.
    if (printLbl > 0) {
      setPrintLabel(true);
    }
    else {
      setPrintLabel(false);
    }
    if (printLblSize > 0) {
      setUseLargeText(true);
    }
    else {
      setUseLargeText(false);
    }

    // Set only once every field has been decoded, which getDataFilled reports.
    dataFilled = true;
  }
}
