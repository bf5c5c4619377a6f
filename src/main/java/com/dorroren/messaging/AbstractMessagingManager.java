package com.dorroren.messaging;

import com.dorroren.messaging.core.RetainMessagingException;
import com.dorroren.messaging.model.MessagingOperation;
import com.dorroren.messaging.routing.RoutingResponse;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.Serializable;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TemporaryQueue;

import org.apache.activemq.broker.BrokerService;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jms.listener.AbstractJmsListeningContainer;

/**
 * Messaging manager backed by a Spring context file that defines the embedded broker
 * ("embeddedBroker"), the connection factory ("connectionFactory") and the listener containers
 * serving the destinations. The context is loaded on first use, so creating the manager has no
 * side effects.
 */
public abstract class AbstractMessagingManager implements MessagingManager {

   private static final MNLogger log = MNLoggerImpl.getMNLogger(AbstractMessagingManager.class);

   /** Name of the broker bean in the context file. */
   public static final String BROKER_BEAN = "embeddedBroker";

   /** Name of the connection factory bean in the context file. */
   public static final String CONNECTION_FACTORY_BEAN = "connectionFactory";

   /** Message property carrying the operation name. */
   public static final String OPERATION_PROPERTY = "operation";

   /** How long a dispatch waits for its reply. */
   public static final long REPLY_TIMEOUT_MS = 10L * 60L * 1000L;

   private final String springContextPath;

   private ClassPathXmlApplicationContext context;

   protected AbstractMessagingManager(String springContextPath) {
      this.springContextPath = springContextPath;
   }

   protected synchronized ClassPathXmlApplicationContext getContext() {
      if (context == null) {
         log.info("Loading messaging context " + springContextPath);
         context = new ClassPathXmlApplicationContext(springContextPath);
      }
      return context;
   }

   public synchronized void startDefaultEmbeddedBroker() throws RetainMessagingException {
      try {
         BrokerService broker = getContext().getBean(BROKER_BEAN, BrokerService.class);
         if (!broker.isStarted()) {
            log.info("Starting embedded broker " + broker.getBrokerName());
            broker.start();
            broker.waitUntilStarted();
         }
         for (AbstractJmsListeningContainer container : getContext().getBeansOfType(AbstractJmsListeningContainer.class).values()) {
            if (!container.isRunning()) {
               container.start();
            }
         }
      } catch (RetainMessagingException e) {
         throw e;
      } catch (Exception e) {
         throw new RetainMessagingException("Could not start the embedded broker of " + springContextPath + ": " + e.getMessage(), e);
      }
   }

   public synchronized void shutdownBrokers() {
      if (context == null) {
         return;
      }
      BrokerService broker = context.getBean(BROKER_BEAN, BrokerService.class);
      // closing the context stops the listeners and the connection factory before the broker goes
      context.close();
      context = null;
      try {
         if (broker.isStarted()) {
            log.info("Stopping embedded broker " + broker.getBrokerName());
            broker.stop();
            broker.waitUntilStopped();
         }
      } catch (Exception e) {
         log.warn("Could not stop the embedded broker " + broker.getBrokerName(), e);
      }
   }

   public RoutingResponse dispatch(MessagingOperation operation, Serializable request) {
      ConnectionFactory factory = getContext().getBean(CONNECTION_FACTORY_BEAN, ConnectionFactory.class);
      String what = operation.getOperationName() + " -> " + operation.getDestinationName();
      Connection connection = null;
      try {
         connection = factory.createConnection();
         connection.start();
         Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
         try {
            Queue queue = session.createQueue(operation.getDestinationName().getQueueName());
            TemporaryQueue replyQueue = session.createTemporaryQueue();
            MessageConsumer consumer = session.createConsumer(replyQueue);

            ObjectMessage msg = session.createObjectMessage(request);
            msg.setStringProperty(OPERATION_PROPERTY, operation.getOperationName().name());
            msg.setJMSReplyTo(replyQueue);

            MessageProducer producer = session.createProducer(queue);
            producer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
            producer.send(msg);

            Message reply = consumer.receive(REPLY_TIMEOUT_MS);
            consumer.close();
            replyQueue.delete();
            if (reply == null) {
               throw new RetainMessagingException("No reply for " + what + " within " + (REPLY_TIMEOUT_MS / 1000L) + "s");
            }
            RoutingResponse res = (RoutingResponse) ((ObjectMessage) reply).getObject();
            if (res.getError() != null) {
               throw new RetainMessagingException(what + " failed: " + res.getError());
            }
            return res;
         } finally {
            session.close();
         }
      } catch (JMSException e) {
         throw new RetainMessagingException("Dispatch of " + what + " failed: " + e.getMessage(), e);
      } finally {
         if (connection != null) {
            try {
               connection.close();
            } catch (JMSException e) {
               log.debug("closing connection", e);
            }
         }
      }
   }
}
