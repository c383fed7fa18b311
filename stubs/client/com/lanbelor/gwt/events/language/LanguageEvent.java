// Stand-in for the host framework (com.lanbelor.gwt) that loads this module; not the real one.
package com.lanbelor.gwt.events.language;

public class LanguageEvent {
}
