/*
 * Gson maps the reply into a list of days plus a separate total count, each day carrying its date
 * and weekday strings and a list of integers.
 */
package com.lordaren.atool.task.taskmaterial.model;

import java.util.List;

/** Reply of the publish calendar (Gson): days with the episode numbers planned or published on them. */
public class TaskCalendarInfo {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private List<ListDTO> list;
        /**
         * Taken from the reply, not computed, so it need not equal list.size().
         */
        private int total;

        public List<ListDTO> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }

        public static class ListDTO {
            private String day;
            private String week;
            /**
             * May be empty, or null when the key is absent.
             */
            private List<Integer> content;

            public String getDay() {
                return day;
            }

            public String getWeek() {
                return week;
            }

            public List<Integer> getContent() {
                return content;
            }
        }
    }
}
