/*
 * Servlet request helpers: one flattens parameters to their first values, the other reads a
 * request's form fields and streams uploaded file content. For multipart requests, form fields are
 * collected into a map as UTF-8 strings and every file part is copied, in arrival order, into one
 * output stream that is closed at the end. Non-multipart requests return the container's parameter
 * map unchanged.
 */
package com.dorroren.management.uid;

import com.dorroren.io.StreamUtils;
import com.dorroren.utils.ErrorHandle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.fileupload.util.Streams;

public class Upload
{

   public static Map<String, String> standardQueryToMap (HttpServletRequest request)
   {
      Map<String, String> queryMap = new HashMap<String, String> ();
      Map<String, String[]> map = request.getParameterMap ();
      Set<String> set = map.keySet ();
      for (String key : set) {
         Object o = map.get (key);
         // Parameters with an empty value array are left out, and only the first value is kept, so
         // a=1&a=2 gives a=1.
         if (o != null && o instanceof String []) {
            String[] p = (String[]) o;
            if (p.length > 0)
               queryMap.put (key, p[0]);

         }
      }
      return queryMap;
   }

   public static Map<String, String[]> handleUpload (HttpServletRequest request,
                                                     OutputStream os) throws IOException
   {
      final boolean isMultipart = ServletFileUpload.isMultipartContent (request);
      final Map<String, String[]> queryMap = new HashMap<String, String[]> ();
      try {
         if (!isMultipart) {
            // The output stream is still closed by the finally block even though nothing is
            // written to it.
            return request.getParameterMap ();
         }

         final ServletFileUpload upload = new ServletFileUpload ();

         // Parse the request
         final FileItemIterator iter = upload.getItemIterator (request);
         while (iter.hasNext ()) {
            final FileItemStream item = iter.next ();
            final String name = item.getFieldName ();
            InputStream stream = null;
            stream = item.openStream ();
            try {
               if (item.isFormField ()) {
                  // A repeated field name keeps only its last value, since each put replaces the
                  // earlier array.
                  queryMap.put (name, new String[] { Streams.asString (stream, "UTF-8") });
               } else {
                  // File parts are appended to os without closing it, so several files end up
                  // concatenated in one stream.
                  Streams.copy (stream, os, false);
               }
            } finally {
               StreamUtils.close (stream);
            }
         }
      } catch (FileUploadException e) {
         // Parse errors surface as IOException carrying the formatted cause text.
         throw new IOException (ErrorHandle.exceptionToString (e));
      } finally {
         StreamUtils.close (os);
      }
      return queryMap;
   }

}
