/*
 * Sorts a message's attachments into a plain-text body, an HTML body and the other attachments,
 * wrapping each in an ExportAttachment that applies the extension filters. It also keeps a running
 * size estimate. Null entries, entries with a null name and "bodytext/properties" parts are
 * skipped.
 */
package com.dorroren.publish;

import com.dorroren.dao.RTNAttachment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class ExportAttachments
{
  private ExportAttachment bodyText;

  private ExportAttachment bodyHtml;

  private long cumulativeSize = 0L;

  private final List<ExportAttachment> contentIdAttachments;

  private final List<ExportAttachment> otherAttachments;

  /**
   * Constructor.
   *
   * @param attachments the attachments of the message
   */
  ExportAttachments(final PDFOptions.PDFOutput pdfOutput, final Set<RTNAttachment> attachments, final boolean filterAcrobat, final boolean filterAttachments, String storageEngineType)
  {

    if(attachments != null)
    {
      this.contentIdAttachments = new ArrayList<ExportAttachment>(attachments.size());
      this.otherAttachments = new ArrayList<ExportAttachment>(attachments.size());
    
      for(RTNAttachment attachment : attachments)
      {
        if(attachment != null)
        {
          // Only a null name skips the entry; a name of only whitespace trims to "" and is kept.
          final String fileName = (attachment.getName() != null) ? attachment.getName().trim() : null;
          if(fileName != null)
          {
            final String contentType = attachment.getContentType();
            // contentType must not be null here, or equals throws NullPointerException.
            if(contentType.equals("bodytext/properties"))
            {
              continue;
            }
            else
            {
              final ExportAttachment exportAttachment = new ExportAttachment(storageEngineType, attachment, filterAttachments, filterAcrobat, pdfOutput);
    
              // If several plain-text parts occur, the last one in set iteration order is kept,
              // yet every one adds its size.
              if(contentType.equals("bodytext/plain"))
              {
                this.bodyText = exportAttachment;
                this.cumulativeSize += exportAttachment.getSize();
              }
              else if(contentType.equals("bodytext/html") && (exportAttachment.getAttachmentBlocked() == false))
              {
                this.bodyHtml = exportAttachment;
                this.cumulativeSize += exportAttachment.getSize();
              }
              else
              {
                this.otherAttachments.add(exportAttachment);
                if(exportAttachment.getAttachmentArchived() && (exportAttachment.getAttachmentBlocked() == false))
                {
                  this.cumulativeSize += exportAttachment.getSize();
                }
              }
            }
          }

        }
      }
    }
    else
    {
      // With no attachment set both lists are empty, both bodies stay null and the estimate is 0.
      this.contentIdAttachments = new ArrayList<ExportAttachment>(0);
      this.otherAttachments = new ArrayList<ExportAttachment>(0);
    }
  }

  /**
   * Example: a 1,000-byte plain body, an unblocked 3,000-byte HTML body and a blocked 50,000-byte
   * zip give 4,000.
   */
  long esitmateMessageSize()
  {
    return this.cumulativeSize;
  }

  /**
   *
   * @return the body
   */
  ExportAttachment getBodyText()
  {
    return this.bodyText;
  }

  /**
   *
   * @return the bodyHtml
   */
  ExportAttachment getBodyHtml()
  {
    return this.bodyHtml;
  }

  /**
   *
   * @return the contentId attachments
   */
  List<ExportAttachment> getContentIdAttachments()
  {
    return this.contentIdAttachments;
  }

  /**
   *
   * @return the other attachments
   */
  List<ExportAttachment> getOtherAttachments()
  {
    return this.otherAttachments;
  }
}
