/*
 * Wraps an integer logging threshold; toLevel builds a fresh instance on each call, and DEBUG
 * holds Logger's debug constant.
 */
package org.apache.log4j;

public class Level
{
    protected int _level;

    public static Level DEBUG = Level.toLevel(Logger.LOG_LEVEL_DEBUG);

    public int toInt() {
        return _level;
    }

    public static Level toLevel(int level) {
    	Level newLevel = new Level();
    	newLevel._level = level;
    	return newLevel;
    }
}
