/*
 * Reroutes calls from dotted logger names: INFO, WARN and ERROR are replayed on a short logger and
 * the original is denied, while TRACE and DEBUG pass without a replay. The short logger is JDA for
 * net.dv8tion.jda names, and otherwise the upper-cased last name segment, so a.b.Cache gives
 * CACHE. Undotted loggers, replays included, are accepted at once, so replays never loop.
 */
package logback

import ch.qos.logback.classic.Level
import ch.qos.logback.classic.Logger
import ch.qos.logback.classic.turbo.TurboFilter
import ch.qos.logback.core.spi.FilterReply
import org.slf4j.LoggerFactory
import org.slf4j.Marker

class LogInterceptor : TurboFilter() {
    override fun decide(marker: Marker?, logger: Logger, level: Level, msg: String, objects: Array<Any>?, t: Throwable?): FilterReply {
        if (!logger.name.contains(".")) return FilterReply.ACCEPT
        // Re-log under a short logger name; the original event is denied below
        val shortLogger = if (logger.name.startsWith("net.dv8tion.jda")) LoggerFactory.getLogger("JDA")
        else LoggerFactory.getLogger(logger.name.substringAfterLast(".").toUpperCase())

        when (level) {
            // Arguments take precedence over the throwable, and when both are null only the
            // message is logged.
            Level.INFO -> objects?.let { shortLogger.info(msg, *it) } ?: t?.let { shortLogger.info(msg, it) } ?: shortLogger.info(msg)
            Level.ERROR -> objects?.let { shortLogger.error(msg, *it) } ?: t?.let { shortLogger.error(msg, it) } ?: shortLogger.error(msg)
            Level.WARN -> objects?.let { shortLogger.warn(msg, *it) } ?: t?.let { shortLogger.warn(msg, it) } ?: shortLogger.warn(msg)
        }
        return when (level) {
            Level.TRACE -> FilterReply.ACCEPT
            Level.DEBUG -> FilterReply.ACCEPT
            else -> FilterReply.DENY
        }
    }
}
