package com.teldalor.attendance.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object ThumbUtil {

    /**
     * Compresses the bitmap as PNG into a byte array, for a WeChat message thumbnail.
     */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 90, output)
        if (needRecycle) {
            bmp.recycle()
        }
        return output.toByteArray()
    }
}
