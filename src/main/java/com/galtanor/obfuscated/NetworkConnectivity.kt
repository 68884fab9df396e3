/*
 * Answers connectivity queries by asking ConnectivityManager each time, with nothing cached. As a
 * StringCallback, handle throws SLIndoorLocationException carrying the message when offline. Each
 * listener owns a subscription to one shared, lazily created stream of connectivity broadcasts.
 * These subscriptions are kept in the map so that removeListener and close can unsubscribe them.
 */
package com.galtanor.obfuscated

import android.content.Context
import android.net.ConnectivityManager
import com.galtanor.slutilities.type.SLIndoorLocationException
import rx.Observable
import rx.Subscription

/**
 * The device's network state. As TransportHooks it gates the GELF queue: ready while connected,
 * and its listeners run whenever the device connects.
 */
class NetworkConnectivity(private val context: Context) : StringCallback, TransportHooks {

    private val listeners = HashMap<Runnable, Subscription>()

    @Throws(SLIndoorLocationException::class)
    override fun handle(message: String) {
        if (!isConnected) {
            logw("Not connected to internet!")
            throw SLIndoorLocationException(message)
        }
    }

    val isConnected: Boolean
        get() {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            return activeNetwork != null && activeNetwork.isConnected
        }

    val networkStatusChanges: Observable<Boolean> by lazy { observeConnectivity() }

    private fun observeConnectivity(): Observable<Boolean> {
        // share() lets all subscribers use one broadcast registration; each broadcast re-queries
        // isConnected and ignores the intent's extras.
        return context.observeBroadcast(ConnectivityManager.CONNECTIVITY_ACTION).map { isConnected }.share()
    }

    override fun isReady(): Boolean = isConnected

    /**
     * Nothing is cached; the current state is announced again, so the listeners run if connected.
     */
    override fun reset() {
        if (isConnected) {
            // Keys are copied under the lock and run outside it, so a listener may add or remove
            // listeners without disturbing the iteration.
            synchronized(listeners) { listeners.keys.toList() }.forEach { it.run() }
        }
    }

    override fun close() {
        synchronized(listeners) {
            listeners.values.forEach { it.unsubscribe() }
            listeners.clear()
        }
    }

    override fun addListener(listener: Runnable) {
        synchronized(listeners) {
            if (listener !in listeners) {
                // filter keeps connected states only: a disconnect maps to false and is dropped,
                // while each connected broadcast runs the listener again.
                listeners[listener] = networkStatusChanges.filter { it }.subscribe { listener.run() }
            }
        }
    }

    override fun removeListener(listener: Runnable) {
        synchronized(listeners) { listeners.remove(listener)?.unsubscribe() }
    }

    companion object
}
