/*
 * Holds a crop box whose four edges are fractions of the image, plus a cropped width and height,
 * all fixed at construction and read through getters.
 */
package web.src.java.com.onyxgfx.server;

/**
 * A crop box as fractions of the image, 0,0,1,1 being the whole image, and the cropped width and
 * height.
 */
public class Crop {

  /**
   * Nothing checks that left lies below right or that the edges stay within 0 to 1; the
   * constructor stores what it gets.
   */
  private double left;
  private double top;
  private double right;
  private double bottom;
  private double width;
  private double height;

  /**
   * Constructor
   */
  public Crop(double left, double top, double right, double bottom,
              double width, double height) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    this.width = width;
    this.height = height;
  }

  public double getLeft() { return left; }

  public double getTop() { return top; }

  public double getRight() { return right; }

  public double getBottom() { return bottom; }

  public double getWidth() { return width; }

  public double getHeight() { return height; }

  /**
   * True when nothing is cropped: the whole box and no width or height.
   */
  public boolean isDefault() {
    // The comparison is exact, so an edge computed as 0.9999999 instead of 1.0, or any nonzero
    // width, counts as cropped.
    return left == 0.0 && top == 0.0 && right == 1.0 && bottom == 1.0
        && width == 0.0 && height == 0.0;
  }
}
