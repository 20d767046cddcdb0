/*
 * Builds and submits OEM print jobs. submitOemJob turns crop, scale, rotation and mirror choices
 * into crop, color and PostScript settings. submitOemJobRequest then copies the image into an
 * Extra folder under the printer path or a subfolder of it, may run CreateUCC to write a color
 * file, and has createOemJobFile write the job file. A folder name is used only when its canonical
 * path stays inside the printer path. The job is marked as a fast request, so createOemJobFile
 * does not finish the request; the submit method renames the job after its request file and
 * finishes the request itself.
 */
package web.src.java.com.onyxgfx.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import web.src.java.com.onyxgfx.util.Misc;
import web.src.java.com.onyxgfx.util.Rotate;
import web.src.java.com.onyxgfx.util.localization.Localization;

/**
 * Use: For use with OEM jobs
 */
////////////////// OemJobObject class ///////////////////////////////////////////////

public class OemJobObject extends JobObject{
    
    /** Constructor */
    public OemJobObject(PrinterObject in_printer,String in_requestName,
    Localization in_localization) {
        super(in_printer,in_requestName,in_localization);
    }
    
    /**
     * The status number always comes from getWorkDirStatus(); the text passed in does not decide
     * it.
     */
    public void setStatus(String in_newStatus){
        int r=-1;
        for (int k=0;k<JobObject.getJobTypes().length;k++){
            if (in_newStatus.indexOf(JobObject.getJobTypes()[k])!=-1){
                r = k;
                break;
            }
        }
        setStatusNum(getWorkDirStatus());
    }
    
    /** Check that a path resolves to the printer directory or a folder below it */
    private static boolean isInsidePrinterPath(String in_printerPath,String in_path){
        try {
            // Canonical paths resolve "." and ".." segments and, on most platforms, symbolic
            // links, so a folder such as "../other" is judged by where it really points.
            String l_base   =   new File(in_printerPath).getCanonicalPath();
            String l_target =   new File(in_path).getCanonicalPath();
            // The base itself counts as inside. Appending the separator stops a sibling such as
            // /data/p1x from passing as inside /data/p1.
            return l_target.equals(l_base) || l_target.startsWith(l_base+File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside, so both callers abandon the
            // job.
            return false;
        }
    }

    /** Call the OEM version of the request file */
    private FileOutputStream getOemRequestFile(String in_printerPath,String in_name){
        // A null return means the request file could not be opened; createOemJobFile then writes
        // nothing.
        return getRequestFile(in_printerPath,in_name,null);
    }

    /* Create the Job File */
    private synchronized void createOemJobFile(
    PrinterObject in_printer,String in_folder,String in_requestName,JobSettings in_jobSettings,PSSettings in_psSettings
    ) {
        
        FileOutputStream requestFile;
        
        // Without a printer there is no path to write to, so no file is created and no request is
        // finished.
        if (in_printer==null) {
            return;
        }
        
        /* Determine if we need to use a folder path or not */
        /* Request file with no folder path */
        if ((in_folder==null) || (in_folder.equals(JobObject.getNewLocalization().getText("Default")))) {
            // A null folder or the localized "Default" name both mean the printer's own directory.
            requestFile=getOemRequestFile(in_printer.getPrinterPath(),in_requestName);
        }
        /* Request file with a folder path */
        else {
            String l_folderPath = in_printer.getPrinterPath()+File.separator+in_folder;
            // Rejects folder names that escape the printer path, for example "../x", and returns
            // without writing anything.
            if (!isInsidePrinterPath(in_printer.getPrinterPath(),l_folderPath)) {
                return;
            }
            requestFile=getOemRequestFile(l_folderPath,in_requestName);
        }
        
        /* If there was an error or if the request is null return. */
        if (requestFile == null) {
            return;
        }
        /* Create a print writer to output ascii */
        PrintWriter out = new PrintWriter(requestFile);
        
        /* Print out the headers */
        out.println("OEM_Job_File {");
        // Inside JobSettings, each optional entry is written only when it differs from its unset
        // value, such as a non-null object or a positive number.
        out.println(" JobSettings {");
        
        /* Print out any cropping commands */
        if ((in_jobSettings.getCrop()!=null) && (!in_jobSettings.getCrop().isDefault())) {
            // Cropping is written only for a crop that exists and is not default. Box lists left,
            // top, right and bottom in that order.
            out.println("  Cropping {");
            out.println("   Width { "+in_jobSettings.getCrop().getWidth()+" }");
            out.println("   Height { "+in_jobSettings.getCrop().getHeight()+" }");
            out.println("   Box { "+in_jobSettings.getCrop().getLeft()+" "+in_jobSettings.getCrop().getTop()+" "+
            in_jobSettings.getCrop().getRight()+" "+in_jobSettings.getCrop().getBottom()+" }");
            out.println("  }");
        }
        
        /* Print the image path */
        out.println("  ImagePath { \""+in_jobSettings.getImageName()+"\" }");
        
        /* If a copy number was set print it */
        if (in_jobSettings.getNumCopies()>0) {
            // A copy count of zero or less leaves the entry out.
            out.println("  NumCopies { "+in_jobSettings.getNumCopies()+" }");
        }
        
        /*  Print out the ColorPath if used */
        if (in_jobSettings.getColorPath()!=null) {
            out.println("  ColorPath { "+in_jobSettings.getColorPath()+" }");
        }
        
        /* If the media was set */
        if (in_jobSettings.getMedia()!=null) {
            out.println("  PrintMedia { \""+in_jobSettings.getMedia()+"\" }");
        }
        
        /* If the override server holds was set */
        if (in_jobSettings.getOverrideServerHolds()) {
            // This fixed flag value is written only when server holds are overridden; otherwise no
            // HoldFlags entry appears.
            out.println("  HoldFlags { 128 }");
        }
        
        /* If Print Max X was set */
        if (in_jobSettings.getPrintMaxX()>0.0) {
            out.println("  PrintMaxX { "+in_jobSettings.getPrintMaxX()+" }");
        }
        
        /* If Print Max Y was set */
        if (in_jobSettings.getPrintMaxY()>0.0) {
            out.println("  PrintMaxY { "+in_jobSettings.getPrintMaxY()+" }");
        }
        
        /* If there is a PS settings... */
        if (in_psSettings !=null) {
            // Any PS settings object adds this Template line, even when the PSSettings block below
            // is skipped because page, rotation and magnification are all at their defaults.
            out.println("  Template { 00020004 }");
        }
        out.println(" }");
        
        /* Print out the PS settings if they exist */
        if ((in_psSettings !=null) &&
        ((in_psSettings.getPsPage() != PSPage.SET_BY_FILE) ||
        (in_psSettings.getPsRotate() != PSRotate.DEG_0) ||
        (in_psSettings.getPsMag() != 1.0)
        )) {
            // Moves and page scales alone do not cause this block to be written. Once it is
            // written, each nonzero move and scale is included.
            out.println(" PSSettings {");
            // A magnification of exactly zero is left out. 1.0 is still written when the block
            // exists because of the page or rotation.
            if (in_psSettings.getPsMag()!=0.0)
                out.println("  PSMag { "+in_psSettings.getPsMag()+" }");
            
            /* decide which page */
            if (in_psSettings.getPsPage() != PSPage.SET_BY_FILE) {
                out.println("  PSPage { "+in_psSettings.getPsPage().getValue()+" }");
            }
            
            /* decide behavior */
            if (in_psSettings.getPsRotate() != PSRotate.DEG_0) {
                out.println("  PSRotate { "+in_psSettings.getPsRotate().getValue()+" }");
            }
            
            if (in_psSettings.getPsMoveX() != 0.0){
                out.println("  PSMoveX { "+in_psSettings.getPsMoveX()+" }");
            }
            
            if (in_psSettings.getPsMoveY() != 0.0){
                out.println("  PSMoveY { "+in_psSettings.getPsMoveY()+" }");
            }
            
            if (in_psSettings.getPsPgSclX() != 0.0){
                out.println("  PSPgSclX { "+in_psSettings.getPsPgSclX()+" }");
            }
            
            if (in_psSettings.getPsPgSclY() != 0.0){
                out.println("  PSPgSclY { "+in_psSettings.getPsPgSclY()+" }");
            }
            out.println(" }");
        }
        out.println("}");
        // checkError flushes the writer and reports any earlier write failure, because PrintWriter
        // does not throw. The error is only printed; the file is still closed and can still be
        // finished.
        if(out.checkError()) {
            System.out.println(localization.getText("RequestError"));
        }
        /* Close the file */
        out.close();
        
        /* Rename the file unless this is a fast request */
        if (!getFastRequest()) {
            // Fast requests skip this step so the caller can rename the job before it finishes the
            // request itself.
            finishRequest(getRequestFileName());
        }
    }




    /* Main method to submit jobs. */
    /**
     * Use: Main method to submit OEM jobs.
     * Returns: JobObject if successful or null if submitting is disabled or the image could not
     * be copied
     */
    public static synchronized OemJobObject submitOemJob(String in_requestName,String in_imagePath,
    PrinterObject in_printer,String in_folder,String in_media,
    double in_printWidth,double in_printHeight,
    double in_scaleFactor,
    double in_cropLeft,double in_cropTop,double in_cropRight,double in_cropBottom,
    double in_printMaxX,double in_printMaxY,
    Rotate in_rotation,boolean in_mirror,int in_numCopies,
    int in_cyan,int in_magenta,int in_yellow,
    int in_contrast,int in_brightness,
    int in_saturation,boolean in_enableSubmit,boolean in_overrideServerHolds){
        /* If the submit is disabled return null */
        if (!in_enableSubmit) {
            // Returns before any file or folder is touched.
            return null;
        }
        
        /* Calculated values for crop */
        double l_cropWidth  =   in_cropRight-in_cropLeft;
        // Crop values are in scaled pixels. For example, top 20 and bottom 120 give a crop height
        // of 100.
        double l_cropHeight =   in_cropBottom-in_cropTop;

        double l_height;
        double l_verticalOffset=0;
        double l_horizontalOffset=0;
        PSRotate l_rotate=PSRotate.DEG_0;

        /* If it's rotated swap x,y otherwise let as is */
        if (in_rotation == Rotate.ROTATE_90 || in_rotation == Rotate.ROTATE_270) {
            // With a quarter turn, the print width becomes the vertical extent, so it serves as
            // the height for the vertical offset.
            l_height = in_printWidth;
        } else {
            l_height = in_printHeight;
        }
        /* Calculate the move x/y values for the document. */

        /* Reverse the crop values if they were supposed to be a positive number
        in pre-rotation coordinates. Then divide by the scale factor to give
        a value based on real pixels */
        l_horizontalOffset  =   -in_cropLeft/in_scaleFactor;
        /* The calculate the Y based off of the new height (scaled and cropped) taking out the part
        previously cropped. Reverse this to ge a - number. It's all in real pixels */
        if (l_cropHeight!=0) {
            // Example: height 100, scale 2, top 20, crop height 100 gives -100*(1-120/200) = -40.
            // This is skipped when the crop height is zero, for example when top equals bottom.
            l_verticalOffset = -1.0*l_height*
            (1.0-((in_cropTop+l_cropHeight)/(l_height*in_scaleFactor)));
        }

        /* If crop values weren't set use the scaled print dims */
        if ((in_cropLeft==0) && (in_cropRight==0)){
            // Left and right both zero means no horizontal crop, so the full scaled width is used.
            // With a quarter turn, that width comes from the print height.
            if (in_rotation == Rotate.ROTATE_90 || in_rotation == Rotate.ROTATE_270) {
                l_cropWidth  =   in_printHeight*in_scaleFactor;
            } else {
                l_cropWidth  =   in_printWidth*in_scaleFactor;
            }
        }
        // Same rule vertically: without a top or bottom crop, the full scaled height is used,
        // taken from the print width when rotated a quarter turn.
        if ((in_cropTop==0) && (in_cropBottom==0)){
            if (in_rotation == Rotate.ROTATE_90 || in_rotation == Rotate.ROTATE_270) {
                l_cropHeight =   in_printWidth*in_scaleFactor;
            } else {
                l_cropHeight =   in_printHeight*in_scaleFactor;
            }
        }


        /* Determine the new width that the bitmap will be */
        double l_mosWidth   =   l_cropWidth/in_scaleFactor;

        /* Determine the new scale factors */
        double l_scaleX     =   (l_mosWidth-in_printWidth)/in_printWidth;
        // The scales are fractional changes from the print size. Example: crop width 100 at scale
        // 2 gives 50; against a print width of 100 that is (50-100)/100 = -0.5. Print dimensions
        // and the scale factor must be nonzero, or these divisions yield infinity or NaN.
        double l_scaleY     =   ((l_cropHeight/in_scaleFactor)-in_printHeight)/in_printHeight;

        /* Figure out the rotation and submit the job */
        if (!in_mirror) {
            // Any other rotation value leaves l_rotate at DEG_0 when not mirrored. The mirrored
            // branch leaves it at DEG_0 as well, not DEG_0_FLIP.
            if (in_rotation == Rotate.ROTATE_0) {
                l_rotate = PSRotate.DEG_0;
            } else if (in_rotation == Rotate.ROTATE_90) {
                l_rotate = PSRotate.DEG_90;
            } else if (in_rotation == Rotate.ROTATE_180) {
                l_rotate = PSRotate.DEG_180;
            } else if (in_rotation == Rotate.ROTATE_270) {
                l_rotate = PSRotate.DEG_270;
            }
        } else {
            if (in_rotation == Rotate.ROTATE_0) {
                l_rotate = PSRotate.DEG_0_FLIP;
            } else if (in_rotation == Rotate.ROTATE_90) {
                l_rotate = PSRotate.DEG_90_FLIP;
            } else if (in_rotation == Rotate.ROTATE_180) {
                l_rotate = PSRotate.DEG_180_FLIP;
            } else if (in_rotation == Rotate.ROTATE_270) {
                l_rotate = PSRotate.DEG_270_FLIP;
            }
        }

        /** Construct the cropping, color, and ps correction objects to submit the job */
        Crop l_crop   =   new Crop(0.0,0.0,1.0,1.0,l_cropWidth,l_cropHeight);
        // Color values are passed through unchanged. submitOemJobRequest later decides from
        // isDefault() whether a color file is made.
        ColorCorrection l_colorCorrection  =   
        new ColorCorrection(
        in_cyan,in_magenta,in_yellow,
        in_contrast, in_brightness,in_saturation
        );
        // The magnification is a percentage change, so scale factor 1.5 gives 50 and 1.0 gives 0.
        // The page is always left to the file.
        PSSettings l_postscript = new PSSettings(PSPage.SET_BY_FILE,l_rotate,(in_scaleFactor-1.0)*100.0,l_horizontalOffset,
        l_verticalOffset,l_scaleX,l_scaleY);



        /* Create the job and return the jobObject */
        return submitOemJobRequest(in_requestName,in_imagePath,in_printer,
        new JobSettings(
        null,in_numCopies,
        l_crop,
        null,
        in_media,
        in_printMaxX,
        in_printMaxY,
        in_overrideServerHolds
        ),
        in_folder,l_colorCorrection,l_postscript
        );
    }



    /* This is the real submit job... */
    private static synchronized OemJobObject submitOemJobRequest(String in_requestName,String in_imagePath,PrinterObject in_printer,
    JobSettings in_jobSettings,String in_folder,
    ColorCorrection in_colorSettings,PSSettings in_psSettings){
        /* This method copies the image into the extra folder and requests a job for it. */

        /* Get our real folder path */
        String l_path;
        // The folder is resolved the same way as in createOemJobFile, so the image and the job
        // file end up under the same directory.
        if ((in_folder==null) || (in_folder.equals(JobObject.getNewLocalization().getText("Default")))) {
            l_path  =   in_printer.getPrinterPath();
        } else {
            /* Request file with a folder path */
            l_path  =   in_printer.getPrinterPath()+File.separator+in_folder;
            if (!isInsidePrinterPath(in_printer.getPrinterPath(),l_path)) {
                // An escaping folder name returns null before any directory is created or any file
                // is copied.
                return null;
            }
        }
        /* Determine if the destination in the extra dir exists or not */
        String l_destDirPath  =   l_path+File.separator+"Extra";
        File l_destDir  =   new File(l_destDirPath);
        // Extra is created on first use. The result of mkdir is not checked; a failure shows up
        // later when the copy throws.
        if (!l_destDir.isDirectory()) {
            /* Create the extra directory of it didn't exist. */
            l_destDir.mkdir();
        }

        File l_sourceFile;
        File l_destFile;
        l_sourceFile    =   new File(in_imagePath);
        // The default destination keeps the source file name. It is replaced below if
        // getNewFileName returns a different one.
        l_destFile  =   new File(l_destDirPath+File.separator+l_sourceFile.getName());

        /* Create the job object for the job we try to submit and set it to fast request. */
        OemJobObject l_jobObject  =   new OemJobObject(in_printer,l_sourceFile.getName(),
            JobObject.getNewLocalization());
        // The job name starts as the source file name without its extension, for example "photo"
        // for photo.tif.
        l_jobObject.setName(Misc.stripOffExt(l_jobObject.getName()));
        // Fast request stops createOemJobFile from finishing the request, so the rename further
        // down can happen first.
        l_jobObject.setFastRequest(true);

        /* Get the new name of the imported image and change the job name to this. */
        String l_unique  =   l_jobObject.getNewFileName(l_destDirPath,l_sourceFile.getName());
        // Only the base name is compared with the job name. The extension is kept for the image
        // path written into the job file.
        String l_uniqueName  =   Misc.stripOffExt(l_unique);

        // A differing name means the copy is stored under the returned name, and the job takes
        // that base name.
        if (!l_uniqueName.equals(l_jobObject.getName())) {
            l_jobObject.setName(l_uniqueName);
            in_jobSettings.setImageName(l_unique);
            l_destFile  =   new File(l_destDirPath+File.separator+l_unique);
        } else {
            in_jobSettings.setImageName(l_unique);
        }
        /* Copy the image to the extra folder */
        try {
            // An IOException drops the job after printing the trace. The Extra folder may already
            // have been created.
            Misc.copyFile(l_sourceFile,l_destFile);
        } catch (IOException e) {
            System.out.println("Could not copy file.");
            e.printStackTrace();
            return null;
        }

        /* Determine if the color settings were disabled or not */
        if ((in_colorSettings==null) || (in_colorSettings.isDefault())){
            // Clearing the color path keeps the ColorPath entry out of the job file.
            in_jobSettings.setColorPath(null);
        } else {
            if (in_colorSettings != null) {
                /* Set the uniqe colorpath name */
                if (in_jobSettings.getColorPath()==null) {
                    // Without a name already set, "color.ucc" is the starting name passed to
                    // getNewFileName.
                    in_jobSettings.setColorPath("color.ucc");
                }
                // The name is looked up in the same Extra directory as the image, and the job's
                // color path is replaced with the result.
                String l_colorUniqueName = l_jobObject.getNewFileName(l_destDirPath,in_jobSettings.getColorPath());
                in_jobSettings.setColorPath(l_colorUniqueName);
                /* Construct the color command */
                String l_colorFilePath  =   l_destDirPath+File.separator+l_colorUniqueName;

                // The command runs CreateUCC from the server directory. Only the output path is
                // quoted; fixed values and the six color settings follow in cyan, magenta, yellow,
                // contrast, brightness and saturation order.
                String l_colorCommand =    ServerPath.getInstance().getServerDir()+File.separator+"CreateUCC";
                    l_colorCommand =    l_colorCommand +" \""+l_colorFilePath+"\" "+"97"+" "+
                    in_colorSettings.getCyan()+" "+in_colorSettings.getMagenta()+" "+
                    in_colorSettings.getYellow()+" 64 "+in_colorSettings.getContrast()+" "+
                    in_colorSettings.getBrightness()+" "+
                    in_colorSettings.getSaturation();
                // The color file is produced before the job file that names it is written.
                Misc.runCommand(l_colorCommand);
            }
        }


        /* If our request name isn't set set it accordingly */
        if (in_requestName==null)
            in_requestName  =   l_jobObject.getName();


        /* Create the job file */
        l_jobObject.createOemJobFile(in_printer,in_folder,in_requestName,in_jobSettings,in_psSettings);
        /* Rename the job after its request file */
        l_jobObject.setName(new File(l_jobObject.getRequestFileName()).getName());
        // This finish step is done here because the fast request made createOemJobFile skip it. By
        // now the job carries the request file's base name.
        l_jobObject.finishRequest(l_jobObject.getRequestFileName());
        return l_jobObject;
    }
}
