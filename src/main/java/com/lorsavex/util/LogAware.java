/*
 * Empty marker interface: it declares no methods for implementers.
 */
package com.lorsavex.util;

public interface LogAware {
}
