/*
 * Holds the face SDK license identifier and license file name that MainActivity passes to the SDK.
 */
package com.teldalor.attendance

object Config {

    // 官方提供的FACE-ANDROID初始化授权appId
    var licenseID = "YOUR_FACE_LICENSE_ID"

    // 官方提供的FACE-ANDROID初始化授权文件
    var licenseFileName = "idl-license.face-android"

}
