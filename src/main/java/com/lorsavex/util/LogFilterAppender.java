package com.lorsavex.util;

/**
 * Keeps the most recent log events in memory, skipping low-level events
 * and events carrying the internal marker.
 */
public class LogFilterAppender extends d.a.a.b.b_2<d.a.a.a.m.d_2>
{

	public static i.a.f_2 internalFilter;
	public static BoundedDeque<d.a.a.a.m.d_2> recentEvents;

	static
	{
		i.a.g_2.a("LOCATION");
		internalFilter = i.a.g_2.a("INTERNAL");
		recentEvents = new BoundedDeque<>(325);
	}

	@Override
	protected void f(d.a.a.a.m.d_2 eventObject)
	{
		if (eventObject.a().a() < d.a.a.a.b_2.g.a()) {
			return;
		}

		if (eventObject.g() == internalFilter)
		{
			return;
		}

		recentEvents.add(eventObject);
	}
}
