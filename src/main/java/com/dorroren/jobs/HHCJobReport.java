/*
 * Renders a job report as an HTML page: a style prologue, then a table built from an SQL query
 * kept as a classpath resource and run against the configuration database. render fixes the order,
 * prologue first, and writeBody loads the query and streams each result row through writec, which
 * escapes every cell. The classes col0 to col9 tie the header cells, the data cells and the CSS in
 * writePrologue together.
 */
package com.dorroren.jobs;

import com.dorroren.db.JDBCUtils;
import com.dorroren.io.StreamUtils;
import com.dorroren.utils.ErrorHandle;
import com.pelvidex.cfg.ASConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;

public class HHCJobReport {

    public HHCJobReport() {
    }

    /**
     * Writes straight to the caller's writer without flushing or closing it, so a database failure
     * surfaces as an IOException after part of the page has already been written.
     */
    public void render(Writer w) throws IOException {
        w.write("<html>");
        w.write("<head>");
        writePrologue(w);

        w.write("</head>");
        w.write("<body>");
        writeBody(w);
        w.write("</body>");

        w.write("</html>");
    }

    private void writeBody(Writer w) throws IOException {
        // The query is loaded before any table markup is written, so a missing resource fails
        // before the body gets any output.
        String query = readQuery();

        ResultSet rs = null;
        Connection con = null;

        w.write("<table>");
        w.write("<thead>");
        w.write("<tr>");

        w.write("<th class=\"col0\">Name</th>");
        w.write("<th class=\"col1\">Done</th>");
        w.write("<th class=\"col2\">Boxes</th>");
        w.write("<th class=\"col3\">Msgs</th>");
        w.write("<th class=\"col4\">Msgs/sec</th>");
        w.write("<th class=\"col5\">Errors</th>");
        w.write("<th class=\"col6\">Start</th>");
        w.write("<th class=\"col7\">End</th>");
        w.write("<th class=\"col8\">RunTime</th>");
        w.write("<th class=\"col9\">Worker</th>");

        w.write("</tr></thead><tbody>");

        try {
            con = JDBCUtils.getConfigCon(ASConfig.getCfg());
            rs = JDBCUtils.executeQuery(con, query, 0);
            // Each row is read as ten string columns by position, so the query must return at
            // least ten columns in this order; result column n+1 goes to the cell with class coln.
            while (rs.next()) {
                String Name = rs.getString(1);
                String Done = rs.getString(2);
                String Boxes = rs.getString(3);
                String Msgs = rs.getString(4);
                String persec = rs.getString(5);
                String errors = rs.getString(6);
                String Start = rs.getString(7);
                String End = rs.getString(8);
                String RunTime = rs.getString(9);
                String Worker = rs.getString(10);
                w.write("<tr>");

                writec(0, w, Name);
                writec(1, w, Done);
                writec(2, w, Boxes);
                writec(3, w, Msgs);
                writec(4, w, persec);
                writec(5, w, errors);
                writec(6, w, Start);
                writec(7, w, End);
                writec(8, w, RunTime);
                writec(9, w, Worker);
                w.write("</tr>");

            }
            w.write("</tbody></table>");
        } catch (Exception e) {
            // Any failure, including SQL errors, becomes an IOException carrying the text built by
            // ErrorHandle, so callers deal with one exception type.
            throw new IOException(ErrorHandle.exceptionToString(e));
        } finally {
            JDBCUtils.close(rs);
            JDBCUtils.close(con);
        }
    }

    protected void writec(final int c, final Writer w, final String label)
                        throws IOException {
        // The column index becomes the class name, for example c = 4 gives class col4, which
        // writePrologue right-aligns.
        w.write("<td class=\"col" + c + "\">");
        // Concatenating with an empty string turns a null label into the text null, so an SQL NULL
        // shows as null in the cell.
        w.write(escapeHtml((label) + ""));
        w.write("</td>");

    }

    // Cell values come from the database and must not be interpreted as markup
    private static String escapeHtml(String s) {
        // Ampersand is replaced first; doing it later would turn the "&" of the other entities
        // into "&amp;". For example "<a&b>" becomes "&lt;a&amp;b&gt;".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private String readQuery() throws IOException {
        String str = null;

        InputStream is = HHCJobReport.class
                        .getResourceAsStream("/messages/JobDashboard.sql");

        // getResourceAsStream returns null when the resource is absent from the classpath, and
        // that case is reported as an IOException.
        if (is == null) {
            throw new IOException("File not found");
        }

        try {
            str = StreamUtils.readCompleteInputStream(is, "UTF-8");
            return str;
        } finally {
            if (is != null)
                is.close();
        }

    }

    protected void writePrologue(Writer w) throws IOException {

        w.write("<html><head><title>Job Report</title>\r\n");
        w.write("<style type=\"text/css\">\r\n");
        w.write("  thead tr {background-color: ActiveCaption; color: CaptionText;}\r\n");
        w.write("  th, td {vertical-align: top; font-family: \"Tahoma\"; font-size: 8pt; padding: 3px; }\r\n");
        w.write("  table, td {border: 1px solid silver;}");
        w.write("  table {border-collapse: collapse;}");
        w.write("  thead .col0 {width: 124px;}");
        w.write("  thead .col1 {width: 49px;}");
        w.write("  .col1 {text-align: right;}");
        w.write("  thead .col2 {width: 44px;}");
        w.write("  thead .col3 {width: 50px;}");
        w.write("  thead .col4 {width: 57px;}");
        w.write("  .col4 {text-align: right;}");
        w.write("  thead .col5 {width: 42px;}");
        w.write("  thead .col6 {width: 101px;}");
        w.write("  thead .col7 {width: 101px;}");
        w.write("  thead .col8 {width: 64px;}");
        w.write("  thead .col9 {width: 113px;}");

        w.write("</style>");
        w.write("</head>");
    }

}
