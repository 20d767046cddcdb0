/*
 * Offers four fixed rotation constants, each carrying a value from 0 to 3, returned by getValue,
 * and a name, returned by toString.
 */
package web.src.java.com.onyxgfx.util;

/**
 * The four rotations of an image, values 0 to 3. The constructor is private, so these constants
 * are the only instances.
 */
public class Rotate {
    public static final Rotate ROTATE_0 = new Rotate(0);
    public static final Rotate ROTATE_90 = new Rotate(1);
    public static final Rotate ROTATE_180 = new Rotate(2);
    public static final Rotate ROTATE_270 = new Rotate(3);
    
    private final int value;
    
    private Rotate(int v) {
        value = v;
    }
    
    public int getValue() {
        return value;
    }
    
    /**
     * The constructor is private, so value is always 0 to 3 and one branch always matches; none of
     * the four constants reaches the closing null.
     */
    public String toString() {
        if (value==ROTATE_0.getValue()) {
            return "ROTATE_0";
        } else if (value==ROTATE_90.getValue()) {
            return "ROTATE_90";
        } else if (value==ROTATE_180.getValue()) {
            return "ROTATE_180";
        } else if (value==ROTATE_270.getValue()) {
            return "ROTATE_270";
        }
        return null;
    }
}
