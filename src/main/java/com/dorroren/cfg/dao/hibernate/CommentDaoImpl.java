package com.dorroren.cfg.dao.hibernate;

import java.util.List;

import com.dorroren.cfg.model.Comment;

/** Comments attached to users and groups (by natural id and type). */
public class CommentDaoImpl extends GenericDaoImpl<Comment> {

   public CommentDaoImpl() {
      super(Comment.class);
   }

   public List<Comment> getById(String naturalId) {
      return list("from Comment c where c.naturalId = ?", naturalId);
   }

   public List<Comment> getByIdAndType(String naturalId, int type) {
      return list("from Comment c where c.naturalId = ? and c.type = ?", naturalId, type);
   }

   public void deleteByIdAndType(String naturalId, int type) {
      deleteList("from Comment c where c.naturalId = ? and c.type = ?", naturalId, type);
   }
}
