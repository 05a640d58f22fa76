package com.lorsavex.util;

public class EventAppender<E> extends d.a.a.b.x.b_2<E>
{
	
	@Override
	protected void h(E eventObject)
	{
		super.h(eventObject);
	}
}
