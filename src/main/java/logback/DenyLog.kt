/*
 * Denies events from dotted logger names and all DEBUG or TRACE events, and accepts everything
 * else.
 */
package logback

import ch.qos.logback.classic.Level
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.filter.Filter
import ch.qos.logback.core.spi.FilterReply

class DenyLog : Filter<ILoggingEvent>() {
    override fun decide(event: ILoggingEvent): FilterReply = when {
        // LogInterceptor's short-named replays have no dot, so they pass here.
        event.loggerName.contains(".") -> FilterReply.DENY
        event.level == Level.DEBUG || event.level == Level.TRACE -> FilterReply.DENY
        else -> FilterReply.ACCEPT
    }
}
