/*
 * An interface with no methods, so it only marks a type.
 */
package com.galvolin.manager;

public interface ExceptionManager {
}
