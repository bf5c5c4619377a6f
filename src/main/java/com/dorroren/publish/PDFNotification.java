/*
 * Builds and sends the email that reports the end of a PDF publishing job. sendNotification picks
 * a subject key and a text/HTML template pair from the completion status and any run exception,
 * then reads both templates from the classpath. It passes each template through localizeTemplate,
 * which swaps [[name]] placeholders for localized labels and for job values held in a
 * PDFNotificationOptions. The finished HTML goes to NotificationFactory, and both bodies go to
 * sendMime, which wraps them in a multipart message with an embedded header image and sends it
 * over SMTP using the configured server. Failures are reported through ErrorHandle instead of
 * being thrown to the caller.
 */
package com.dorroren.publish;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.io.StreamUtils;
import com.dorroren.notification.NotificationFactory;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.LocalizeBundle;
import com.dorroren.utils.MailUtils;
import com.dorroren.utils.SMTPParams;
import com.dorroren.utils.Service;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

/**
 *  This class is used to send publishing job completion notification in
 *  both text and HTML format.
 */

class PDFNotification {


    // Logging class
    private static final MNLogger log = MNLoggerImpl.getMNLogger( PDFNotification.class );

    // Notification Options
    // (all settings read directly out of PDFOptions)
    static class PDFNotificationOptions {
        
        /**
         * Job options that supply the title, subtitle, comment, file name, locale, user, job id
         * and recipient list used in the notification.
         */
        private final PDFOptions pdfOptions;
        /**
         * Read once in the constructor, so a later change to the options' attachment error count
         * does not show in the notification.
         */
        private final long attachmentErrors;
        /**
         * Goes into [[exportCount]]; it is -1 when the single-argument constructor is used.
         */
        private final long completed;
        /**
         * Goes into [[messageErrors]]; it is -1 when the single-argument constructor is used.
         */
        private final long msgBodyErrors;
        /**
         * Entries listed under [[excludedMessages]], one per line; it is never null, so
         * localizeTemplate can call size() without a check.
         */
        private final List<String> messagesWithErrors;

        /**
         * For callers that only have the options: both counts become -1 and the list is empty, so
         * a completed-job template would show -1 for those counts.
         */
        PDFNotificationOptions( PDFOptions pdfOptions ) {
            this( pdfOptions, -1L, null, -1L );
        }

        PDFNotificationOptions(
                final PDFOptions pdfOptions,
                final long msgBodyErrors,
                final List<String> messagesWithErrors,
                final long completed ) {

            this.pdfOptions = pdfOptions;
            this.completed = completed;
            this.attachmentErrors = pdfOptions.getAttachmentErrorCount();
            this.msgBodyErrors = msgBodyErrors;
            // Copies the caller's list so that later changes to it do not alter the message; a
            // null list becomes an empty one.
            this.messagesWithErrors = ( messagesWithErrors == null ? new ArrayList<String>() : new ArrayList<String>( messagesWithErrors ) );
        }

        long getCompleted() { return completed; }
        long getAttachmentErrors() { return attachmentErrors; }
        long getMsgBodyErrors() { return msgBodyErrors; }
        /**
         * Returns the internal copy itself, not a further copy.
         */
        List<String> getMessagesWithErrors() { return messagesWithErrors; }
        PDFOptions getPdfOptions(){ return pdfOptions; }
  
    }
    
    /**
     * Set once and read by localizeTemplate and sendNotification for every value that depends on
     * the job.
     */
    private final PDFNotificationOptions pdfNotifyOptions;

    PDFNotification( final PDFNotificationOptions pdfNotifyOptions ) {

        this.pdfNotifyOptions = pdfNotifyOptions;
    }

    /**
     * Escapes the five HTML-special characters only when isHtml is true; plain text and null come
     * back unchanged. For example, "A & <B>" becomes "A &amp; &lt;B&gt;".
     */
    private static String encodeText( final String value, final boolean isHtml ) {

        if ( !isHtml || value == null ) {
            return value;
        }
        // The extra 16 chars leave room for a few entity expansions before the builder has to
        // grow.
        StringBuilder sb = new StringBuilder( value.length() + 16 );
        for ( int i = 0; i < value.length(); i++ ) {
            char c = value.charAt( i );
            switch ( c ) {
                case '&': sb.append( "&amp;" ); break;
                case '<': sb.append( "&lt;" ); break;
                case '>': sb.append( "&gt;" ); break;
                case '"': sb.append( "&quot;" ); break;
                case '\'': sb.append( "&#39;" ); break;
                default: sb.append( c );
            }
        }
        return sb.toString();
    }

    /**
     * Builds a Content-ID from a base-32 random int, a dot, base-32 epoch millis and the suffix
     * ".retain.png". For example, a random value of 1023 gives "vv" as the first part (31*32+31).
     */
    private static String generateContentID() {

        StringBuilder contentIdSb = new StringBuilder( 50 );
        String rndStr = Integer.toString(Math.abs(PdfExport.getRandom()), 32);
        contentIdSb.append(rndStr);
        contentIdSb.append(".");
        contentIdSb.append(Long.toString(System.currentTimeMillis() ,32));
        contentIdSb.append(".retain.png");
        return contentIdSb.toString();
    }

    /**
     * Fills one template by replacing the first occurrence of each [[name]] placeholder; a
     * placeholder the template lacks leaves it unchanged. That lets one method serve the
     * completed, canceled and error templates: with no runException it fills the count,
     * elapsed-time and excluded-list placeholders, and otherwise it fills the error placeholders.
     * Labels come from the "messages.publishing" bundle in the job's locale.
     */
    String localizeTemplate(
            String template,
            boolean isHtml,
            String minStr,
            String secStr,
            long pageCount,
            Throwable runException ) {

        PDFOptions pdfOptions = pdfNotifyOptions.getPdfOptions();
        PDFOptions.PDFOutput pdfOutput = pdfOptions.getPdfOutput();
        
        // The job's locale string selects which translation every label lookup below returns.
        String languageCode = pdfOptions.getPdfLocale().getLocaleString();

        final String bundle = "messages.publishing";

        // Fix up template string
        String returnStr = template;
        String notifyTitleLabel = LocalizeBundle.alizeString(languageCode, bundle, "export.notification.title.label" );
        String notifyDocTitleLabel = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.document.title.label" );
        String notifyDocSubTitleLabel = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.document.subtitle.label" );
        String notifyPageCountLabel = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.document.pagecount.label" );
        String notifyCommentsLabel = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.comments.label" );
        String notifyFilenameLabel = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.filename.label" );
        String notifyDorrorenUrlLabel = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.dorroren.url.label" );
        String notifyDorrorenUrl = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.dorroren.url" );
        String notifyAboutLabel = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.about.label" );
        String notifyAboutUrl = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.about.url" );
        String notifyProductNameLabel= LocalizeBundle.alizeString(languageCode, bundle,"export.notification.product.name.label" );
        String notifyProductNameUrl = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.product.name.url" );
        
        String notifyReservedFooterLabel;
        String notifyReservedFooterTextLabel;
        
        // With OEM branding both footer placeholders get a single space instead of bundle text.
        if ( BrandingFactory.getInstance().isOEM() ){
            notifyReservedFooterLabel = " ";
            notifyReservedFooterTextLabel = " ";
        } else {
            notifyReservedFooterLabel = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.reserved.footer.label" );
            notifyReservedFooterTextLabel = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.reserved.footer.text.label" );
        }
        
        // replaceFirst changes only the first match, so a placeholder written twice in a template
        // keeps its later copies.
        returnStr = returnStr.replaceFirst( "\\[\\[titleLabel\\]\\]", notifyTitleLabel );
        returnStr = returnStr.replaceFirst( "\\[\\[documentTitleLabel\\]\\]", notifyDocTitleLabel );
        returnStr = returnStr.replaceFirst( "\\[\\[documentSubtitleLabel\\]\\]", notifyDocSubTitleLabel );
        returnStr = returnStr.replaceFirst( "\\[\\[pageCountLabel\\]\\]", notifyPageCountLabel );
        returnStr = returnStr.replaceFirst( "\\[\\[commentsLabel\\]\\]", notifyCommentsLabel );
        returnStr = returnStr.replaceFirst( "\\[\\[filenameLabel\\]\\]", notifyFilenameLabel );

        returnStr = returnStr.replaceFirst( "\\[\\[gwavaURLLabel\\]\\]", notifyDorrorenUrlLabel );
        returnStr = returnStr.replaceFirst( "\\[\\[gwavaURL\\]\\]", notifyDorrorenUrl );

        returnStr = returnStr.replaceFirst( "\\[\\[aboutLabel\\]\\]", notifyAboutLabel );
        returnStr = returnStr.replaceFirst( "\\[\\[aboutURL\\]\\]", notifyAboutUrl );

        returnStr = returnStr.replaceFirst( "\\[\\[productNameLabel\\]\\]", notifyProductNameLabel );
        returnStr = returnStr.replaceFirst( "\\[\\[productNameURL\\]\\]", notifyProductNameUrl );

        returnStr = returnStr.replaceFirst( "\\[\\[reservedFooterLabel\\]\\]", notifyReservedFooterLabel );
        returnStr = returnStr.replaceFirst( "\\[\\[reservedFooterTextLabel\\]\\]", notifyReservedFooterTextLabel );

        // user supplied values are inserted literally (HTML-encoded in the HTML template)
        returnStr = returnStr.replaceFirst( "\\[\\[documentTitle\\]\\]", Matcher.quoteReplacement( encodeText( pdfOutput.getTitle(), isHtml ) ) );
        returnStr = returnStr.replaceFirst( "\\[\\[documentSubtitle\\]\\]", Matcher.quoteReplacement( encodeText( pdfOutput.getSubtitle(), isHtml ) ) );
        // The page count is plain decimal digits, so it needs neither escaping nor quoting.
        returnStr = returnStr.replaceFirst( "\\[\\[pageCount\\]\\]", String.valueOf( pageCount ) );
        returnStr = returnStr.replaceFirst( "\\[\\[comments\\]\\]", Matcher.quoteReplacement( encodeText( pdfOutput.getComment(), isHtml ) ) );
        returnStr = returnStr.replaceFirst( "\\[\\[filename\\]\\]", Matcher.quoteReplacement( encodeText( pdfOutput.getFriendlyFileName(), isHtml ) ) );
        // The column widths exist only in the HTML layout, so the plain-text template is not
        // searched for them.
        if ( isHtml ) {
            String notifyLeftMarginWidth = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.left.margin.width" );
            String notifyLabelWidth = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.label.width" );
            String notifyTextWidth = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.text.width" );
            returnStr = returnStr.replaceFirst( "\\[\\[leftMarginWidth\\]\\]", notifyLeftMarginWidth );
            returnStr = returnStr.replaceFirst( "\\[\\[labelWidth\\]\\]", notifyLabelWidth );
            returnStr = returnStr.replaceFirst( "\\[\\[textWidth\\]\\]", notifyTextWidth );
        }
        // Both the canceled and completed label sets are substituted here; whichever template is
        // loaded keeps only the matches it contains.
        if ( runException == null ) {
            String notifyMsgCanceledHeaderLabel = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.message.canceled.header.label" );
            String notifyMsgCanceledLabel = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.message.canceled.label" );
            String notifyMsgCompletedHeaderLabel = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.message.completed.header.label" );
            String notifyMsgCompletedLabel = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.message.completed.label" );
            String notifyCountLabel = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.count.label" );
            String notifyElapsedTimeLabel = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.elapsed.time.label" );
            String notifyMsgErrorsLabel = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.message.errors.label" );
            String notifyAttachErrorsLabel = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.attachment.errors.label" );
            returnStr = returnStr.replaceFirst( "\\[\\[messageCanceledHeaderLabel\\]\\]", notifyMsgCanceledHeaderLabel );
            returnStr = returnStr.replaceFirst( "\\[\\[messageCanceledLabel\\]\\]", notifyMsgCanceledLabel );
            returnStr = returnStr.replaceFirst( "\\[\\[messageCompletedHeaderLabel\\]\\]", notifyMsgCompletedHeaderLabel );
            returnStr = returnStr.replaceFirst( "\\[\\[messageCompletedLabel\\]\\]", notifyMsgCompletedLabel );
            returnStr = returnStr.replaceFirst( "\\[\\[exportCountLabel\\]\\]", notifyCountLabel );
            returnStr = returnStr.replaceFirst( "\\[\\[elapsedTimeLabel\\]\\]", notifyElapsedTimeLabel );
            returnStr = returnStr.replaceFirst( "\\[\\[messageErrorsLabel\\]\\]", notifyMsgErrorsLabel );
            returnStr = returnStr.replaceFirst( "\\[\\[attachmentErrorsLabel\\]\\]", notifyAttachErrorsLabel );
            returnStr = returnStr.replaceFirst( "\\[\\[exportCount\\]\\]", String.valueOf( pdfNotifyOptions.getCompleted() ) );
            // The minute and second strings come zero-padded from sendNotification, so 3 minutes 7
            // seconds shows as "03:07".
            returnStr = returnStr.replaceFirst( "\\[\\[elapsedTime\\]\\]", minStr + ":" + secStr );
            returnStr = returnStr.replaceFirst( "\\[\\[messageErrors\\]\\]", String.valueOf( pdfNotifyOptions.getMsgBodyErrors() ) );
            returnStr = returnStr.replaceFirst( "\\[\\[attachmentErrors\\]\\]", String.valueOf( pdfNotifyOptions.getAttachmentErrors() ) );
            List<String> mwErrors = pdfNotifyOptions.getMessagesWithErrors();
            // An empty list removes both the label and the list placeholder, so the template shows
            // no empty heading.
            if ( mwErrors.size() > 0 ) {
                StringBuilder excludedBuf = new StringBuilder( 200 );
                String newLineStr;
                // The line separator depends on the format: "<br>" in HTML and a newline in plain
                // text.
                if ( isHtml ) {
                    newLineStr = "<br>";
                } else {
                    newLineStr = "\n";
                }
                String notifyMsgExcludedListLabel = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.message.excluded.list.label" );
                returnStr = returnStr.replaceFirst( "\\[\\[excludedMessagesLabel\\]\\]", notifyMsgExcludedListLabel );
                for ( String msgStr : mwErrors ) {
                    // Each entry is escaped and then followed by the separator, so the list ends
                    // with one. For example, ["a<b","c"] in HTML gives "a&lt;b<br>c<br>".
                    excludedBuf.append( encodeText( msgStr, isHtml ) + newLineStr );
                }
                // quoteReplacement keeps any $ or \ in the entries literal rather than treating
                // them as group references.
                returnStr = returnStr.replaceFirst( "\\[\\[excludedMessages\\]\\]", Matcher.quoteReplacement( excludedBuf.toString() ) );
            } else {
                returnStr = returnStr.replaceFirst( "\\[\\[excludedMessagesLabel\\]\\]", "" );
                returnStr = returnStr.replaceFirst( "\\[\\[excludedMessages\\]\\]", "" );
            }
        } else {
            // Error branch: the exception's toString() is escaped and shown as the error list,
            // together with its localized header and labels.
            String notifyMsgErrorHeaderLabel = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.error.header.label" );
            String notifyMsgErrorLabel = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.error.label" );
            String notifyMsgErrorListLabel = LocalizeBundle.alizeString(languageCode, bundle,"export.notification.message.error.list.label" );
            returnStr = returnStr.replaceFirst( "\\[\\[messageErrorHeaderLabel\\]\\]", notifyMsgErrorHeaderLabel );
            returnStr = returnStr.replaceFirst( "\\[\\[messageErrorLabel\\]\\]", notifyMsgErrorLabel );
            returnStr = returnStr.replaceFirst( "\\[\\[messageErrorListLabel\\]\\]", notifyMsgErrorListLabel );
            returnStr = returnStr.replaceFirst( "\\[\\[messageErrorList\\]\\]", Matcher.quoteReplacement( encodeText( runException.toString(), isHtml ) ) );
        }
        return returnStr;
    }

    /**
     * Sends one email built as multipart/alternative, holding a plain-text part and a
     * multipart/related part that pairs the HTML with the PNG at imagePath. Server, sender and
     * credentials come from ASConfig. If the recipient list, server or sender is empty, nothing is
     * built, sent or reported.
     */
    public static void sendMime(
            final String subject,
            final String mailTo,
            final String textMessage,
            final String htmlMessage,
            final String imagePath ) {

        log.trace( "createMime>" );

        ASConfig cfg = ASConfig.getCfg();

        String mailFrom = cfg.getMailFrom();
        String mailPassword = cfg.getMailPassword();
        String mailServer = cfg.getMailServer();
        String mailUser = cfg.getMailUser();

        SMTPParams sparams = new SMTPParams(mailServer, mailTo, mailFrom,
                mailUser, mailPassword);

        // The whole try block is the body of this if, so its catch applies only when the three
        // values are present.
        if (Service.hasLength(mailTo) && Service.hasLength(mailServer)
                && Service.hasLength(mailFrom)) try {

            // One id serves both the HTML cid: reference and the image's Content-ID header, so the
            // two must match.
            String contentId = generateContentID();

            MimeBodyPart htmlMessagePart;
            MimeBodyPart htmlRelatedBodyPart;
            String htmlStr;
            MimeBodyPart imagePart;
            InternetAddress msgFromAddress;
            Multipart relatedMultiPart;
            InputStream resourceStream;
            MimeBodyPart textMessagePart;
            htmlMessagePart = new MimeBodyPart();
            htmlRelatedBodyPart = new MimeBodyPart();
            htmlStr = htmlMessage;
            imagePart = new MimeBodyPart();
            msgFromAddress = new InternetAddress(mailFrom);
            relatedMultiPart = null;
            resourceStream = null;
            textMessagePart = new MimeBodyPart();

            // mailTo is comma-separated and each entry is trimmed. Blank entries are skipped, and
            // an invalid address is reported and skipped while the others are still added.
            String[] toList = mailTo.split(",");
            MimeMessage mimeMsg = new MimeMessage(
                    (Session) null);
            mimeMsg.setFrom(msgFromAddress);
            mimeMsg.setSentDate(new Date());
            // The same one-element array is refilled for each recipient because addRecipients
            // takes an array.
            InternetAddress[] address = new InternetAddress[1];

            for (String element : toList) {
                String recipient = element.trim();
                if (recipient.length() > 0) try {
                    address[0] = new InternetAddress(recipient);
                    mimeMsg.addRecipients(
                            Message.RecipientType.TO, address);
                } catch (MessagingException e) {
                    ErrorHandle
                            .reportError("PdfExport.sendMime", e);
                }
            }
            // If no address was accepted, this throws to the outer catch, so nothing is sent and
            // the failure is reported once.
            if (mimeMsg.getAllRecipients() == null
                    || mimeMsg.getAllRecipients().length == 0)
                throw new MessagingException(
                        "No valid recipients");

            // The subject is set only when it is non-empty, and it is encoded as UTF-8.
            if (subject != null && subject.length() > 0) mimeMsg.setSubject(
                    subject, "UTF-8");

            // Under multipart/alternative, parts run from least to most faithful, so the text part
            // is added first and the HTML part last.
            final Multipart alternativeMultiPart = new MimeMultipart(
                    "alternative");
            mimeMsg.setContent(alternativeMultiPart);

            textMessagePart.setText(textMessage, "UTF-8");
            textMessagePart
                    .setDisposition(javax.mail.Part.INLINE);
            alternativeMultiPart.addBodyPart(textMessagePart);

            // [[retainheader]] becomes a cid: URL that points at the image part added below.
            htmlStr = htmlStr.replaceFirst(
                    "\\[\\[retainheader\\]\\]", "cid:" + contentId);
            htmlMessagePart.setText(htmlStr, "UTF-8", "html");

            // An IOException while loading the image is reported, but the message is still sent
            // with the image part as it stands.
            try {
                resourceStream = PdfExport.class
                        .getResourceAsStream(imagePath);
                final ByteArrayDataSource byteArrayDataSource = new ByteArrayDataSource(
                        resourceStream, "image/png");
                imagePart
                        .setDataHandler(new DataHandler(
                                byteArrayDataSource));
                imagePart
                        .setHeader("Content-ID", "<" + contentId + ">");

            } catch (IOException e) {
                ErrorHandle
                        .reportError("PdfExport.sendMime", e);
            } finally {
                // Closes the stream whether or not the read succeeded.
                StreamUtils.close( resourceStream );
            }

            // multipart/related keeps the HTML together with the image it references by
            // Content-ID.
            relatedMultiPart = new MimeMultipart("related");
            relatedMultiPart.addBodyPart(htmlMessagePart);
            relatedMultiPart.addBodyPart(imagePart);

            htmlRelatedBodyPart.setContent(relatedMultiPart);

            alternativeMultiPart.addBodyPart(htmlRelatedBodyPart);

            // Runtime failures from creating the session or sending are wrapped in a
            // MessagingException so the outer catch reports them like the other mail errors.
            try {
                Session mailSession = MailUtils.getMailSession(sparams);
                MailUtils.smtpSend(mailSession, mimeMsg, sparams);
            } catch (RuntimeException e1) {
                throw new MessagingException(
                        ErrorHandle.exceptionToString(e1));
            }

        } catch (MessagingException e) {
            // Mail failures are reported here and not rethrown, so the caller cannot tell whether
            // the email was sent.
            ErrorHandle.reportError("PdfExport.sendMime", e);
        }
    }

    /**
     * Chooses the templates and subject, localizes both bodies, and then hands them to
     * NotificationFactory and sendMime. min and sec are the elapsed job time.
     */
    void sendNotification(
            final Throwable runException,
            final int min,
            final int sec,
            final PDFOptions.CompletionStatus completionStatus,
            final long pageCount ) {

        try {

            String imageRelativePath = "/config/publish/jobheader.png";

            String notifySubjectResourceKey;
            String textTemplateRelativePath;
            String htmlTemplateRelativePath;
            // An aborted status wins over an exception, so a canceled job with a runException
            // still gets the canceled templates; localizeTemplate then fills the error
            // placeholders instead of the count placeholders.
            if( completionStatus == PDFOptions.CompletionStatus.aborted ){
                notifySubjectResourceKey = "export.notification.subject.canceled";
                textTemplateRelativePath = "/config/publish/exportjobcanceled.txt";
                htmlTemplateRelativePath = "/config/publish/exportjobcanceled.html";
            }else if( runException != null ){
                notifySubjectResourceKey = "export.notification.subject.aborted";
                textTemplateRelativePath = "/config/publish/exportjoberror.txt";
                htmlTemplateRelativePath = "/config/publish/exportjoberror.html";
            }else{
                notifySubjectResourceKey = "export.notification.subject.completed";
                textTemplateRelativePath = "/config/publish/exportjobcompleted.txt";
                htmlTemplateRelativePath = "/config/publish/exportjobcompleted.html";
            }

            // read plain text template
            InputStream textTemplateStream = getClass().getResourceAsStream( textTemplateRelativePath );
            // Reads the whole template into a string as UTF-8; the HTML template below is read the
            // same way.
            String textMessage = StreamUtils.readCompleteInputStream( textTemplateStream, "UTF-8" );

            // Read html template
            final InputStream htmlTemplateStream = getClass().getResourceAsStream( htmlTemplateRelativePath );
            String htmlMessage = StreamUtils.readCompleteInputStream( htmlTemplateStream, "UTF-8" );

            // fix time format
            String minStr = "";
            String secStr = "";
            // Pads a single digit with a leading zero, so 5 becomes "05" while 12 stays "12".
            if ( min < 10 ) {
                minStr = "0";
            }
            minStr = minStr + String.valueOf( min );
            if ( sec < 10 ) {
                secStr = "0";
            }
            secStr = secStr + String.valueOf( sec );

            // fix up template strings using local language code
            textMessage = localizeTemplate( textMessage, false, minStr, secStr, pageCount, runException );
            // Each template is localized separately, so only the HTML copy gets entity escaping,
            // widths and <br> separators.
            htmlMessage = localizeTemplate( htmlMessage, true, minStr, secStr, pageCount, runException );

            PDFOptions pdfOptions = pdfNotifyOptions.getPdfOptions();

            // localize message subject template
            String notifySubject = LocalizeBundle.alizeString( pdfOptions.getPdfLocale().getLocaleString(), "messages.publishing", notifySubjectResourceKey );

            // Fill in subject args
            Object[] subjectArgs = {pdfOptions.getPdfOutput().getTitle()};
            // MessageFormat puts the title into {0}; the pattern "Export {0} completed" with title
            // "Q3" gives "Export Q3 completed". Single quotes in the bundle pattern are
            // MessageFormat quoting, so a literal apostrophe must be doubled.
            notifySubject = MessageFormat.format(notifySubject, subjectArgs);

            // This copy of the HTML still holds [[retainheader]], because only sendMime replaces
            // it with the cid: reference.
            NotificationFactory.getInstance().pdfCompleted(
                    pdfOptions.getUntouchedUser(),
                    pdfOptions.getInternalUUID(),
                    notifySubject,
                    htmlMessage);

            // Send message
            sendMime(
                    notifySubject,
                    pdfOptions.getPdfOutput().getEmailNotificationTo(),
                    textMessage,
                    htmlMessage,
                    imageRelativePath );

        } catch (Exception e) {
            // Any failure, including a missing template resource, is reported here, so
            // sendNotification never throws to its caller.
            ErrorHandle.reportError( "PdfExport.sendNotification", e );
        }
    }
}
