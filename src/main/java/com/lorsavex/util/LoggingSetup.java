/*
 * Connects logback so events that loggers pass up to the root, as they do by default, also reach a
 * LogFilterAppender, with the class lock guarding the flag.
 */
package com.lorsavex.util;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;

import org.slf4j.LoggerFactory;

public class LoggingSetup
{

	private static boolean initialized;

	// attaches a started LogFilterAppender to the root logger, once
	public static synchronized void init()
	{
		if (initialized) return;
		// The cast succeeds only when logback is the bound slf4j backend.
		LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
		LogFilterAppender appender = new LogFilterAppender();
		appender.setContext(context);
		// Logback delivers no events to an appender that has not been started.
		appender.start();
		context.getLogger(Logger.ROOT_LOGGER_NAME).addAppender(appender);
		initialized = true;
	}
}
