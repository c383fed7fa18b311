// Stand-in for the host framework (com.lanbelor.gwt) that loads this module; not the real one.
package com.lanbelor.gwt.module.clientconfiguration.base;

/**
 * Base of a module's client configuration.
 */
public class SpiritGwtApplicationModuleConfig {
}
