// Stand-in for the host framework (com.lanbelor.gwt) that loads this module; not the real one.
package com.lanbelor.gwt.clientfactory;

/**
 * The host's shared client factory; the stand-in holds nothing.
 */
public class ClientFactory {
}
