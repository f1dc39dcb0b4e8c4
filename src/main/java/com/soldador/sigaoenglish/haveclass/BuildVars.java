package com.soldador.sigaoenglish.haveclass;

/**
 * Both URLs put the id into the path unescaped, so it must already be URL-safe.
 */
public class BuildVars {

    /**
     * 获取vc房间信息
     *
     * @param courseId 课程id
     * @return 房间信息
     */
    public static String getFetchRoomInfoUrl(String courseId) {
        return "https://vc2.classroom.example/api/v2/vc/talk_sdk/" + courseId + "/entrance";
    }

    /**
     * 获取视频回放信息
     *
     * @param classId 课程Id
     * @return 视频回放
     */
    public static String getPlaybackInfo(String classId) {
        return "https://vc2.classroom.example/api/v2/vc/class/" + classId + "/record";
    }
}
