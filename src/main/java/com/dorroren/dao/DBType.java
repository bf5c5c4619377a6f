package com.dorroren.dao;

/**
 * Kind of store an {@link RTNID} refers to.
 */
public enum DBType {
   hibernate
}
