package com.dorroren.testsupport;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.faces.application.Application;
import javax.faces.application.ApplicationWrapper;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.ExternalContextWrapper;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextWrapper;
import javax.faces.context.ResponseWriter;
import javax.faces.context.ResponseWriterWrapper;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The JSF request of a console view, as FacesServlet opens one: the current FacesContext of a
 * request from 127.0.0.1 in the given session, with what the console's beans take from it (the
 * session and request, the message bundle of faces-config.xml, the messages shown, the page
 * written, a redirect sent). Anything else is not there.
 */
public class FacesRequest extends FacesContextWrapper {

   private final HttpServletRequest request;
   private final List<FacesMessage> messages = new ArrayList<FacesMessage>();
   private final StringWriter page = new StringWriter();
   private String redirect;
   private boolean complete;

   private final Application application = new ApplicationWrapper() {
      public Application getWrapped() {
         throw new UnsupportedOperationException();
      }

      public String getMessageBundle() {
         return "messages.RetainServer";
      }
   };

   private final ExternalContext external = new ExternalContextWrapper() {
      public ExternalContext getWrapped() {
         throw new UnsupportedOperationException();
      }

      public Object getSession(boolean create) {
         return request.getSession(create);
      }

      public Object getRequest() {
         return request;
      }

      public Object getContext() {
         return TestServer.getContext();
      }

      public void redirect(String url) {
         redirect = url;
         complete = true;
      }
   };

   private final ResponseWriter writer = new ResponseWriterWrapper() {
      public ResponseWriter getWrapped() {
         throw new UnsupportedOperationException();
      }

      public void write(String s) {
         page.write(s);
      }
   };

   /**
    * Opens the request as the current one of this thread.
    */
   public FacesRequest(HttpSession session) {
      request = TestServer.request(session, Collections.<String, String> emptyMap());
      setCurrentInstance(this);
   }

   public FacesContext getWrapped() {
      throw new UnsupportedOperationException();
   }

   public Application getApplication() {
      return application;
   }

   public ExternalContext getExternalContext() {
      return external;
   }

   public boolean isPostback() {
      return false;
   }

   public UIViewRoot getViewRoot() {
      return null;
   }

   public void addMessage(String clientId, FacesMessage message) {
      messages.add(message);
   }

   public List<FacesMessage> getMessageList() {
      return messages;
   }

   public ResponseWriter getResponseWriter() {
      return writer;
   }

   public void responseComplete() {
      complete = true;
   }

   public boolean getResponseComplete() {
      return complete;
   }

   public void release() {
      setCurrentInstance(null);
   }

   /**
    * @return the summaries of the messages shown
    */
   public List<String> summaries() {
      List<String> l = new ArrayList<String>();
      for (FacesMessage m : messages) {
         l.add(m.getSummary());
      }
      return l;
   }

   public String getPage() {
      return page.toString();
   }

   public String getRedirect() {
      return redirect;
   }
}
