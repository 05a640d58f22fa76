package com.lorsavex.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggerProvider
{

	// the class's own slf4j logger, served by logback
	public static Logger getLogger(Class<?> clazz)
	{
		// The logger is named by the class's fully qualified name.
		return LoggerFactory.getLogger(clazz);
	}
}
