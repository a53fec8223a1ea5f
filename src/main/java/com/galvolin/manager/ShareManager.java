/*
 * An empty interface with no members, so implementing it requires no methods.
 */
package com.galvolin.manager;

public interface ShareManager {
}
