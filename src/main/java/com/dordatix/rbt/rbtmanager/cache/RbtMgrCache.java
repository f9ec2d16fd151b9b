/*
 * Declares an empty class with no fields or own methods.
 */
package com.dordatix.rbt.rbtmanager.cache;

public class RbtMgrCache {
}
