/*
 * Tests the logging setup and its bounded buffer: the recent-events buffer keeps only info-level
 * and higher events without the INTERNAL marker, and the deque drops its oldest entries once full.
 */
package com.lorsavex.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.slf4j.Logger;
import org.slf4j.MarkerFactory;

import ch.qos.logback.classic.spi.ILoggingEvent;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    @Test
    public void recentEventsKeepInfoAndAboveWithoutTheInternalMarker() {
        LoggingSetup.init();
        // recentEvents is static and shared across tests, so it is emptied before counting.
        LogFilterAppender.recentEvents.clear();
        Logger logger = LoggerProvider.getLogger(LoggingTest.class);
        assertEquals(LoggingTest.class.getName(), logger.getName());
        logger.debug("debug");
        logger.info(MarkerFactory.getMarker("INTERNAL"), "internal");
        logger.info("info");
        logger.warn("warn");
        // Of the four calls, debug is below info and the marked info is filtered out, which leaves
        // info and warn.
        assertEquals(2, LogFilterAppender.recentEvents.size());
        ILoggingEvent first = LogFilterAppender.recentEvents.peekFirst();
        assertEquals("info", first.getMessage());
    }

    @Test
    public void boundedDequeDropsTheOldestOnceFull() {
        BoundedDeque<Integer> deque = new BoundedDeque<>(325);
        for (int i = 0; i < 400; i++) deque.add(i);
        assertEquals(325, deque.size());
        // 400 adds into a capacity of 325 drop 75 entries, so 75 is the oldest kept and 399 the
        // newest.
        assertEquals(75, (int) deque.peekFirst());
        assertEquals(399, (int) deque.peekLast());
    }
}
