/*
 * A minimal logging shim: each named logger writes a level tag, its name and the message. Fatal,
 * error and warn go to standard error, and debug and trace go to standard output. The threshold is
 * one static field shared by every logger, so setLevel on any instance changes output for all of
 * them. Loggers are cached by class name in a static map, which is seeded with a root entry when
 * the class loads.
 */
package org.apache.log4j;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

public class Logger
{
    public static final int LOG_LEVEL_OFF   = 0;
    public static final int LOG_LEVEL_FATAL = 1;
    public static final int LOG_LEVEL_ERROR = 2;
    public static final int LOG_LEVEL_WARN  = 3;
    public static final int LOG_LEVEL_DEBUG = 4;
    public static final int LOG_LEVEL_TRACE = 5;

    private final static Map<String, Logger> LOGGERS = new HashMap<String, Logger>();

    private String _name;
    /**
     * Static, so one threshold covers every logger; the default of WARN prints only fatal, error
     * and warn.
     */
    private static int _level = LOG_LEVEL_WARN;

    static {
    	LOGGERS.put("Root", new Logger("Root"));
	}

    protected Logger(String loggerName) {
    	_name = loggerName;
    }

    public void trace(Object message) {
        trace(message, null);
    }

    public void trace(Object message, Throwable e) {
        outmsg(LOG_LEVEL_TRACE, message, e);
    }

    public void debug(Object message) {
        debug(message, null);
    }

    public void debug(Object message, Throwable e) {
        outmsg(LOG_LEVEL_DEBUG, message, e);
    }

    public void warn(Object message) {
        warn(message, null);
    }

    public void warn(Object message, Throwable e) {
        outmsg(LOG_LEVEL_WARN, message, e);
    }

    public void error(Object message) {
        error(message, null);
    }

    public void error(Object message, Throwable e) {
        outmsg(LOG_LEVEL_ERROR, message, e);
    }

    public void fatal(Object message) {
        fatal(message, null);
    }

    public void fatal(Object message, Throwable e) {
        outmsg(LOG_LEVEL_FATAL, message, e);
    }

    private void outmsg(int systemLogLevel, Object message, Throwable throwable) {
        // Lower numbers are more severe. With the threshold at WARN (3), a DEBUG call (4) returns
        // here, while an ERROR call (2) goes on to print.
        if(systemLogLevel > _level) {
        	//Higher than actual level
            return;
        }
        StringBuilder msg = new StringBuilder();
        PrintStream stream;
        switch(systemLogLevel) {
        case LOG_LEVEL_FATAL:
            msg.append("[FATAL]");
            stream = System.err;
            break;
        case LOG_LEVEL_ERROR:
            msg.append("[ERROR]");
            stream = System.err;
            break;
        case LOG_LEVEL_WARN:
            msg.append("[WARN]");
            stream = System.err;
            break;
        case LOG_LEVEL_DEBUG:
            msg.append("[DEBUG]");
            stream = System.out;
            break;
        case LOG_LEVEL_TRACE:
            msg.append("[TRACE]");
            stream = System.out;
            break;
        default:
            msg.append("[UNKNOWN]");
            stream = System.err;
            return; //unknown levels are not printed
        }
        // The name follows the tag with no space, e.g. "[WARN]com.x.Foo:disk full".
        msg.append(_name);
        msg.append(':');
        // A null message prints as null.
        msg.append(message);
        stream.println(msg);
        // The stack trace goes to the same stream as the message line.
        if(null != throwable) {
        	throwable.printStackTrace(stream);
        }
	}

    public void setLevel(Level level) {
		_level = level.toInt();
	}

	/**
     * Gets the logger named after the class passed in.
     * 
     * @param clazz the class whose name identifies the logger
     * @return the logger you want
     */
    public static synchronized Logger getLogger(Class clazz) {
    	String loggerName = clazz.getName();
    	Logger logger;
    	// Lookups and insertions both run under the class lock, so two threads asking for the same
    	// class get one instance.
    	if(LOGGERS.containsKey(loggerName)) {
    		logger = LOGGERS.get(loggerName);
    	} else {
    		logger = new Logger(loggerName);
    		LOGGERS.put(loggerName, logger);
    		_level = getRootLogger()._level;
    	}
    	return logger;
    }

    public static Logger getRootLogger() {
    	// Returns the entry seeded by the static initializer under the key Root.
    	return LOGGERS.get("Root");
    }
}
