package com.lorsavex.util;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * Keeps the most recent log events in memory, skipping low-level events
 * and events carrying the internal marker.
 */
public class LogFilterAppender extends AppenderBase<ILoggingEvent>
{

	public static Marker internalMarker;
	public static BoundedDeque<ILoggingEvent> recentEvents;

	static
	{
		MarkerFactory.getMarker("LOCATION");
		internalMarker = MarkerFactory.getMarker("INTERNAL");
		// Holds at most 325 events. Once full, each new one evicts the oldest.
		recentEvents = new BoundedDeque<>(325);
	}

	@Override
	protected void append(ILoggingEvent eventObject)
	{
		// Drops TRACE and DEBUG events. INFO and above pass this check.
		if (eventObject.getLevel().toInt() < Level.INFO.toInt()) {
			return;
		}

		// A reference comparison is enough because MarkerFactory hands out one Marker instance per
		// name.
		if (eventObject.getMarker() == internalMarker)
		{
			return;
		}

		recentEvents.add(eventObject);
	}
}
