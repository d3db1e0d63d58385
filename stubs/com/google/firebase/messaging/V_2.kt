// Stand-in for the push service's message, under its shortened name: d() is the push's data map.
package com.google.firebase.messaging

class V_2(private val data: Map<String, String>) {
    fun d(): Map<String, String> = data
}
