/*
 * Typesafe enumeration of eight orientations: four rotations and their flipped variants, numbered
 * 0 to 7. The private constructor limits the instances to these constants, so they can be compared
 * with ==.
 */
package web.src.java.com.onyxgfx.server;

class PSRotate {
    public static final PSRotate DEG_0 = new PSRotate(0);
    public static final PSRotate DEG_90 = new PSRotate(1);
    public static final PSRotate DEG_180 = new PSRotate(2);
    public static final PSRotate DEG_270 = new PSRotate(3);
    public static final PSRotate DEG_0_FLIP = new PSRotate(4);
    public static final PSRotate DEG_90_FLIP = new PSRotate(5);
    public static final PSRotate DEG_180_FLIP = new PSRotate(6);
    public static final PSRotate DEG_270_FLIP = new PSRotate(7);
    
    private final int value;
    
    private PSRotate(int v) {
        value = v;
    }
    
    public int getValue() {
        return value;
    }
    
    /**
     * Returns the constant's name by matching its value; values 0 to 3 are the plain rotations and
     * 4 to 7 the flipped ones.
     */
    public String toString() {
        if (value==DEG_0.getValue()) {
            return "DEG_0";
        } else if (value==DEG_90.getValue()) {
            return "DEG_90";
        } else if (value==DEG_180.getValue()) {
            return "DEG_180";
        } else if (value==DEG_270.getValue()) {
            return "DEG_270";
        } else if (value==DEG_0_FLIP.getValue()) {
            return "DEG_0_FLIP";
        } else if (value==DEG_90_FLIP.getValue()) {
            return "DEG_90_FLIP";
        } else if (value==DEG_180_FLIP.getValue()) {
            return "DEG_180_FLIP";
        } else if (value==DEG_270_FLIP.getValue()) {
            return "DEG_270_FLIP";
        }
        return null;
    }
}
