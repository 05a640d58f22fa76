package com.lorsavex.util;

/**
 * Keeps the most recent log events in memory, skipping low-level events
 * and events carrying the internal marker.
 */
public class LogFilterAppender extends ch.qos.logback.core.AppenderBase<ch.qos.logback.classic.spi.ILoggingEvent>
{

	public static org.slf4j.Marker internalFilter;
	public static BoundedDeque<ch.qos.logback.classic.spi.ILoggingEvent> recentEvents;

	static
	{
		org.slf4j.MarkerFactory.getMarker("LOCATION");
		internalFilter = org.slf4j.MarkerFactory.getMarker("INTERNAL");
		recentEvents = new BoundedDeque<>(325);
	}

	@Override
	protected void append(ch.qos.logback.classic.spi.ILoggingEvent eventObject)
	{
		if (eventObject.getLevel().toInt() < ch.qos.logback.classic.Level.INFO.toInt()) {
			return;
		}

		if (eventObject.getMarker() == internalFilter)
		{
			return;
		}

		recentEvents.add(eventObject);
	}
}
