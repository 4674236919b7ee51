/*
 * Declares a final class with no members.
 */
package org.sytavik.wbpalmstar.widgetone.uexyulele;

public final class UnusedHolder {
}
