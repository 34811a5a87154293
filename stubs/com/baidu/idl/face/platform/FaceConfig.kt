// Stand-in for the face liveness SDK's settings: every value MainActivity sets, with plain defaults.
package com.baidu.idl.face.platform

class FaceConfig {
    var blurnessValue = 0.7f
    var brightnessValue = 40f
    var cropFaceValue = 400
    var headPitchValue = 15
    var headRollValue = 15
    var headYawValue = 15
    var minFaceSize = 200
    var notFaceValue = 0.6f
    var occlusionValue = 0.5f
    var isCheckFaceQuality = false
    var livenessTypeList: List<LivenessTypeEnum> = listOf(LivenessTypeEnum.Eye)
    var isLivenessRandom = true
    var faceDecodeNumberOfThreads = 1
}
