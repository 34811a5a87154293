// Stand-in for the face liveness SDK's capture states.
package com.baidu.idl.face.platform

enum class FaceStatusEnum { OK, Error_DetectTimeout, Error_LivenessTimeout, Error_Timeout }
