package com.lorsavex.util;

public class EventAppender<E> extends ch.qos.logback.core.read.CyclicBufferAppender<E>
{
	
	@Override
	protected void append(E eventObject)
	{
		super.append(eventObject);
	}
}
