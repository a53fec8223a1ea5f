/*
 * An empty implementation of ShareManager that adds no members.
 */
package com.galvolin.engine.manager.impl;

import com.galvolin.manager.ShareManager;

public class ShareManagerImpl implements ShareManager {
}
