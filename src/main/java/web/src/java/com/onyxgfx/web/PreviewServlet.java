/*
 * Streams a JPEG named by the ImgFile request parameter back to the client from the Preview folder
 * under the working directory, for GET and POST alike. The requested name is first checked so that
 * the resolved file stays inside that folder; any other request gets a 404.
 */
package web.src.java.com.onyxgfx.web;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* Servlet used to retrieve .jpg data from the preview folder
* to display in the users web browser
*/
public class PreviewServlet extends HttpServlet {

    public void doGet( HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        response.setContentType("image/jpeg");
        String imgFile = request.getParameter("ImgFile");
        // refuse paths that lead out of the preview folder
        File previewDir = new File("." + File.separator + "Preview" + File.separator);
        File previewFile = new File("." + File.separator + "Preview" + File.separator + imgFile);
        String previewDirPath = previewDir.getCanonicalPath();
        // The trailing separator stops a sibling folder such as Preview2 from passing the prefix
        // test: /srv/Preview/ is not a prefix of /srv/Preview2/a.jpg.
        if (!previewDirPath.endsWith(File.separator))
            previewDirPath = previewDirPath + File.separator;
        // Any occurrence of .. is refused outright, even inside a plain name such as a..jpg,
        // before the canonical-path check runs.
        if ((imgFile != null && imgFile.indexOf("..") != -1)
                || !previewFile.getCanonicalPath().startsWith(previewDirPath))
        {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        // The input is opened before the try, so if opening fails there is nothing to close and
        // the exception goes to the container.
        BufferedInputStream in; BufferedOutputStream out;
        in = new BufferedInputStream(new FileInputStream(previewFile));
        // The file is closed even when the client aborts the download mid-copy.
        try {
            out = new BufferedOutputStream(response.getOutputStream());

            byte[] buf = new byte[1000];
            int bytes_read;

            while (-1 != (bytes_read = in.read(buf, 0, buf.length)))
                out.write(buf, 0, bytes_read);

            out.flush();
            out.close();
        } finally {
            in.close();
        }
    }

    public void doPost( HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
    {
        doGet(request, response);
    }

}
