<%@ page contentType="text/html; charset=UTF-8" import="web.src.java.com.onyxgfx.server.*,web.src.java.com.onyxgfx.web.*,web.src.java.com.onyxgfx.util.localization.Localization,web.src.java.com.onyxgfx.util.webutils.EncodingUtils" %><jsp:useBean id="webServlet" class="web.src.java.com.onyxgfx.web.WebServlet" scope="session"/><%
    // WebServlet does the work of every request and writes the page's JavaScript itself.
    if ("POST".equals(request.getMethod()))
        webServlet.doPost(request, response);
    else
        webServlet.doGet(request, response);
    WebData data = webServlet.getWebData();
    Localization loc = data.getLocalization();
%><%!
    static String h(Object value) {
        if (value == null) return "";
        return value.toString().replace("&", "&amp;").replace("<", "&lt;")
            .replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    static String selected(boolean on) {
        return on ? " selected" : "";
    }

    static String checked(boolean on) {
        return on ? " checked" : "";
    }

    /** One table of jobs, each row with a checkbox whose value names the job for jobAction. */
    static void jobTable(JspWriter out, JobObject[] jobs, boolean active, Localization loc)
            throws java.io.IOException {
        if (jobs == null) return;
        String[] fields = jobs[0].getJobFields();
        out.println("<table border=\"1\"><tr>");
        for (int i = 0; i < fields.length; i++) out.println("<th>" + h(fields[i]) + "</th>");
        out.println("</tr>");
        for (int n = 0; n < jobs.length; n++) {
            String[] cells = jobs[n].getWebUIStrings();
            String value = "&Job" + n + "=" + EncodingUtils.encode(jobs[n].getName())
                + "&Printer" + n + "=" + EncodingUtils.encode(jobs[n].getPrinter().getName())
                + "&Active" + n + "=" + active;
            out.println("<tr><td><input type=\"checkbox\" name=\"jobrow" + (active ? "A" : "I") + n
                + "\" value=\"" + h(value) + "\"></td>");
            for (int i = 0; i < cells.length - 1; i++) out.println("<td>" + h(cells[i]) + "</td>");
            if (jobs[n].thumbExists())
                out.println("<td><img src=\"preview?ImgFile=" + h(cells[cells.length - 1]) + "\" height=\"48\"></td>");
            else
                out.println("<td></td>");
            out.println("</tr>");
        }
        out.println("</table>");
        String[] actions = active ? jobs[0].getActiveJobActions() : jobs[0].getInActiveJobActions();
        String copy = loc.getText("CopyToPrinter");
        for (int i = 0; i < actions.length; i++) {
            String query = "Action=" + i + (actions[i].equals(copy) ? "&CopyToPrinter=true" : "");
            out.println("<input type=\"button\" value=\"" + h(actions[i]) + "\" onclick=\"jobAction('"
                + query + "', '" + active + "')\">");
        }
    }
%>
<html>
<head><title>Print server</title></head>
<body onload="if (document.psclient) updateQuickSetList()">
<%
    String copyToPrinter = request.getParameter("copyToPrinter");
    if (copyToPrinter != null && request.getParameter("ChosenPrinter") != null) {
%>
<p><%= h(loc.getText("CopyToPrinter")) %>: <%= h(request.getParameter("ChosenPrinter")) %></p>
<%
    } else if (copyToPrinter != null) {
        // The window that getCopyToPrinterName opens: its address has lost the Action, so the
        // index of CopyToPrinter is sent back as jobAction.
        boolean active = true;
        java.util.Enumeration names = request.getParameterNames();
        StringBuffer jobFields = new StringBuffer();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            if (name.startsWith("Job") || name.startsWith("Printer") || name.startsWith("Active")) {
                jobFields.append("<input type=\"hidden\" name=\"" + h(name) + "\" value=\""
                    + h(request.getParameter(name)) + "\">\n");
                if (name.startsWith("Active")) active = "true".equals(request.getParameter(name));
            }
        }
        JobObject[] jobs = active ? data.getActiveJobArray() : data.getInactiveJobArray();
        String[] actions = (jobs == null) ? new String[0]
            : (active ? jobs[0].getActiveJobActions() : jobs[0].getInActiveJobActions());
        int copyIndex = java.util.Arrays.asList(actions).indexOf(loc.getText("CopyToPrinter"));
        PrinterObject[] printers = data.getPrinterArray();
%>
<form name="copy" method="get" action="">
<select name="ChosenPrinter">
<% for (int i = 0; printers != null && i < printers.length; i++) { %>
<option><%= h(printers[i].getName()) %></option>
<% } %>
</select>
<label><input type="checkbox" name="copyPrinterOutput"> Output</label>
<input type="hidden" name="copyToPrinter" value="true">
<input type="hidden" name="jobAction" value="<%= copyIndex %>">
<%= jobFields %>
<input type="submit" value="<%= h(loc.getText("CopyToPrinter")) %>">
</form>
<%
    } else if (data.getJobEdit()) {
        JobObject job = webServlet.findJob(data.getEditJobName(), data.getEditPrinterName(), data.getEditActive());
        if (job != null) {
            JobEditObject edit = job.getEditObject();
            edit.update();
            PrinterObject printer = job.getPrinter();
            String[] medias = (String[]) new java.util.LinkedHashSet(java.util.Arrays.asList(printer.getShortMedias())).toArray(new String[0]);
            String[] configs = printer.getConfigurations();
%>
<h2><%= h(loc.getText("Edit")) %>: <%= h(job.getName()) %></h2>
<form name="editJob" method="get" action="">
<input type="hidden" name="jobName" value="<%= h(webServlet.encode(job.getName())) %>">
<input type="hidden" name="printerName" value="<%= h(webServlet.encode(printer.getName())) %>">
<%= h(loc.getText("Media")) %>
<select name="selMedias">
<% for (int i = 0; i < medias.length; i++) { %>
<option<%= selected(medias[i].equals(edit.getMedia())) %>><%= h(medias[i]) %></option>
<% } %>
</select>
<select name="selConfigs">
<% for (int i = 0; configs != null && i < configs.length; i++) { %>
<option<%= selected(configs[i].equals(edit.getConfig())) %>><%= h(configs[i]) %></option>
<% } %>
</select><br>
<%= h(loc.getText("Copies")) %>
<input type="text" name="copies" value="<%= edit.getCopies() %>" onchange="onChangeCopies(<%= edit.getCopies() %>)"><br>
Magnification <input type="text" name="magnification" value="<%= edit.getCropWidth() %>"><br>
After printing
<select name="afterPrinting">
<option value="space"<%= selected(edit.getArchiveFlag() == 0) %>>Keep until space is needed</option>
<option value="indefinite"<%= selected(edit.getArchiveFlag() == 1) %>>Keep indefinitely</option>
<option value="delete"<%= selected(edit.getArchiveFlag() == 2) %>>Delete</option>
</select><br>
<label><input type="checkbox" name="holdForOper"<%= checked(edit.getHoldForOper()) %>> Hold for operator</label>
<label><input type="checkbox" name="deleteSourceImage"<%= checked(edit.getDeleteSourceImage()) %>> Delete source image</label><br>
<label><input type="checkbox" name="registration"<%= checked(edit.getRegistration()) %>> Registration</label>
<label><input type="checkbox" name="tileOverlap"<%= checked(edit.getTileDottedOverlap()) %>> Tile overlap</label>
<label><input type="checkbox" name="bottom"<%= checked(edit.getBottom()) %>> Bottom</label>
<label><input type="checkbox" name="left"<%= checked(edit.getLeft()) %>> Left</label>
<label><input type="checkbox" name="right"<%= checked(edit.getRight()) %>> Right</label><br>
<label><input type="checkbox" name="crop"<%= checked(edit.getCrop()) %>> Crop</label>
<label><input type="checkbox" name="cropOutline"<%= checked(edit.getCropOutline()) %>> Crop outline</label>
<label><input type="checkbox" name="printLabel"<%= checked(edit.getPrintLabel()) %>> Print label</label>
<label><input type="checkbox" name="useLargeText"<%= checked(edit.getUseLargeText()) %>> Large text</label><br>
<input type="submit" name="submitEditButton" value="<%= h(loc.getText("Edit")) %>">
</form>
<%
        }
    } else {
        PrinterObject[] printers = data.getPrinterArray();
%>
<p>
<a href="?PrinterTable=<%= !webServlet.getShowPrinterTable() %>"><%= h(loc.getText("Printer")) %></a> |
<a href="?ActiveTable=<%= !webServlet.getShowActiveTable() %>">Active</a> |
<a href="?InactiveTable=<%= !webServlet.getShowInactiveTable() %>">Inactive</a>
</p>
<% if (webServlet.getShowPrinterTable() && printers != null) { String[] fields = PrinterObject.getStatusFields(); %>
<table border="1"><tr>
<% for (int i = 0; i < fields.length; i++) { %><th><%= h(fields[i]) %></th><% } %>
</tr>
<% for (int p = 0; p < printers.length; p++) { String[] cells = printers[p].getWebUIStrings(); %>
<tr><% for (int i = 0; i < cells.length; i++) { %><td><%= h(cells[i]) %></td><% } %></tr>
<% } %>
</table>
<% } %>
<form name="jobs" method="get" action="">
<input type="hidden" name="hiddenQueryStr" value="">
<% if (webServlet.getShowActiveTable()) { %>
<h3>Active</h3>
<% jobTable(out, data.getActiveJobArray(), true, loc); %>
<% } %>
<% if (webServlet.getShowInactiveTable()) { %>
<h3>Inactive</h3>
<% jobTable(out, data.getInactiveJobArray(), false, loc); %>
<% } %>
</form>
<h3>Submit</h3>
<form name="psclient" method="post" action="<%= request.getContextPath() %>/" enctype="multipart/form-data">
<select name="selPrinters" onchange="updateQuickSetList()">
<% for (int i = 0; printers != null && i < printers.length; i++) { %>
<option><%= h(printers[i].getName()) %></option>
<% } %>
</select>
<select name="selQuickSets"></select>
<input type="file" name="inputFile" onchange="updateFileName()">
<input type="hidden" name="hiddenFileName" value="">
<%= h(loc.getText("Copies")) %> <input type="text" name="copies" value="1" size="4">
<input type="submit" value="Submit">
</form>
<% } %>
</body>
</html>
