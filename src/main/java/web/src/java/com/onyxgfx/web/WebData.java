/*
 * Bundles the state one page render needs: the current request, response and writer, the printers
 * and their active and inactive jobs, localization, a map query and the job chosen for editing.
 * Most accessors only store and return these values. The job array setters normalize empty input,
 * and a few helpers delegate to localization or EncodingUtils.
 */
package web.src.java.com.onyxgfx.web;

import java.io.File;
import java.io.PrintWriter;
import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import web.src.java.com.onyxgfx.server.JobObject;
import web.src.java.com.onyxgfx.server.PrinterObject;
import web.src.java.com.onyxgfx.util.localization.Localization;
import web.src.java.com.onyxgfx.util.webutils.EncodingUtils;
import web.src.java.com.onyxgfx.util.webutils.MapQuery;

public class WebData implements Serializable
{
    private File inputDir;

    private PrinterObject[] printerArray;

    /**
     * Holds null instead of an empty array when there are no jobs, as the setters enforce;
     * inactiveJobArray follows the same rule.
     */
    private JobObject[] activeJobArray;

    private JobObject[] inactiveJobArray;

    private Localization localization;

    private HttpServletRequest request;

    private HttpServletResponse response;

    private PrintWriter out;

    private String homeUrl;

    /**
     * This flag is set on its own through setJobEdit. setEditJobData fills only the three fields
     * below, which are read back through their own getters.
     */
    private boolean jobEdit;
    private String editJobName;
    private String editPrinterName;
    private boolean editActive;

    private MapQuery mapQuery;

    public File getInputDir()
    {
        return inputDir;
    }

    public void setInputDir(File inputDir)
    {
        this.inputDir = inputDir;
    }

    public PrinterObject[] getPrinterArray()
    {
        return printerArray;
    }

    public void setPrinterArray(PrinterObject[] printerArray)
    {
        this.printerArray = printerArray;
    }

    public JobObject[] getActiveJobArray()
    {
        return activeJobArray;
    }

    public void setActiveJobArray(JobObject[] activeJobArray)
    {
        // Both null and a zero-length array are stored as null, so readers need a single null
        // check. For example, setting new JobObject[0] makes getActiveJobArray return null.
        if (activeJobArray == null || activeJobArray.length == 0)
            this.activeJobArray = null;
        else
            this.activeJobArray = activeJobArray;
    }

    public JobObject[] getInactiveJobArray()
    {
        return inactiveJobArray;
    }

    public void setInactiveJobArray(JobObject[] inactiveJobArray)
    {
        if (inactiveJobArray == null || inactiveJobArray.length == 0)
            this.inactiveJobArray = null;
        else
            this.inactiveJobArray = inactiveJobArray;
    }

    public Localization getLocalization()
    {
        return localization;
    }

    public void setLocalization(Localization localization)
    {
        this.localization = localization;
    }

    public HttpServletRequest getRequest()
    {
        return request;
    }

    public void setRequest(HttpServletRequest request)
    {
        this.request = request;
    }

    public HttpServletResponse getResponse()
    {
        return response;
    }

    public void setResponse(HttpServletResponse response)
    {
        this.response = response;
    }

    public PrintWriter getOut()
    {
        return out;
    }

    public void setOut(PrintWriter out)
    {
        this.out = out;
    }

    public MapQuery getMapQuery()
    {
        return mapQuery;
    }

    public void setMapQuery(MapQuery mapQuery)
    {
        this.mapQuery = mapQuery;
    }

    public String getHomeUrl()
    {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl)
    {
        this.homeUrl = homeUrl;
    }

    public void setJobEdit(boolean jobEdit)
    {
        this.jobEdit = jobEdit;
    }

    public boolean getJobEdit()
    {
        return this.jobEdit;
    }

    /**
     * Width and height go through the same localization.getNumber call; the two methods differ
     * only in name.
     */
    public double getJobWidth(double x)
    {
       return localization.getNumber(x);
    }

    public double getJobHeight(double y)
    {
        return localization.getNumber(y);
    }

    /**
     * Sets job name, printer name and active state together, so the three describe the same edit;
     * jobEdit is not changed here.
     */
    public void setEditJobData(String jobName, String printerName, boolean active)
    {
        this.editJobName = jobName;
        this.editPrinterName = printerName;
        this.editActive = active;
    }

    public String getEditJobName()
    {
        return editJobName;
    }

    public String getEditPrinterName()
    {
        return editPrinterName;
    }

    public boolean getEditActive()
    { 
        return editActive;
    }

    /**
     * Static and stateless: it uses no field of this object and returns whatever
     * EncodingUtils.utfToAscii returns.
     */
    public static String utfToAscii(String s)
    {
        return EncodingUtils.utfToAscii(s);
    }
}
