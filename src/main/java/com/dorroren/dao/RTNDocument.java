package com.dorroren.dao;

/**
 * Reference to a stored blob, addressed by its hash.
 */
public interface RTNDocument {

   String getHash();

   String getTagID();

   int getType();

   long getDate();

   short getCompressionMethod();

   short getEncryptionMethod();

   short getHashMethod();
}
