/*
 * Models a response envelope with a message, an int code and a DataDTO payload. The payload
 * carries one list of CommonInfo choices per aptitude form field, and its field names match those
 * in AptitudeInfo. Plain getters and setters store and return the references they are given.
 */
package com.lordaren.minemodule.model;

import java.util.List;

/**
 * Keeps code, msg and data side by side, so a caller reads code and msg to judge the reply before
 * it reads data.
 */
public class AptitudeOptionsInfo {

    private String msg;
    private DataDTO data;
    private int code;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Holds eight option lists: aptitude, currentSalary, gender, expectSalary, direction,
     * deviceType, jobNature and trainExp. AptitudeInfo fields such as production, deviceName,
     * results, prove and frequency have no list here. Any list the response leaves out stays null,
     * so a caller must check for null before it iterates.
     */
    public static class DataDTO {
        private List<CommonInfo> aptitude;
        private List<CommonInfo> currentSalary;
        private List<CommonInfo> gender;
        private List<CommonInfo> expectSalary;
        private List<CommonInfo> direction;
        private List<CommonInfo> deviceType;
        private List<CommonInfo> jobNature;
        private List<CommonInfo> trainExp;

        public List<CommonInfo> getAptitude() {
            return aptitude;
        }

        public void setAptitude(List<CommonInfo> aptitude) {
            this.aptitude = aptitude;
        }

        public List<CommonInfo> getCurrentSalary() {
            return currentSalary;
        }

        public void setCurrentSalary(List<CommonInfo> currentSalary) {
            this.currentSalary = currentSalary;
        }

        public List<CommonInfo> getGender() {
            return gender;
        }

        public void setGender(List<CommonInfo> gender) {
            this.gender = gender;
        }

        public List<CommonInfo> getExpectSalary() {
            return expectSalary;
        }

        public void setExpectSalary(List<CommonInfo> expectSalary) {
            this.expectSalary = expectSalary;
        }

        public List<CommonInfo> getDirection() {
            return direction;
        }

        public void setDirection(List<CommonInfo> direction) {
            this.direction = direction;
        }

        public List<CommonInfo> getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(List<CommonInfo> deviceType) {
            this.deviceType = deviceType;
        }

        public List<CommonInfo> getJobNature() {
            return jobNature;
        }

        public void setJobNature(List<CommonInfo> jobNature) {
            this.jobNature = jobNature;
        }

        public List<CommonInfo> getTrainExp() {
            return trainExp;
        }

        public void setTrainExp(List<CommonInfo> trainExp) {
            this.trainExp = trainExp;
        }
    }
}
