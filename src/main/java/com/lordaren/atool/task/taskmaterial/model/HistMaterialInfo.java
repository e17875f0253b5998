/*
 * Gson fills the nested classes from the reply: data holds one page of packages and a flag telling
 * whether another page exists, and each package carries several display fields and the URLs of its
 * files. The three transient fields are skipped by Gson, so they start at 0, null and false. They
 * hold only what the app stores through their setters.
 */
package com.lordaren.atool.task.taskmaterial.model;

import java.util.List;

/** Reply of the task material list (Gson): pages of material packages, each with its file parts. */
public class HistMaterialInfo {
    /**
     * Null when the reply has no data object.
     */
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private List<ListDTO> list;
        /**
         * True when the server reports more pages after this one; read through isHasNextPage.
         */
        private boolean hasNextPage;

        public List<ListDTO> getList() {
            return list;
        }

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public static class ListDTO {
            private String name;
            private String time;
            private int needProgramSize;
            private String episodePic;
            /**
             * Each entry contributes one URL; the list is null if the reply omits it.
             */
            private List<FilesDTO> files;
            /**
             * Local state only: Gson neither reads nor writes progress, save path or the failure
             * flag, so parsing the list again resets them.
             */
            private transient int progress;
            private transient String saveFilePath;
            private transient boolean downloadFail;

            public String getName() {
                return name;
            }

            public String getTime() {
                return time;
            }

            public int getNeedProgramSize() {
                return needProgramSize;
            }

            public String getEpisodePic() {
                return episodePic;
            }

            public List<FilesDTO> getFiles() {
                return files;
            }

            public int getProgress() {
                return progress;
            }

            public void setProgress(int progress) {
                this.progress = progress;
            }

            public String getSaveFilePath() {
                return saveFilePath;
            }

            public void setSaveFilePath(String saveFilePath) {
                this.saveFilePath = saveFilePath;
            }

            public boolean isDownloadFail() {
                return downloadFail;
            }

            public void setDownloadFail(boolean downloadFail) {
                this.downloadFail = downloadFail;
            }

            public static class FilesDTO {
                private String url;

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
