/*
 * Mutable holder for one set of page options: placement mode, rotation, magnification, X and Y
 * move, and X and Y page scale. The shorter constructors chain to the full one. They fill missing
 * numbers with 0.0 and missing modes with SET_BY_FILE and DEG_0. The setters store values as given
 * without checks, so null modes are accepted.
 */
package web.src.java.com.onyxgfx.server;

class PSSettings {
    
    private PSPage psPage;
    private PSRotate psRotate;
    private double psMag,psMoveX,psMoveY,psPgSclX,psPgSclY;
    
    public PSSettings(PSPage ppage,PSRotate protate,double pmag,double pmovex,double pmovey,double ppgsclx,double ppgscly) {
        setPsPage(ppage);
        setPsRotate(protate);
        setPsMag(pmag);
        setPsMoveX(pmovex);
        setPsMoveY(pmovey);
        setPsPgSclX(ppgsclx);
        setPsPgSclY(ppgscly);
    }
    
    public PSSettings(PSPage ppage,PSRotate protate,double pmag) {
        this(ppage,protate,pmag,0.0,0.0,0.0,0.0);
    }
    
    public PSSettings(double pmag) {
        this(PSPage.SET_BY_FILE,PSRotate.DEG_0,pmag);
    }
    
    /**
     * Every field ends up as SET_BY_FILE, DEG_0 or 0.0.
     */
    public PSSettings() {
        this(PSPage.SET_BY_FILE,PSRotate.DEG_0,0.0);
    }
    
    public PSPage getPsPage() {
        return psPage;
    }
    
    public void setPsPage(PSPage psPage) {
        this.psPage = psPage;
    }
    
    public double getPsMag() {
        return psMag;
    }
    
    public void setPsMag(double psMag) {
        this.psMag = psMag;
    }
    
    public PSRotate getPsRotate() {
        return psRotate;
    }
    
    public void setPsRotate(PSRotate psRotate) {
        this.psRotate = psRotate;
    }
    
    public double getPsMoveX() {
        return psMoveX;
    }
    
    public void setPsMoveX(double psMoveX) {
        this.psMoveX = psMoveX;
    }
    
    public double getPsMoveY() {
        return psMoveY;
    }
    
    public void setPsMoveY(double psMoveY) {
        this.psMoveY = psMoveY;
    }
    
    public double getPsPgSclX() {
        return psPgSclX;
    }
    
    public void setPsPgSclX(double psPgSclX) {
        this.psPgSclX = psPgSclX;
    }
    
    public double getPsPgSclY() {
        return psPgSclY;
    }
    
    public void setPsPgSclY(double psPgSclY) {
        this.psPgSclY = psPgSclY;
    }
    
}
