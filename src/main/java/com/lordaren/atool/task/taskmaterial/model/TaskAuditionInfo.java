/*
 * Gson maps the reply into one task detail and the list of selected auditions, each a
 * TaskSelectUserInfo. No field here has a setter, so every value is the parsed JSON. Absent keys
 * leave objects null and ints 0.
 */
package com.lordaren.atool.task.taskmaterial.model;

import java.util.List;

/** Reply of the audition result (Gson): the task and the anchors selected for it. */
public class TaskAuditionInfo {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        /**
         * Null when the reply lacks taskDetail.
         */
        private TaskDetailDTO taskDetail;
        /**
         * Entries share TaskSelectUserInfo, so they carry its transient playing flag, which
         * parsing leaves false.
         */
        private List<TaskSelectUserInfo> selectUsers;

        public TaskDetailDTO getTaskDetail() {
            return taskDetail;
        }

        public List<TaskSelectUserInfo> getSelectUsers() {
            return selectUsers;
        }

        public static class TaskDetailDTO {
            private String taskPic;
            private String taskName;
            /**
             * Category names and tags arrive as plain string lists; either may be null.
             */
            private List<String> categoryNames;
            private List<String> tag;
            private int tryCnt;
            /**
             * Begin, end and sign times are kept as the strings sent; nothing here parses them.
             */
            private String beginTime;
            private String endTime;
            private String divisionTypeName;
            private int division;
            private String signTime;

            public String getTaskPic() {
                return taskPic;
            }

            public String getTaskName() {
                return taskName;
            }

            public List<String> getCategoryNames() {
                return categoryNames;
            }

            public List<String> getTag() {
                return tag;
            }

            public int getTryCnt() {
                return tryCnt;
            }

            public String getBeginTime() {
                return beginTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getDivisionTypeName() {
                return divisionTypeName;
            }

            public int getDivision() {
                return division;
            }

            public String getSignTime() {
                return signTime;
            }
        }
    }
}
