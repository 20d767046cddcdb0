/*
 * Serves a browser page for printer queues and their jobs. Each GET parses a query, taken from the
 * URL or from the hidden form field, into a MapQuery; it opens the server connection, loads shared
 * objects into a WebData, applies any requested job action or edit, rebuilds the printer and
 * active/inactive job lists, and then prints the page's client-side JavaScript. A POST that is not
 * a resubmission first saves an uploaded file into the input folder and submits it as a job, then
 * runs the same GET path. The fields out, localization, theRequest and mapQuery are set per
 * request and read by nearly every helper, so helpers work only after setup and getAttributes have
 * run. The generated JavaScript builds a query from the checked job rows and posts it back in
 * hiddenQueryStr, which doGet reads on the next request.
 */
package web.src.java.com.onyxgfx.web;

import com.oreilly.servlet.MultipartRequest;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import web.src.java.com.onyxgfx.server.JobEditObject;
import web.src.java.com.onyxgfx.server.JobObject;
import web.src.java.com.onyxgfx.server.OnyxServerObject;
import web.src.java.com.onyxgfx.server.PrinterObject;
import web.src.java.com.onyxgfx.server.ServerPath;
import web.src.java.com.onyxgfx.util.Misc;
import web.src.java.com.onyxgfx.util.localization.Localization;
import web.src.java.com.onyxgfx.util.webutils.EncodingUtils;
import web.src.java.com.onyxgfx.util.webutils.MapQuery;

/**
 * Keeps per-request state in instance fields instead of passing it between methods; webData
 * outlives a request once created, while the other fields are replaced on each call.
 */
public class WebServlet implements Serializable
{
    /**
     * Created on the first request and reused afterwards, so its home URL and localization are set
     * only once; request, response, writer, query and job arrays are replaced on every call.
     */
    private WebData               webData;
    /**
     * Writer of the current response, copied from webData at the end of getAttributes; every write
     * helper prints to it.
     */
    private PrintWriter           out;
    /**
     * Source of all user-visible labels; job action labels from each JobObject are compared
     * against its text, so both must come from the same string table.
     */
    private Localization          localization;
    private HttpServletRequest    theRequest;
    /**
     * These three flags are reset at the start of every doGet (active table shown, the other two
     * hidden) and only the exact values 'true' or 'false' of ActiveTable, InactiveTable and
     * PrinterTable change them afterwards.
     */
    private boolean               showActiveTable;
    private boolean               showInactiveTable;
    private boolean               showPrinterTable;
    /**
     * Parsed query of the current request; if MapQuery construction throws in doGet the exception
     * is only printed, and this keeps the value from the previous request.
     */
    private MapQuery              mapQuery;

    /**
     * Opens the script block that writeJavaScriptFooter closes; everything printed between the two
     * calls in writeMainJavaScript ends up inside it.
     */
    private void writeJavaScriptHeader()
    {
        //This method prints the header js.

        out.println("<script language='javascript1.2'>");
        // The HTML comment opener hides the script text from browsers that do not run scripts; the
        // matching closer comes from writeJavaScriptFooter.
        out.println("<!--");
		out.println("// write style sheet for each browser");
		// Chooses a stylesheet from the browser name and version string; only one branch loads
		// nn.css, all others load ie.css, and the version is compared as text, so '4.7' < '5'
		// holds.
		out.println("var browser = navigator.appName;");
		out.println("var version = navigator.appVersion;");
		out.println("if (browser == 'Microsoft Internet Explorer') {");
		out.println("	document.write('<link href=\"scripts/ie.css\" rel=\"stylesheet\" type=\"text/css\" />');");
		out.println("} else if ((browser == 'Netscape') && (version >= '5')) {");
		out.println("	document.write('<link href=\"scripts/ie.css\" rel=\"stylesheet\" type=\"text/css\" />');");
		out.println("} else if ((browser == 'Netscape')&&(version < '5')) {");
		out.println("	document.write('<link href=\"scripts/nn.css\" rel=\"stylesheet\" type=\"text/css\" />');");
		out.println("} else {");
		out.println("	document.write('<link href=\"scripts/ie.css\" rel=\"stylesheet\" type=\"text/css\" />');");
		out.println("}");
        out.println("// highlight row when job selected");
        // Unchecks every box in document.jobs and paints id1 and every rowid row white, then
        // restores the clicked box to its own state, so at most one job stays checked.
        out.println("function checkJobs(row)");
        out.println("{");
        out.println("	ischecked = row.checked;");
        out.println("	for (i=0; i < window.document.jobs.length;  i++) {");
        out.println("		window.document.jobs[i].checked = false;");

        out.println("		var w = window.document;");
		out.println("		var a = \"#f8e186\";");
		out.println("		var b = \"#ffffff\";");
		out.println("		if (document.all) {");
		out.println("			w.all('id1').style.background = b;");
		// Row ids are built from the loop index, so the row for checkbox i must be rendered with
		// the id 'rowid' followed by i.
		out.println("			eval(\"w.all('rowid\"+i+\"').style.background = b\");");
		out.println("		} else if (document.getElementById) {");
		out.println("			w.getElementById('id1').style.backgroundColor = b;");
		out.println("			eval(\"w.getElementById('rowid\"+i+\"').style.background = b\");");
		out.println("		}");

        out.println("	}");
      	out.println("	row.checked = ischecked;");
        out.println("}");
    }

    private void writeJavaScriptFooter()
    {
        // This method writes the footer of the js.

        out.println("//-->");
        out.println("</script>");
    }
    
    /**
     * Flattens the quick sets of all printers into one JavaScript array and ends each printer's
     * group with a '--separator--' marker, so the client finds printer n's group by counting
     * markers. Example: printer A with sets x and y and printer B with set z give ["x", "y",
     * "--separator--", "z", "--separator--"].
     */
    private void writeUpdateQuickSetList()
    {
        out.println("function updateQuickSetList()");
        out.println("{");

        out.print("	var quickSetArray = [");
        // Needs the printer array; writeMainJavaScript is only reached in doGet after
        // setupPrinterAndJobLists has filled it.
        PrinterObject[] printerArray = webData.getPrinterArray();

        for (int i=0; i < printerArray.length; i++) 
        {
            String[] quickSets = printerArray[i].getQuickSets();

           for (int quickSetIndex = 0; quickSetIndex < quickSets.length; quickSetIndex++)
             out.print("\"" + quickSets[quickSetIndex] + "\", ");
           // The last marker is printed without a trailing comma so the array literal closes
           // cleanly.
           if (i == (printerArray.length-1))
              out.print("\"--separator--\"");
           else
              out.print("\"--separator--\", ");
        }

        out.println("];");
        out.println("	var selIndex = document.psclient.selPrinters.selectedIndex;");
        out.println("	document.psclient.selQuickSets.options.length = 0;");
        out.println("	var quickIndex = 0;");
        out.println("	var j = 0;");
        // quickIndex counts markers passed; entries are copied only while it equals the selected
        // printer's index, and the loop ends once it passes that index. With the array above and
        // selIndex 1, x and y are skipped, the first marker makes quickIndex 1, z is added, and
        // the second marker ends the loop.
        out.println("	for (var i = 0; quickIndex <= selIndex && i < quickSetArray.length; i++) {");
        out.println("		if (quickIndex == selIndex && quickSetArray[i] != \"--separator--\") {");
        out.println("			document.psclient.selQuickSets.options.length++;");
        out.println("			document.psclient.selQuickSets.options[j].text = quickSetArray[i];");
        out.println("			j++;");
        out.println("		} else if (quickSetArray[i] == \"--separator--\")");
        out.println("			quickIndex++;");
        out.println("	}");
        // With document.all the first option is selected; otherwise the version number after the
        // browser token in the user agent decides between no selection (-1) below 7.1 and the
        // first option.
        out.println("	if (document.all) {");
        out.println("		//this is for Internet Explorer");
        out.println("		document.psclient.selQuickSets.selectedIndex = 0;");
        out.println("	} else {");
        out.println("   //this is for Netscape");
        out.println("   //get the version of Netscape");
        out.println("   temp = navigator.userAgent.split(\"Netscape/\");");
        out.println("   version = parseFloat(temp[1]);");
        out.println("   if (version < 7.1)");
        out.println("      document.psclient.selQuickSets.selectedIndex = -1;");
		out.println("   else");
		out.println("     document.psclient.selQuickSets.selectedIndex = 0;");
		out.println(" }");
        out.println("}");
    }

    /**
     * Returns the text after the first '=' that follows the first occurrence of searchStr, up to
     * the next '&', or null when either searchStr or '=' is missing. Because the match is on a
     * substring, searching 'Active' in '&Job3=a&Printer3=p&Active3=true' finds the 'Active3' key
     * and returns 'true'.
     */
    private void writeParseQueryString()
    {
        out.println("function parseQueryString(queryStr, searchStr)");
        out.println("{");
        out.println("	var args = new Object();");
        out.println("	var pos = queryStr.indexOf(searchStr);");
        out.println("	if (pos == -1)");
        out.println("		return null;");
        out.println("	var subStr = queryStr.substring(pos);");
        out.println("	//find the value string (after the \"=\")");
        out.println("	pos = subStr.indexOf(\"=\");");
        out.println("	if (pos == -1)");
        out.println("	//no value exists for the search string, so return null");
        out.println("		return null;");
        out.println("	//now get the value string");
        out.println("	var value = subStr.substring(pos + 1);");
        out.println("	if (value == null)");
        out.println("		return null;");
        out.println("	//now get the value string up to the next query value, if the next query value exists");
        out.println("	pos = value.indexOf(\"&\");");
        out.println("	if (pos == -1)");
        out.println("	//the next query value does not exist, meaning the value is the end of the whole query string, so return it");
        out.println("		return value;");
        out.println("	//get the value string up to the next query value");
        out.println("	var finalValue = value.substring(0, pos)");
        out.println("	return finalValue;");
        out.println("}");
    }
    
    /**
     * Opens a dependent popup at a relative URL made of copyToPrinter=true followed by the
     * collected job query; isJobAction refuses to run any action for such a request until
     * ChosenPrinter is also present.
     */
    private void writeShowWindow()
    {
        out.println("function showPrinterWindow(query)");
        out.println("{");
        out.println("	var address = \"?copyToPrinter=true\" + query;");
        out.println("	var winModalWindow = window.open(address,\"Copy\",\"dependent=yes,width=400,height=400,resizable=1,status=0,menubar=0\");");
        out.println("}");
    }

    /**
     * Normalizes CRLF to LF, then writes each UTF-16 code unit as one to three byte-valued
     * characters: below 128 unchanged, below 2048 as two, otherwise as three. Example: é (233)
     * becomes (233>>6)|192 = 195 and (233&63)|128 = 169.
     */
    private void writeToUtf()
    {
        out.println("function toUtf(text)");
        out.println("{");
        out.println("	text = text.replace(/\\r\\n/g,\"\\n\");");
        out.println("	var utftext = \"\";");
        out.println("	for (var n = 0; n < text.length; n++) {");
        out.println("		var c = text.charCodeAt(n);");
        out.println("		if (c < 128)");
        out.println("			utftext += String.fromCharCode(c);");
        out.println("		else if ((c > 127) && (c < 2048)) {");
        out.println("			utftext += String.fromCharCode((c >> 6) | 192);");
        out.println("			utftext += String.fromCharCode((c & 63) | 128);");
        out.println("		} else {");
        out.println("			utftext += String.fromCharCode((c >> 12) | 224);");
        out.println("			utftext += String.fromCharCode(((c >> 6) & 63) | 128);");
        out.println("			utftext += String.fromCharCode((c & 63) | 128);");
        out.println("		}");
        out.println("	}");
        out.println("	return utftext;");
        out.println("}");
    }

    /**
     * Reverses toUtf by inspecting the lead value: below 128 takes one unit, 192 to 223 a two-unit
     * sequence, anything else three units. Example: 195 and 169 give ((195&31)<<6)|(169&63) =
     * 192|41 = 233.
     */
    private void writeFromUtf()
    {
        out.println("function fromUtf(utftext)");
        out.println("{");
        out.println("	var plaintext = \"\";");
        out.println("	var i=0;");
        out.println("	var c=c1=c2=0;");
        out.println("	while(i < utftext.length) {");
        out.println("		c = utftext.charCodeAt(i);");
        out.println("		if (c < 128) {");
        out.println("			plaintext += String.fromCharCode(c);");
        out.println("			i++;");
        out.println("		} else if ((c > 191) && (c < 224)) {");
        out.println("			c2 = utftext.charCodeAt(i + 1);");
        out.println("			plaintext += String.fromCharCode(((c & 31) << 6) | (c2 & 63));");
        out.println("			i += 2;");
        out.println("		} else {");
        out.println("			c2 = utftext.charCodeAt(i + 1);");
        out.println("			c3 = utftext.charCodeAt(i+2);");
        out.println("			plaintext += String.fromCharCode(((c & 15) << 12) | ((c2 & 63) << 6) | (c3 & 63));");
        out.println("			i += 3;");
        out.println("		}");
        out.println("	}");
        out.println("	return plaintext;");
        out.println("}");
    }

    /**
     * toUtf and fromUtf are emitted here because the jobAction function calls toUtf for its
     * warning text.
     */
    private void writeJobAction()
    {
        writeToUtf();
        writeFromUtf();
        out.println("function jobAction(queryStr, active)");
        out.println("{");
        out.println("	var numJobs = 0;");
        out.println("	var copyToPrinter = parseQueryString(queryStr, \"CopyToPrinter\");");
        // Everything from 'Action' onward in the clicked link's query begins the outgoing query;
        // the value of each qualifying row is appended after it.
        out.println("	var pos = queryStr.indexOf(\"Action\");");
        out.println("	var query = queryStr.substring(pos);");
        out.println("	//go through the elements and find the jobs that are checked");
        out.println("	for (var i = 0; i < document.jobs.elements.length; i++) {");
        out.println("		var elem = document.jobs.elements[i];");
        out.println("		//find only the checkboxes (their names are like 'jobrow1')");
        out.println("		if (elem.name.indexOf(\"jobrow\") != -1) {");
        out.println("		//get the active value of the checked job");
        out.println("			var value = parseQueryString(elem.value, \"Active\");");
        out.println("		//only want active jobs for active actions; inactive jobs for inactive actions");
        // A row is added only when it is checked and its Active value equals the active argument,
        // so one action never combines jobs from the active and inactive tables.
        out.println("			if (elem.checked == true && value == active) {");
        out.println("				numJobs++;");
        out.println("				query += elem.value;");
        out.println("			}");
        out.println("		}");
        out.println("	}");
        out.println("	if (numJobs == 0) {");
        out.println("		var text = \"" + localization.getText("SelectAJob") + "\";");
        // Try to show the warning message in UTF-8.  However, only the ASCII characters show up
        // (while the multi-byte characters do not)
        out.println("		var warningText = toUtf(text);");

        // after converting to UTF-8, if the strings are different, then don't
	    // display the warning since multi-byte message strings don't appear to 
	    // show up in JavaScript well
	    out.println("		//after converting to UTF-8, if the strings are different, then don't display the warning since");
	    out.println("		// multi-byte message strings don't appear to show up in JavaScript well");
	    // toUtf leaves characters below 128 unchanged and rewrites every other character, so the
	    // equality holds only for an all-ASCII message and any other localized text shows no
	    // alert.
	    out.println("		if (warningText == text)");
	    out.println("			alert(warningText);");
	    
	    out.println("	} else {");
        // For a copy action the popup is opened instead of submitting, and the collected query
        // travels in the popup's URL.
        out.println("		if (copyToPrinter == \"true\") {");
        out.println("			getCopyToPrinterName(query);");
        out.println("			return;");
        out.println("		}");
        out.println("		//put the queryString of the location in a hidden HTML element, which the server will see");
        // doGet prefers the hidden field over the URL query whenever hiddenQueryStr is present, so
        // the submitted selection replaces the page's own query.
        out.println("		var hiddenElem = document.jobs.hiddenQueryStr;");
        out.println("		hiddenElem.value = query;");
        out.println("		document.jobs.submit();");
        out.println("	}");
        out.println("}");
    }

    /**
     * Copies the chosen file's path into hiddenFileName; doFileUpload takes the job's file name
     * only from that field.
     */
    private void writeUpdateFileName()
    {
        out.println("function updateFileName()");
        out.println("{");
        out.println("	document.psclient.hiddenFileName.value = document.psclient.inputFile.value;");
        out.println("}");
    }

    private void writeGetCopyToPrinterName()
    {
        out.println("function getCopyToPrinterName(query)");
        out.println("{");
        out.println("	showPrinterWindow(query)");
        out.println("}");
    }
    
    /**
     * Header and footer must stay first and last to open and close the script block; the functions
     * between them may appear in any order, since function declarations in one script block are
     * hoisted.
     */
    private void writeMainJavaScript()
    {
        writeJavaScriptHeader();
        writeUpdateFileName();
        writeUpdateQuickSetList();
        writeParseQueryString();
        writeShowWindow();
        writeGetCopyToPrinterName();
        writeJobAction();
        writeOnChangeCopies();
        writeJavaScriptFooter();
    }

    /**
     * Sets the job-data folder on the ServerPath singleton to Preview/ before asking
     * OnyxServerObject to clean previews; doGet calls this after rebuilding the lists and before
     * new previews are requested.
     */
    private void deleteOldPreviewFiles()
    {
        ServerPath.getInstance().setJobDataDir("Preview/");
        OnyxServerObject.cleanPreviews();
    }

    /**
     * Rebuilds everything from the server: printers first, then their jobs are created and
     * gathered, then split into an active array with ripping jobs moved to the end and an inactive
     * array. findJob, findPrinter and doGetPreviews read only these stored arrays, so they see the
     * state of the most recent rebuild.
     */
    private void setupPrinterAndJobLists()
    {
        File inputDir = OnyxServerObject.getInputDir();
        webData.setInputDir(inputDir);

        PrinterObject[] printerObjects = OnyxServerObject.getPrinterObjects(localization);
        PrinterObject.createJobs(printerObjects);
        webData.setPrinterArray(printerObjects);
        JobObject[] allJobsFromPrinters = OnyxServerObject.getAllJobsFromPrinters(printerObjects);
        
        JobObject[] activeJobs = OnyxServerObject.putRippingJobsAtEnd
          (OnyxServerObject.findActiveJobsInArray(allJobsFromPrinters));
        JobObject[] inactiveJobs = OnyxServerObject.findInActiveJobsInArray(allJobsFromPrinters);
        
        webData.setActiveJobArray(activeJobs);
        webData.setInactiveJobArray(inactiveJobs);
    }

    /**
     * Returns true when the label at actionIndex in the job's active or inactive action list
     * equals action; a negative or out-of-range index gives false instead of an exception.
     * Example: with active actions [Top, Up, Edit], index 2 and action 'Edit' match, while the
     * default index -1 from doGet never does.
     */
    private boolean isSameAction(JobObject job, String action, int actionIndex, boolean active)
    {
        if (actionIndex < 0)
            return false;

        String[] jobActions;

        if (active) jobActions = job.getActiveJobActions();
        else jobActions = job.getInActiveJobActions();

        if (actionIndex >= jobActions.length) return false;
        if (jobActions[actionIndex].equals(action))
            return true;
        else
            return false;
    }

    /**
     * decode and encode only delegate to EncodingUtils; getParameter and doEditAction use decode
     * on names taken from the query.
     */
    public String decode(String value)
    {
        return EncodingUtils.decode(value);
    }

    public String encode(String value)
    {
        return EncodingUtils.encode(value);
    }

    /**
     * Searches only the active or only the inactive array for the first job with the given name
     * whose printer has the given name; returns null when nothing matches or the array is unset or
     * empty. name and printerName must be non-null because equals is called on them.
     */
    public JobObject findJob(String name, String printerName, boolean active)
    {
        JobObject[] jobArray = null;
        
        if (active) jobArray = webData.getActiveJobArray();
        else jobArray = webData.getInactiveJobArray();

        if ((jobArray == null) || (jobArray.length == 0))
          return null;

        JobObject job = null;
        
        // job is reset to null on every miss, so a loop that ends without a match returns null
        // instead of the last element.
        for (int i = 0; i < jobArray.length; i++)
        {
            job = jobArray[i];

            if ((name.equals(job.getName())) && (printerName.equals(job.getPrinter().getName())))
            {
                // found the job
                break;
            }
            else
                job = null;
        }

        return job;
    }
    
    /**
     * Searches active jobs before inactive ones, so if both lists hold the same name and printer
     * pair the active job is returned; doEditAction uses it because the edit form does not say
     * which list the job is in.
     */
    private JobObject findJob(String name, String printerName)
    {
        Vector jobs = new Vector();
        Vector activeJobs = null;
        Vector inactiveJobs = null;
        
        // gets jobs, then finds the one with the same name
        JobObject[] activeJobArray = webData.getActiveJobArray();
        JobObject[] inactiveJobArray = webData.getInactiveJobArray();
        
        if (activeJobArray != null && activeJobArray.length > 0) 
        {
            activeJobs = new Vector();
            activeJobs.addAll(Arrays.asList(activeJobArray));
        }
        if (inactiveJobArray != null && inactiveJobArray.length > 0) 
        {
            inactiveJobs = new Vector();
            inactiveJobs.addAll(Arrays.asList(inactiveJobArray));
        }

        if (activeJobs != null)
          jobs.addAll(activeJobs);
        if (inactiveJobs != null)
          jobs.addAll(inactiveJobs);

        JobObject job = null;

        for (int i = 0; i < jobs.size(); i++)
        {
            job = (JobObject)jobs.get(i);
            if ((name.equals(job.getName())) && (printerName.equals(job.getPrinter().getName())))
            {
                // found the job
                break;
            }
            else
                job = null;
        }

        return job;
    }
    
    /**
     * Linear search of the stored printer array by name, returning null when none matches; the
     * array must already be set.
     */
    private PrinterObject findPrinter(String name)
    {
        PrinterObject printer = null;

        // goes through the printers, then finds the one with the same name
        for (int i = 0; i < webData.getPrinterArray().length; i++)
        {
            printer = webData.getPrinterArray()[i];
            if (name.equals(printer.getName()))
            {
                // found the printer
                break;
            }
            else
                printer = null;
        }

        return printer;
    }

    /**
     * Reads from the servlet request itself rather than mapQuery, so it sees this request's form
     * fields and URL parameters, decoded by EncodingUtils.
     */
    public String getParameter(String name)
    {
        return decode(theRequest.getParameter(name));
    }

    /**
     * Applies the edit form to one job, found by name and printer in either list; it returns
     * silently when a name is missing, the job has left the queues, or the job cannot take a
     * request. Form values are written to a clone of the job's edit object, and the clone is
     * handed to doEditRequest.
     */
    private void doEditAction()
    {
        String jobName = decode(mapQuery.getParameter("jobName"));
        String printerName = decode(mapQuery.getParameter("printerName"));
        if (jobName == null || printerName == null) return;
        
        JobObject job = findJob(jobName, printerName);
        if (job == null) return; // the job is no longer in a queue
        if (!job.canDoRequest()) return;

        job.getEditObject().update();
        JobEditObject editJob = (JobEditObject) job.getEditObject().clone();

        // The value passed on comes from mapQuery, but the test uses the raw request parameter
        // converted by utfToAscii; a match with the localized 'Standard' label sends null to
        // setConfig.
        String configs = mapQuery.getParameter("selConfigs");
        String rawConfigs = getParameter("selConfigs");
        if (rawConfigs != null && WebData.utfToAscii(rawConfigs).equals
            (localization.getText("Standard")))
            configs = null;

        editJob.setConfig(configs);

        editJob.setMedia(mapQuery.getParameter("selMedias"));

        String copiesText = mapQuery.getParameter("copies");
        int copies;
        // The localized 'Auto' label maps to 0 copies; any other text is parsed as an integer, so
        // a non-numeric value throws NumberFormatException out of doGet.
        if (copiesText.equals(localization.getText("Auto")))
            copies = 0;
        else
            copies = Integer.parseInt(copiesText);
        editJob.setCopies(copies);
        // One magnification value sets both the crop width and the crop height.
        double magnification = 
          Double.parseDouble(mapQuery.getParameter("magnification"));
        editJob.setCropWidth(magnification);
        editJob.setCropHeight(magnification);

        // An unchecked HTML checkbox sends nothing and a checked one sends 'on' unless given
        // another value, so each of the flags below is true only for the exact text 'on'.
        String holdForOper = mapQuery.getParameter("holdForOper");
        if (holdForOper == null)
          editJob.setHoldForOper(false);
        else if (holdForOper.equals("on"))
          editJob.setHoldForOper(true);
        else              
          editJob.setHoldForOper(false);
              
        String deleteSourceImage = mapQuery.getParameter("deleteSourceImage");
        if (deleteSourceImage == null)
          editJob.setDeleteSourceImage(false);
        else if (deleteSourceImage.equals("on"))
          editJob.setDeleteSourceImage(true);
        else              
          editJob.setDeleteSourceImage(false);

        // Missing or 'space' gives archive flag 0, 'indefinite' gives 1, and any other value gives
        // 2.
        String afterPrinting = mapQuery.getParameter("afterPrinting");
        if (afterPrinting == null)
          editJob.setArchiveFlag(0);
        else if (afterPrinting.equals("space"))
          editJob.setArchiveFlag(0);
        else if (afterPrinting.equals("indefinite"))
          editJob.setArchiveFlag(1);
        else              
          editJob.setArchiveFlag(2);
        
        String registration = mapQuery.getParameter("registration");
        if (registration == null)
          editJob.setRegistration(false);
        else if (registration.equals("on"))
          editJob.setRegistration(true);
        else              
          editJob.setRegistration(false);

        String tileOverlap = mapQuery.getParameter("tileOverlap");
        if (tileOverlap == null)
          editJob.setTileDottedOverlap(false);
        else if (tileOverlap.equals("on"))
          editJob.setTileDottedOverlap(true);
        else              
          editJob.setTileDottedOverlap(false);

        String bottom = mapQuery.getParameter("bottom");
        if (bottom == null)
          editJob.setBottom(false);
        else if (bottom.equals("on"))
          editJob.setBottom(true);
        else              
          editJob.setBottom(false);

        String left = mapQuery.getParameter("left");
        if (left == null)
          editJob.setLeft(false);
        else if (left.equals("on"))
          editJob.setLeft(true);
        else              
          editJob.setLeft(false);

        String right = mapQuery.getParameter("right");
        if (right == null)
          editJob.setRight(false);
        else if (right.equals("on"))
          editJob.setRight(true);
        else              
          editJob.setRight(false);

        String crop = mapQuery.getParameter("crop");
        if (crop == null)
          editJob.setCrop(false);
        else if (crop.equals("on"))
          editJob.setCrop(true);
        else              
          editJob.setCrop(false);

        String cropOutline = mapQuery.getParameter("cropOutline");
        if (cropOutline == null)
          editJob.setCropOutline(false);
        else if (cropOutline.equals("on"))
          editJob.setCropOutline(true);
        else              
          editJob.setCropOutline(false);

        String printLabel = mapQuery.getParameter("printLabel");
        if (printLabel == null)
          editJob.setPrintLabel(false);
        else if (printLabel.equals("on"))
          editJob.setPrintLabel(true);
        else              
          editJob.setPrintLabel(false);

        String useLargeText = mapQuery.getParameter("useLargeText");
        if (useLargeText == null)
          editJob.setUseLargeText(false);
        else if (useLargeText.equals("on"))
          editJob.setUseLargeText(true);
        else              
          editJob.setUseLargeText(false);

        // The edit goes out as a normal request, not a fast one, in contrast to the batch in
        // doJobAction, where all jobs but one are marked fast.
        job.setFastRequest(false);
        job.doEditRequest(editJob);
    }
    
    /**
     * Runs one action, picked by index into each job's action labels, over the named jobs that can
     * still be found; jobNames, printerNames and actives are parallel, entry i of each describing
     * one selected row.
     */
    private void doJobAction(String[] jobNames, String[] printerNames, String chosenPrinter,
      String copyPrinterOutput, boolean[] actives, int actionIndex)
    {
        // collect the found jobs, marking each one as a fast request
        Vector jobs = new Vector();
        for (int i = 0; jobNames != null && i < jobNames.length; i++)
        {
            JobObject job = findJob(jobNames[i], printerNames[i], actives[i]);
            if (job != null)
            {
                // Every job found starts as a fast request; the next loop clears the flag on
                // exactly one of them when any can take a request.
                job.setFastRequest(true);
                jobs.add(job);
            }
        }

        if (jobs.size() == 0) return;

        // set the proper job to not fast-request
        for (int i = jobs.size() - 1; i >= 0; i--)
        {
            // Scanning backwards, the last job able to take a request is left as a normal request.
            // Example: for jobs A, B and C that all can, C is sent normally while A and B stay
            // fast.
            JobObject job = (JobObject)jobs.get(i);
            if (job.canDoRequest())
            {
                // this job is the right one to set it not fast-request
                job.setFastRequest(false);
                break;
            }
        }

        JobObject holdJob = null;
        // do the transactions; automatically save the right job to close
        for (int i = 0; i < jobs.size(); i++)
        {
            JobObject currentJob = (JobObject)jobs.get(i);
            
            if (currentJob == null || !currentJob.canDoRequest())
                continue;

            // The label at the chosen index in the job's own list is matched against localized
            // names, and the first match picks the request; an index whose label matches none of
            // these, such as the Edit label, does nothing here and is handled later in doGet.
            if (isSameAction(currentJob, localization.getText("Top"), actionIndex, actives[i]))
                currentJob.doTopRequest();
            else if (isSameAction(currentJob, localization.getText("Up"), actionIndex, actives[i]))
                currentJob.doUpRequest();
            else if (isSameAction(currentJob, localization.getText("Down"), actionIndex, actives[i]))
                currentJob.doDownRequest();
            else if (isSameAction(currentJob, localization.getText("Bottom"), actionIndex, actives[i]))
                currentJob.doBottomRequest();
            else if (isSameAction(currentJob, localization.getText("Delete"), actionIndex, actives[i]))
                currentJob.doDeleteRequest();
            else if (isSameAction(currentJob, localization.getText("Hold"), actionIndex, actives[i]))
            {
                currentJob.doHoldRequest();
                // Only the last held job is remembered, so closeInfo runs once after the loop
                // however many jobs were held.
                holdJob = currentJob;
            }
            else if (isSameAction(currentJob, localization.getText("MoveToActive"), actionIndex, actives[i]))
            {
                currentJob.doMoveToActiveRequest();
            }
            else if (isSameAction(currentJob, localization.getText("MoveToInactive"),  actionIndex,
                                  actives[i]))
                currentJob.doMoveToInactiveRequest();
            else if (isSameAction(currentJob, localization.getText("CopyToPrinter"), actionIndex,
                                  actives[i]))
            {
                // find the printer
                PrinterObject printerObject = findPrinter(chosenPrinter);
                // When the chosen printer is not in the stored array the copy is skipped without
                // notice.
                if (printerObject != null)
                {
                    String printerPath = printerObject.getPrinterPath();
                    String currentMedia = printerObject.getCurrentMedia();
                    // The copyPrinterOutput value is passed only when copying to the job's own
                    // printer; copies to another printer get null.
                    if (chosenPrinter.equals(currentJob.getPrinter().getName()))
                      currentJob.doCopyToPrinterRequest
                        (printerPath, currentMedia, copyPrinterOutput);
                    else
                      currentJob.doCopyToPrinterRequest
                        (printerPath, currentMedia, null);
                }
            }
        }
        if (holdJob != null)
          // only need to do the closing of info for one hold request
          holdJob.closeInfo();
    }
    
    /**
     * Requests a preview for each active job and then each inactive job, passing true for all but
     * the very last, which gets false. Example: three jobs give true, true, false; with no jobs
     * nothing is requested.
     */
    private void doGetPreviews()
    {
        Vector vector = new Vector();
        
        JobObject[] activeJobArray = webData.getActiveJobArray();
        JobObject[] inactiveJobArray = webData.getInactiveJobArray();

        if (activeJobArray != null && activeJobArray.length > 0) 
          vector.addAll(Arrays.asList(activeJobArray));
        if (inactiveJobArray != null && inactiveJobArray.length > 0) 
          vector.addAll(Arrays.asList(inactiveJobArray));

        for (int i = 0; i < vector.size(); i++)
        {
            JobObject job = (JobObject)vector.get(i);
            if (i == vector.size() - 1)
              job.getPreview(false);
            else
              job.getPreview(true);
        }
   }

   /**
    * Normalizes the copies field of the edit form: parseInt keeps only a leading integer, so
    * '12abc' becomes 12, and values above 9999 are set to 9999. When the result is NaN or
    * negative, initValue is written back unless the typed text was exactly the localized 'Auto'
    * label.
    */
   private void writeOnChangeCopies()
   {
     out.println("function onChangeCopies(initValue)");
     out.println("{");
     out.println("	var strValue = document.editJob.copies.value;");
     out.println("	var value = parseInt(document.editJob.copies.value, 10);");
     out.println("	document.editJob.copies.value = value;");
     out.println("	if (value.toString() == \"NaN\"  || value < 0) {");
     out.println("		if (strValue != \"" + localization.getText("Auto") + "\")");
     out.println("			document.editJob.copies.value = initValue;");
     out.println("	} else if (value > 9999)");
     out.println("			document.editJob.copies.value = 9999;");
     out.println("}");
    }
     
    public WebData getWebData()
    {
        return webData;
    }

    public boolean getShowActiveTable()
    {
        return showActiveTable;
    }

    private void setShowActiveTable(boolean showActiveTable)
    {
        this.showActiveTable = showActiveTable;
    }
    
    public boolean getShowInactiveTable()
    {
        return showInactiveTable;
    }

    private void setShowInactiveTable(boolean showInactiveTable)
    {
        this.showInactiveTable = showInactiveTable;
    }

    public boolean getShowPrinterTable()
    {
        return showPrinterTable;
    }

    private void setShowPrinterTable(boolean showPrinterTable)
    {
        this.showPrinterTable = showPrinterTable;
    }

    /**
     * A queue action needs a printer array left in webData by an earlier request, a query carrying
     * jobAction or Action, and none of the edit submit, plain submit or newJob markers. A copy
     * request without ChosenPrinter only opens the popup, so it is not yet an action.
     */
    private boolean isJobAction()
    {
        if (webData.getPrinterArray() == null)
          return false;
                  
        if (mapQuery == null)
          return false;

        if ((mapQuery.getParameter("jobAction") == null) &&
            (mapQuery.getParameter("Action") == null))
          return false;
      
        if ((mapQuery.getParameter("copyToPrinter") != null) &&
            (mapQuery.getParameter("ChosenPrinter") == null))
          return false;

        if (mapQuery.getParameter("submitEditButton") != null)
          return false;

        if (mapQuery.getParameter("submitButton") != null)
          return false;
        
        if (mapQuery.getParameter("newJob") != null)
          return false;
 
        return true;
    }
    
    /**
     * Puts per-request objects into webData and reuses the home URL and localization kept from
     * earlier requests; once it returns, out and localization are ready for the write helpers.
     */
    private void getAttributes(HttpServletRequest request, HttpServletResponse response)
    {
        // variables to be used in servlet are put in attributes
        if (webData == null) webData = new WebData();

        // Since webData persists, this block runs only until a home URL is stored, so the URL from
        // the first request that sets it is kept for all later ones.
        if (webData.getHomeUrl() == null) 
        {
            // try the stored homeUrl first
            webData.setHomeUrl((String)theRequest.getAttribute("homeUrl"));
            if (webData.getHomeUrl() == null) 
            {
                // otherwise store a new homeUrl
                webData.setHomeUrl(theRequest.getRequestURL().toString());
                theRequest.setAttribute("homeUrl", webData.getHomeUrl());
            }
        }

        // Finds either an existing Localization that matches this one, or
        // creates a new Localization (it won't put the locale linked to a new stringtable into a 
        // previous one that matches its locale).
        if (webData.getLocalization() == null) 
        {
            boolean searching = true;
            Localization foundLocalization = null;
            int index = -1; // starting value

            // Scans attributes localization0, localization1 and so on until one is missing or
            // matches the request's locale. Example: if localization0 holds another locale and
            // localization1 is missing, index stops at 1 and a new Localization is created and
            // stored as localization1.
            do {
                index++;
                foundLocalization = (Localization)theRequest.getAttribute("localization" + index);
                if ((foundLocalization == null) || 
                    (foundLocalization.getLocale().equals(theRequest.getLocale())))
                searching = false;
            } while (searching == true);
            
            if (foundLocalization == null)
            {
                webData.setLocalization(new Localization(theRequest.getLocale(), "WebUIStringTable"));
                theRequest.setAttribute("localization" + index, webData.getLocalization());
            }
            else
                webData.setLocalization(foundLocalization);
        } 

        webData.setRequest(request);
        webData.setResponse(response);
        webData.setMapQuery(mapQuery);

        // A failure to get the writer is only printed; out then keeps the writer webData already
        // held from an earlier request.
        try
        {
            webData.setOut(response.getWriter());
        }
        catch (IOException e)
        {
            System.out.println(e.getMessage());
        }
        
        out = webData.getOut();

        // get stored values
        localization = webData.getLocalization();
        // setup measurement system
        localization.setupMetricAndPrecision();
    }

    /**
     * Must run before getAttributes, which reads theRequest.
     */
    private void setup(HttpServletRequest request, HttpServletResponse response)
    {
        theRequest = request;
        response.setContentType("text/html; charset=UTF-8"); // default
    }
    
    /**
     * Steps run in a fixed order: parse the query and open the server, apply actions against the
     * lists from the previous request, apply any edit, rebuild the lists, clean previews, close
     * the server, then choose the page mode and write the script.
     */
    public synchronized void doGet(HttpServletRequest request, HttpServletResponse response)
    {
        setup(request, response);

        try
        {
            // the query comes either from the URL or from the hidden form field
            if (request.getParameter("hiddenQueryStr") == null)
              mapQuery = new MapQuery(request.getQueryString());
            else
              mapQuery = new MapQuery(request.getParameter("hiddenQueryStr"));
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }

        OnyxServerObject.openAutoServ();

        getAttributes(request, response);
        
        int action = -1;
        String[] jobNames = null;
        String[] printerNames = null;
        boolean[] actives = null;
        
        // Defaults are restored here on every call because the flags otherwise keep values from
        // the previous request.
        setShowActiveTable(true);  // Default
        setShowInactiveTable(false); // Default
        setShowPrinterTable(false); // Default

        if (isJobAction()) 
        {
            Vector names = new Vector();
            Vector printers = new Vector();
            Vector active = new Vector();
            boolean done = false; 
            // Job indices are rows of a job table, so none reaches the longer table's length.
            JobObject[] activeArray = webData.getActiveJobArray();
            JobObject[] inactiveArray = webData.getInactiveJobArray();
            int count = Math.max((activeArray == null) ? 0 : activeArray.length,
                                 (inactiveArray == null) ? 0 : inactiveArray.length);
                
            // count starts at the longer table's length and shrinks to the length of the table
            // named by the first Active value found. Example: with 5 active and 2 inactive jobs
            // count starts at 5; if Active0 is 'false' it becomes 2, so only Job0 and Job1 are
            // read.
            for (int i = 0; i < count; i++)
            {
                String jobName = mapQuery.getParameter("Job" + i);
                String activeJob = mapQuery.getParameter("Active" + i);

                if (!done && (activeJob != null && activeJob.equals("true")))
                {
                    JobObject[] array = webData.getActiveJobArray();
                    if (array != null)
                      count = array.length;
                    done = true;
                }
                else if (!done && (activeJob != null && activeJob.equals("false")))
                {
                    JobObject[] array = webData.getInactiveJobArray();
                    if (array != null)
                      count = array.length;
                    done = true;
                }

                // A row is collected only when its JobN parameter exists, so unselected indices
                // leave no gap and the three vectors stay parallel.
                if (jobName != null)
                {
                    names.add(jobName);
                    printers.add(mapQuery.getParameter("Printer" + i));
                    active.add(activeJob);
                }
            }

            String chosenPrinter = mapQuery.getParameter("ChosenPrinter");
            String copyPrinterOutput = mapQuery.getParameter("copyPrinterOutput");

            if (names.size() > 0)
            {
                jobNames = (String[])names.toArray(new String[0]);
                printerNames = (String[])printers.toArray(new String[0]);
                actives = new boolean[active.size()];
                for (int i = 0; i < active.size(); i++)
                {
                    // Only the exact text 'true' counts as active; a missing Active value is
                    // treated as inactive.
                    if ("true".equals(active.get(i)))
                      actives[i] = true;
                    else
                      actives[i] = false;
                }
            }

            // Action takes precedence over jobAction; a non-numeric value throws
            // NumberFormatException out of doGet before any job is touched.
            String actionText = mapQuery.getParameter("Action");
            if (actionText == null)
              actionText = mapQuery.getParameter("jobAction");
        
            action = Integer.parseInt(actionText);
            
            doJobAction(jobNames, printerNames, chosenPrinter, copyPrinterOutput, actives, action);
        } 

        // The edit is applied after any queue action and before the lists are rebuilt, so the
        // rebuilt lists reflect it.
        if (mapQuery.getParameter("submitEditButton") != null)
          doEditAction();

        // fill the printer and job lists
        setupPrinterAndJobLists();

        deleteOldPreviewFiles();

        // Cleared on every request; only the edit branch below sets it back to true.
        webData.setJobEdit(false);

        OnyxServerObject.close();

        // see if job needs to go to edit page
        // (only do if one job is selected)
        if (jobNames != null && jobNames.length == 1)
        {
            // The Edit label is checked here against the rebuilt lists; on a match the script is
            // written and webData is prepared for the edit page, and the method returns without
            // reading the table flags or fetching previews.
            JobObject job = findJob(jobNames[0], printerNames[0], actives[0]);
            if (job != null && isSameAction(job, localization.getText("Edit"), action, actives[0]))
            {
                // go into edit
                writeMainJavaScript();
                webData.setJobEdit(true);
                
                // set all the editJob data
                webData.setEditJobData(job.getName(), job.getPrinter().getName(),
                                       job.getActive());
                return;
            }
        }
     
        // A copy request that already names a printer returns right after the script, leaving the
        // table flags at their defaults and fetching no previews.
        if (mapQuery.getParameter("copyToPrinter") != null &&
            mapQuery.getParameter("ChosenPrinter") != null)
        {
            // come here from getCopyToPrinterName() js function
            writeMainJavaScript();
            return;
        }

        if ((mapQuery.getParameter("ActiveTable")) != null)
        {
            String f = mapQuery.getParameter("ActiveTable");
            if (f.equals("true"))
                setShowActiveTable(true);
            else if (f.equals("false"))
                setShowActiveTable(false);
        }

        if ((mapQuery.getParameter("InactiveTable")) != null)
        {
            String f = mapQuery.getParameter("InactiveTable");
            if (f.equals("true"))
                setShowInactiveTable(true);
            else if (f.equals("false"))
                setShowInactiveTable(false);
        }

        if ((mapQuery.getParameter("PrinterTable")) != null)
        {
            String f = mapQuery.getParameter("PrinterTable");
            if (f.equals("true"))
                setShowPrinterTable(true);
            else if (f.equals("false"))
                setShowPrinterTable(false);
        }

        // Previews are fetched after the server connection was closed and the old preview files
        // were cleaned.
        doGetPreviews();

        writeMainJavaScript();
    }

    /**
     * Compares canonical paths, so '..' segments and links are resolved before the prefix test.
     * The separator appended to the base keeps a sibling such as Printer10 from counting as inside
     * Printer1, and the directory itself does not count as inside it.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException
    {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator))
          base += File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Saves the uploaded file into the input folder, or into the onx folder when the input folder
     * is missing, and reads printer, file name, copies and quick set from the form. It then
     * submits a new job whose source is that name in the input folder and whose ripped path lies
     * under the printer folder, inside the quick set's subfolder when one is chosen.
     */
    private void doFileUpload(HttpServletRequest request) throws IOException
    {
        // put file into jobs folder
        // (if job info doesn't exist, put it into jobs folder in onx folder)
        File inputDir = OnyxServerObject.getInputDir();
        if (inputDir == null || !inputDir.exists())
          inputDir = OnyxServerObject.getOnxDir();
        webData.setInputDir(inputDir);
        
        String printerName = "unknown"; // in case there isn't a selPrinters option
        String fileName = "webJob";
        String quickSet = null;
        String copies = "1";
        
        // The MultipartRequest constructor writes the uploaded files into the given folder while
        // parsing; the third argument is its maximum post size in bytes.
        MultipartRequest multipart = 
          new MultipartRequest(request, inputDir.getPath(), 999999999);
                                          
        Enumeration parameterNames = multipart.getParameterNames();
        String param;
        
        // Form fields that are absent leave the defaults set above in place: printer 'unknown',
        // file name 'webJob', one copy, and the default quick set; other field names are ignored.
        while (parameterNames.hasMoreElements())
        {
            param = (String)parameterNames.nextElement();
            if (param.equals("selPrinters"))
              // name of the selected printer
              printerName = multipart.getParameter(param);
            if (param.equals("hiddenFileName"))
              // get name of file
              fileName = (new File(Misc.denormalizePath(multipart.getParameter(param)))).getName();
            if (param.equals("copies"))
              // get number of copies
              copies = multipart.getParameter(param);
            if (param.equals("selQuickSets"))
            {
              quickSet = WebData.utfToAscii(multipart.getParameter(param));
              if (quickSet.equals(localization.getText("Default")))
                quickSet = null; // use the default quick set
            }
        }

        // get printerDir
        PrinterObject printerObject = 
          OnyxServerObject.getPrinterObject(printerName, webData.getLocalization());
        File printerDir = new File(printerObject.getPrinterPath());
        // A quick set whose resolved folder is not inside the printer folder ends the upload with
        // an IOException before any job is created; the file saved by MultipartRequest is left
        // where it was written.
        if (quickSet != null && !isInsideDir(printerDir, new File(printerDir, quickSet)))
          throw new IOException("Invalid quick set: " + quickSet);

        // get the filtered (file) name
        int colon = fileName.lastIndexOf(":");
        if (colon != -1)
        {
            fileName = fileName.substring(colon+1);
        }

        String jobInfoFileName, jobInfoRippedFileName;
        // Example: with input folder /in, printer folder /p, quick set QS and file a.tif, the two
        // paths are /in/a.tif and /p/QS/a.tif; without a quick set the second one is /p/a.tif.
        jobInfoFileName = inputDir.getPath() + File.separator + fileName;
        if (quickSet == null)
          jobInfoRippedFileName = printerDir.getPath() + File.separator + fileName;
        else
          jobInfoRippedFileName = printerDir.getPath() + File.separator + quickSet + File.separator + fileName;

        JobObject job = new JobObject(printerObject, fileName, localization);
        job.setUser("AutoSrvUsr"); // from web
        // Non-numeric copies text throws NumberFormatException here, before the job request is
        // submitted.
        job.setCopies(Integer.parseInt(copies));
        job.submitJobRequest(jobInfoFileName, jobInfoRippedFileName, quickSet);
    }
    
    /**
     * A post carrying hiddenQueryStr or editJobAction is a form resubmission and goes straight to
     * doGet; any other post is handled as a file upload first. getAttributes runs here and again
     * in doGet, where it finds webData, the home URL and the localization already set.
     */
    public void doPost(HttpServletRequest theRequest, HttpServletResponse response)
      throws IOException, ServletException
    {
      this.theRequest = theRequest;

      OnyxServerObject.openAutoServ();

      getAttributes(theRequest, response);

      if (theRequest.getParameter("hiddenQueryStr") == null &&
          theRequest.getParameter("editJobAction") == null) 
      {
        // normal mode
        response.setContentType("text/html");
        doFileUpload(theRequest);
      } 

      doGet(theRequest, response);
    }
}
