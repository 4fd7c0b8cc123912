/*
 * Drops messages below minLogLevel and passes the rest to the subclass's write methods; the lazy
 * variants hand over the message builder only when the level passes.
 */
package app.tunnel

import java.util.logging.Level

abstract class AbstractLogger(var minLogLevel: Level)
{
	fun log(message: String, level: Level)
	{
		// Compares Java level numbers, e.g. FINE (500) minus INFO (800) gives -300, so debug
		// output is dropped when minLogLevel is INFO.
		if (level.compareLevels(minLogLevel) >= 0)
			write(message, level)
	}
	fun logLazy(message: () -> String, level: Level)
	{
		if (level.compareLevels(minLogLevel) >= 0)
			writeLazy(message, level)
	}
	fun Level.compareLevels(otherLevel: Level): Int = intValue() - otherLevel.intValue()
	fun info(message: String) = log(message, Level.INFO)
	fun infoLazy(message: () -> String) = logLazy(message, Level.INFO)
	abstract fun write(line: String, level: Level)
	abstract fun writeLazy(line: () -> String, level: Level)
	@Suppress("unused")
	fun warn(message: String) = log(message, Level.WARNING)
	fun debug(message: String) = log(message, Level.FINE)
	fun debugLazy(message: () -> String) = logLazy(message, Level.FINE)
}
