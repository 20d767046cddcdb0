/*
 * Typesafe enumeration of page placement modes, with one shared instance per mode and values 0 to
 * 4. The private constructor makes these five constants the only instances, so they can be
 * compared with ==.
 */
package web.src.java.com.onyxgfx.server;

class PSPage {
    public static final PSPage SET_BY_FILE = new PSPage(0);
    public static final PSPage USE_BOUND_BOX = new PSPage(1);
    public static final PSPage ROTATE_90_BOUND_BOX = new PSPage(2);
    public static final PSPage ROTATE_180_BOUND_BOX = new PSPage(3);
    public static final PSPage ROTATE_270_BOUND_BOX = new PSPage(4);
    
    private final int value;
    
    private PSPage(int v) {
        value = v;
    }
    
    public int getValue() {
        return value;
    }
    
    /**
     * Maps the stored value back to the name of its constant.
     */
    public String toString() {
        if (value==SET_BY_FILE.getValue()) {
            return "SET_BY_FILE";
        } else if (value==USE_BOUND_BOX.getValue()) {
            return "USE_BOUND_BOX";
        } else if (value==ROTATE_90_BOUND_BOX.getValue()) {
            return "ROTATE_90_BOUND_BOX";
        } else if (value==ROTATE_180_BOUND_BOX.getValue()) {
            return "ROTATE_180_BOUND_BOX";
        } else if (value==ROTATE_270_BOUND_BOX.getValue()) {
            return "ROTATE_270_BOUND_BOX";
        }
        return null;
    }
}
