package com.dorroren.cfg.dao.hibernate;

import java.util.List;

import com.dorroren.cfg.model.ErrorMessage;

/** Archiving errors of job mailboxes. */
public class ErrorMessageDaoImpl extends GenericDaoImpl<ErrorMessage> {

   public ErrorMessageDaoImpl() {
      super(ErrorMessage.class);
   }

   public List<ErrorMessage> getErrorsByJobMailboxId(long jobMailboxId) {
      return list("from ErrorMessage e where e.jobMailbox.id = ? order by e.id", jobMailboxId);
   }

   public List<ErrorMessage> getErrorsByJobMailboxIdAndErrorType(long jobMailboxId, int errorType) {
      return list("from ErrorMessage e where e.jobMailbox.id = ? and e.errorType = ? order by e.id", jobMailboxId, errorType);
   }
}
