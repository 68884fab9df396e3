package com.galtanor.obfuscated

import android.content.Context
import android.net.ConnectivityManager
import com.galtanor.slutilities.type.SLIndoorLocationException
import rx.Observable

class NetworkConnectivity(private val context: Context) : StringCallback {

    /**
     * Returns silently when connected. Otherwise it throws with the given message.
     */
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

    /**
     * Built lazily and shared, so all subscribers use one broadcast registration. Each
     * connectivity broadcast emits the current connected state.
     */
    val networkStatusChanges: Observable<Boolean> by lazy { observeConnectivity() }

    private fun observeConnectivity(): Observable<Boolean> {
        return context.observeBroadcast(ConnectivityManager.CONNECTIVITY_ACTION).map { isConnected }.share()
    }

    companion object
}
