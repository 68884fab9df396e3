package com.galtanor.obfuscated

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import rx.Observable
import rx.subscriptions.Subscriptions

fun loge(message: String) = ConsoleLog.error(message)

fun logw(message: String) = ConsoleLog.info(message)

/**
 * The broadcasts of the given action, while subscribed: the receiver is registered on subscribe
 * and unregistered on unsubscribe.
 */
fun Context.observeBroadcast(action: String): Observable<Intent> = Observable.create { subscriber ->
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            subscriber.onNext(intent)
        }
    }
    registerReceiver(receiver, IntentFilter(action))
    subscriber.add(Subscriptions.create { unregisterReceiver(receiver) })
}
