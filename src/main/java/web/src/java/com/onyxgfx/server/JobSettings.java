package web.src.java.com.onyxgfx.server;

/**
 * Settings for printing one image: crop, copies, color path, media, print limits and the hold
 * override. Shorter constructors pass null, 0 or false for the values they omit.
 */
public class JobSettings {

  private Crop crop;
  private String imageName;
  private String colorPath;
  private int numCopies;
  private String media;
  private boolean overrideServerHolds;

  /**
   * Package-visible and 0.0 unless given to the full constructor.
   */
  double printMaxX;
  double printMaxY;

  /**
   * Constructor
   */
  public JobSettings(String imageName, int numCopies, Crop crop, 
                     String colorPath, String media,
                     double printMaxX, double printMaxY,
                     boolean overrideServerHolds) {
    setCrop(crop);
    setMedia(media);
    setImageName(imageName);
    setColorPath(colorPath);
    setNumCopies(numCopies);
    setOverrideHolds(overrideServerHolds);
    setPrintMaxX(printMaxX);
    setPrintMaxY(printMaxY);
  }

  /**
   * Constructor
   */
  public JobSettings(String imageName, int numCopies, Crop crop, 
                     String colorPath, String media) {
    // Without print limits both maxima are 0.0, and server holds are not overridden.
    this(imageName, numCopies, crop, colorPath, media, 0.0, 0.0, false);
  }

  /**
   * Constructor
   */
  public JobSettings(String imageName, int numCopies, Crop crop, 
                     String colorPath) {
    this(imageName, numCopies, crop, colorPath, null);
  }

  /**
   * Constructor
   */
  public JobSettings(String imageName, int numCopies, Crop crop) {
    this(imageName, numCopies, crop, null);
  }

  /**
   * Constructor
   */
  public JobSettings(String imageName, int numCopies) {
    // Only the copy count is kept; the crop and color path are null, and so is the media.
    this(imageName, numCopies, null, null);
  }

  /**
   * Constructor
   */
  public JobSettings(String imageName) {
    // The copy count defaults to 0 here, not 1.
    this(imageName, 0, null, null);
  }

  /**
   * Return the crop
   *
   * @return the crop or null if no crop.
   */
  public Crop getCrop() { return crop; }

  /**
   * Set the crop
   *
   * @param crop crop or null if no crop.
   */
  public void setCrop(Crop crop) { this.crop = crop; }

  /**
   * Gets the image name
   *
   * @return the image name.
   */
  public String getImageName() { return imageName; }

  /**
   * Set the image name
   *
   * @param imageName The image name.
   */
  public void setImageName(String imageName) { this.imageName = imageName; }

  /**
   * Get the color path.
   *
   * @return the path or null if not specified.
   */
  public String getColorPath() { return colorPath; }

  /**
   * Set the color path.
   *
   * @param colorPath The path.
   */
  public void setColorPath(String colorPath) { this.colorPath = colorPath; }
  /**
   * Get the number of copies
   *
   * @return The number of copies
   */
  public int getNumCopies() { return numCopies; }

  /**
   * Set the number of copies
   *
   * @param numCopies The number of copies
   */
  public void setNumCopies(int numCopies) { this.numCopies = numCopies; }

  /**
   * Gets the media to use.
   *
   * @return The media to use or null if not specified
   */
  public String getMedia() { return media; }

  /**
   * Set the media to use.
   *
   * @param media The media to use or null
   */
  public void setMedia(String media) { this.media = media; }

  /**
   * Return the state of the override holds
   * @return true if overriding, false if not.
   */
  public boolean getOverrideServerHolds() { return overrideServerHolds; }

  /**
   * Set the state of the override holds
   */
  public void setOverrideHolds(boolean overrideServerHolds) {
    this.overrideServerHolds = overrideServerHolds;
  }

  public double getPrintMaxX() {
    return printMaxX;
  }
  public void setPrintMaxX(double printMaxX) {
    this.printMaxX = printMaxX;
  }
  public double getPrintMaxY() {
    return printMaxY;
  }
  public void setPrintMaxY(double printMaxY) {
    this.printMaxY = printMaxY;
  }
}
