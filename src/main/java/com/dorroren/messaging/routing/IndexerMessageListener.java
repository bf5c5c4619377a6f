package com.dorroren.messaging.routing;

import com.dorroren.indexing.IndexingFactory;
import com.dorroren.messaging.AbstractMessagingManager;
import com.dorroren.messaging.model.enumerator.MessagingOperationNameEnum;
import com.dorroren.utils.ErrorHandle;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.Serializable;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.springframework.jms.listener.SessionAwareMessageListener;

/**
 * Serves the indexer destination: hands each request to the local indexing manager and sends the
 * RoutingResponse to the reply destination of the request.
 */
public class IndexerMessageListener implements SessionAwareMessageListener<Message> {

   private static final MNLogger log = MNLoggerImpl.getMNLogger(IndexerMessageListener.class);

   public void onMessage(Message message, Session session) throws JMSException {
      String opName = message.getStringProperty(AbstractMessagingManager.OPERATION_PROPERTY);
      RoutingResponse res;
      try {
         MessagingOperationNameEnum operation = MessagingOperationNameEnum.valueOf(opName);
         Serializable request = ((ObjectMessage) message).getObject();
         if (log.isDebugEnabled()) {
            log.debug("Indexer request " + operation);
         }
         res = new RoutingResponse(IndexingFactory.getManager().process(operation, request), null);
      } catch (Exception e) {
         ErrorHandle.reportError("Indexer." + opName, e);
         res = new RoutingResponse(null, ErrorHandle.exceptionToString(e));
      }

      Destination replyTo = message.getJMSReplyTo();
      if (replyTo != null) {
         MessageProducer producer = session.createProducer(replyTo);
         try {
            producer.send(session.createObjectMessage(res));
         } finally {
            producer.close();
         }
      }
   }
}
