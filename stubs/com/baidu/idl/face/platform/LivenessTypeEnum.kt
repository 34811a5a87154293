// Stand-in for the face liveness SDK's liveness actions.
package com.baidu.idl.face.platform

enum class LivenessTypeEnum { Eye, Mouth, HeadLeftOrRight }
