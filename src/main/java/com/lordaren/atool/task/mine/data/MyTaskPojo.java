/*
 * Holds one of the user's tasks as filled from JSON by public field name, together with the status
 * codes and the two UI types a task can carry. The status may be replaced after parsing, and the
 * nested TaskExtInfo carries the task's extra settings.
 */
package com.lordaren.atool.task.mine.data;

@SuppressWarnings("WeakerAccess")
public class MyTaskPojo {
    public static final int STATUS_USER_UPDATE_FAIL = 201;
    public static final int STATUS_USER_UPDATE_COME = 203;
    public static final int STATUS_USER_UPDATE_ING = 200;
    public static final int STATUS_USER_WAIT_SING = 100;
    // 拒绝
    public static final int STATUS_USER_REFUSE = 98;
    // 专辑校验中
    public static final int STATUS_USER_ALBUM_VERIFY = 99;
    // 等待中
    public static final int STATUS_USER_WAIT = 0;
    // 进行中
    public static final int STATUS_ING = 1002;
    // 已完成
    public static final int STATUS_USER_FINISH = 999;
    // 失败
    public static final int STATUS_USER_LOSER = -100;
    public static final int STATUS_USER_CONTRACT_TIMEOUT = 102;
    // 未签约
    public static final int STATUS_USER_NO_SIGN = -200;
    public static final int STATUS_FINISH = 1009;
    public static final int UI_TYPE_STATUE = 1;
    public static final int UI_TYPE_SIMPLE = 2;

    public long id;
    public long taskId;
    public long userId;
    public String userName;
    public String userHeader;
    public boolean canEdit;
    public long albumId;
    public String contractId;
    public String albumPic;
    public String albumName;
    // 音频完成数量
    public int passedTrackSize;
    public int finishStatus;
    /**
     * Compared against the STATUS_ constants, but after parsing it can hold the value produced by
     * TaskStatusMapper instead of the raw server value.
     */
    public int status;
    public String statusName;
    public String statusDesc;
    public String typeName;
    public int taskType;
    public int albumStatus;
    public String albumInto;
    public TaskExtInfo taskExtInfo;
    /**
     * The class has a no-argument constructor, so Gson keeps this initializer when the JSON has no
     * uiType. Tasks therefore default to the simple UI type.
     */
    public int uiType = UI_TYPE_SIMPLE;

    public static class TaskExtInfo {
        public String taskType;
        public int division;
        public int divisionType;
        public String divisionTypeName;
        public int maxBrokenTime;
        public int updateSizePerRenew;
    }
}
