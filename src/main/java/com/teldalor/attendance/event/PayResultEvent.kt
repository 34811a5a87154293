/*
 * Carries a nullable payment result code, set when built and changeable afterwards.
 */
package com.teldalor.attendance.event

class PayResultEvent(code:Int?) {
    private var code: Int? =null

    init {
        this.code=code
    }

    fun getCode():Int?{
        return code
    }

    fun setCode(value:Int?){
        this.code=value
    }
}
