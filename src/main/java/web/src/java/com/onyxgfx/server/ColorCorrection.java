/*
 * Holds six integer color adjustments for one image; the constructor sets them once, the getters
 * read them back, and isDefault reports whether every one is zero.
 */
package web.src.java.com.onyxgfx.server;

/**
 * Color adjustments for one image; all six values 0 means no correction.
 */
public class ColorCorrection {

  /**
   * No range is checked, so any int, negative ones included, is stored as given, and with no
   * setters the values never change after construction.
   */
  private int cyan;
  private int magenta;
  private int yellow;
  private int contrast;
  private int brightness;
  private int saturation;

  /**
   * Constructor
   */
  public ColorCorrection(int cyan, int magenta, int yellow,
                         int contrast, int brightness, int saturation) {
    this.cyan = cyan;
    this.magenta = magenta;
    this.yellow = yellow;
    this.contrast = contrast;
    this.brightness = brightness;
    this.saturation = saturation;
  }

  public int getCyan() { return cyan; }

  public int getMagenta() { return magenta; }

  public int getYellow() { return yellow; }

  public int getContrast() { return contrast; }

  public int getBrightness() { return brightness; }

  public int getSaturation() { return saturation; }

  public boolean isDefault() {
    return cyan == 0 && magenta == 0 && yellow == 0
        && contrast == 0 && brightness == 0 && saturation == 0;
  }
}
