/*
 * Forwards each event unchanged to logback's CyclicBufferAppender, which keeps recent events in a
 * fixed-size ring buffer.
 */
package com.lorsavex.util;

import ch.qos.logback.core.read.CyclicBufferAppender;

public class EventAppender<E> extends CyclicBufferAppender<E>
{
	
	@Override
	protected void append(E eventObject)
	{
		super.append(eventObject);
	}
}
