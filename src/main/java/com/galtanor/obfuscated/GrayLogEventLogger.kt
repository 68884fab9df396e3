/*
 * Turns SdkEvent reports into GELF messages and queues them on a MessageQueueWorker that is looked
 * up per message. Every log overload goes through buildMessage, which fills host, event code,
 * short and full message, an optional stack trace and fixed fields from SdkConfig. Each message
 * then passes through send and deliver, which either enqueue it or log and drop it. The overload
 * taking both a throwable and parameters also logs locally and sends only user-visible events.
 * onError uses that overload and marks the exception so it is reported once.
 */
package com.galtanor.obfuscated

import android.annotation.TargetApi
import android.os.Build
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.io.UnsupportedEncodingException
import java.util.MissingFormatArgumentException

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
class GrayLogEventLogger(
        private val sdkGrayLoggerContext: SdkConfig,
        private val workerGetter: () -> MessageQueueWorker?) : ErrorListener {

    override fun log(eventId: SdkEvent, vararg fullMessageParams: String) {
        send(buildMessage(eventId, null, *fullMessageParams))
    }

    override fun log(eventId: SdkEvent, e: Throwable?) {
        send(buildMessage(eventId, e))
    }

    override fun log(eventId: SdkEvent, e: Throwable?, vararg fullMessageParams: String) {

        // Logged locally for every event, including those that are not sent.
        loge(eventId.shortMessage)

        if (eventId.isUserVisible) {
            send(buildMessage(eventId, e, *fullMessageParams))
        }
    }

    override fun onError(e: EventException) {

        if (e.isReported) {
            return
        }

        log(e.eventId, e.originalException, *e.eventParams)

        e.isReported = true
    }

    private fun send(message: GelfMessage) {
        deliver(message)
    }

    private fun deliver(message: GelfMessage) {

        // Any exception while fetching the worker or enqueueing is caught and logged, so logging
        // never throws to the caller.
        try {
            // Fetched on every send, so a replaced or cleared worker is seen at once; null means
            // the message is dropped.
            val worker = workerGetter()

            if (worker != null) {
                worker.enqueue(message)
            }
            else {
                loge("Discarding log message. MessageQueueWorker is null, has GrayLoggerManager been shutdown?")
            }
        }
        catch (unhandled: Exception) {
            loge("Unable to enqueue gelf message: $unhandled")
        }
    }

    private fun buildMessage(eventId: SdkEvent, e: Throwable?, vararg formatArgs: Any): GelfMessage {

        val builder = GelfMessage()
        // GELF requires a host: the device the message comes from.
        builder.host = sdkGrayLoggerContext.deviceId
        builder.additionalNumbers["event_id"] = eventId.eventCode
        builder.shortMessage = eventId.shortMessage

        // With too few arguments the format throws, and the full message falls back to the short
        // one. For example, a format with two %s and one argument gives fullMessage equal to
        // shortMessage.
        val fullMessage: String = try {
            String.format(eventId.fullMessageFormat, *formatArgs)
        }
        catch (ignored: MissingFormatArgumentException) {
            ""
        }

        builder.fullMessage = fullMessage

        if (builder.fullMessage.isEmpty()) {
            builder.fullMessage = builder.shortMessage
        }


        val additionalStrings = builder.additionalStrings

        if (e != null) {
            additionalStrings["exception"] = stackTraceString(e)
        }

        additionalStrings["event_type"] = levelName(eventId)
        additionalStrings["customer_id"] = sdkGrayLoggerContext.customerId
        // Map keys are joined with the default ", " separator.
        additionalStrings["map_keys"] = sdkGrayLoggerContext.mapKeys.joinToString()
        additionalStrings["device_id"] = sdkGrayLoggerContext.deviceId
        additionalStrings["sdk_version"] = sdkGrayLoggerContext.sdkVersion
        return builder
    }

    private fun levelName(eventId: SdkEvent): String {
        return when (eventId.level) {
            SdkEvent.EventLevel.ERROR -> "ERROR"
            SdkEvent.EventLevel.DEBUG -> "DEBUG"
            SdkEvent.EventLevel.INFO -> "INFO"
            else -> "<unknown>"
        }
    }

    private fun stackTraceString(e: Throwable): String {
        val baos = ByteArrayOutputStream()
        val ps = PrintStream(baos)
        e.printStackTrace(ps)

        try {
            // PrintStream encodes with the default charset, UTF-8 on Android, so decoding as UTF8
            // restores the text.
            return baos.toString("UTF8")
        }
        catch (ignored: UnsupportedEncodingException) {
            return ""
        }
    }
}
