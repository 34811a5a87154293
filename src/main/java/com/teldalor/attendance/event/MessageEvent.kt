/*
 * Holds one nullable text message, set when built and changeable later, for posting as an event.
 */
package com.teldalor.attendance.event

class MessageEvent(message:String?){
    private var message:String? =null
    init {
        this.message=message
    }

    fun getMessage():String?{
        return message
    }

    fun setMessage(value:String?){
        this.message=value
    }
}
