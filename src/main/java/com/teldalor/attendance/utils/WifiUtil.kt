package com.teldalor.attendance.utils

import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager

object WifiUtil {

    private fun connectionInfo(context: Context): WifiInfo {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return wifiManager.connectionInfo
    }

    /**
     * The connected WiFi's SSID as Android reports it, in quotes.
     */
    fun getSsid(context: Context): String {
        return connectionInfo(context).ssid
    }

    /**
     * The MAC address of the access point the device is connected to (its BSSID).
     */
    fun getMacAddr(context: Context): String {
        return connectionInfo(context).bssid
    }
}
