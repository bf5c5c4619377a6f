package com.dorroren.servlets;

import com.dorroren.publish.api.PubRetain;

import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PublisherServlet extends HttpServlet {

  private static final long serialVersionUID = 1L;


  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response) {
    response.setContentType("text/xml;charset=UTF-8");
    response.addHeader("Expires", "0");
    response.setHeader("Cache-Control", "no-store, no-cache");
    response.setHeader("Pragma", "no-cache");
	PubRetain.work( request, response );
    }

  @Override
  protected void doPost(HttpServletRequest request, HttpServletResponse response) {

    // Do Same Processing As GET
    doGet( request, response );
  }

  static void dumpProperties(Map<String, ?> properties) {
    Set<?> set = properties.entrySet();
    for (Object name : set) {
      @SuppressWarnings("unchecked")
      Map.Entry<String, ?> mapEntry = (Map.Entry<String, ?>) name;
      Object value = mapEntry.getValue();
      if (value instanceof String[]) {
        String[] values = (String[]) (String[]) value;
        System.out.print("  " + mapEntry.getKey() + " : ");
        for (int i = 0; i < values.length; i++)
          System.out.print((i == 0 ? "" : ", ") + values[i]);
        System.out.print("\n");
      }
      else {
        System.out.println("  " + mapEntry.getKey() + " : " + value);
      }
    }
  }

  static void dumpRequestParameters(HttpServletRequest request) {
    @SuppressWarnings("unchecked")
    Map<String, ?> parameters = request.getParameterMap();
    System.out.println("Dump Request parameters:");

    dumpProperties(parameters);
  }

}
