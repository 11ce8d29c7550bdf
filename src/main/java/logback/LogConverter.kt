/*
 * Renders the message text, prefixing the level for WARN and ERROR only, so a warning reads "WARN
 * <message>".
 */
package logback

import ch.qos.logback.classic.Level
import ch.qos.logback.classic.pattern.MessageConverter
import ch.qos.logback.classic.spi.ILoggingEvent

class LogConverter : MessageConverter() {

    override fun convert(event: ILoggingEvent): String {
        return if (event.level == Level.WARN || event.level == Level.ERROR) {
            "${event.level} ${super.convert(event)}"
        } else super.convert(event)
    }

}
