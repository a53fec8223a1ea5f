package com.galvolin.engine.manager;

import com.galvolin.engine.GalvolinRunConfig;

/**
 * A part of the controller that is set up from the run config and released with it.
 */
public interface ManagerModule {
    void init(GalvolinRunConfig config);

    void release();
}
