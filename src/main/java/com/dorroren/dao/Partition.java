package com.dorroren.dao;

/**
 * Storage partition descriptor listed by the storage settings screen.
 */
public class Partition {
}
