/*
 * Gathers one user's aptitude form answers as strings, plus a list of image paths and a status.
 * Most string setters quietly ignore null or empty input, so a field keeps its earlier value
 * unless it is given a non-empty one. Getters return the stored values as they are, and a field
 * that was never set stays null.
 */
package com.lordaren.minemodule.model;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Each form field is held as a String; any option code or label is kept as given and never checked
 * against a list of choices.
 */
public class AptitudeInfo {

    private ArrayList<String> imageList;
    private String gender;
    private String direction;
    private String production;
    private String aptitude;
    private String deviceType;
    private String deviceName;
    private String jobNature;
    private String expectSalary;
    private String results;
    private String prove;
    private String trainExp;
    private String currentSalary;
    private String frequency;
    private String status;

    /**
     * Every setter from here to setFrequency uses the same guard: TextUtils.isEmpty is true for
     * null or "", so setGender("") after setGender("male") leaves "male" in place. A field
     * therefore can't be cleared through its setter.
     */
    public void setGender(String gender) {
        if (TextUtils.isEmpty(gender)) return;
        this.gender = gender;
    }

    public void setDirection(String direction) {
        if (TextUtils.isEmpty(direction)) return;
        this.direction = direction;
    }

    public void setProduction(String production) {
        if (TextUtils.isEmpty(production)) return;
        this.production = production;
    }

    public void setAptitude(String aptitude) {
        if (TextUtils.isEmpty(aptitude)) return;
        this.aptitude = aptitude;
    }

    public void setDeviceType(String deviceType) {
        if (TextUtils.isEmpty(deviceType)) return;
        this.deviceType = deviceType;
    }

    public void setDeviceName(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) return;
        this.deviceName = deviceName;
    }

    public void setJobNature(String jobNature) {
        if (TextUtils.isEmpty(jobNature)) return;
        this.jobNature = jobNature;
    }

    public void setExpectSalary(String expectSalary) {
        if (TextUtils.isEmpty(expectSalary)) return;
        this.expectSalary = expectSalary;
    }

    public void setResults(String results) {
        if (TextUtils.isEmpty(results)) return;
        this.results = results;
    }

    public void setProve(String prove) {
        if (TextUtils.isEmpty(prove)) return;
        this.prove = prove;
    }

    public void setTrainExp(String trainExp) {
        if (TextUtils.isEmpty(trainExp)) return;
        this.trainExp = trainExp;
    }

    public void setCurrentSalary(String currentSalary) {
        if (TextUtils.isEmpty(currentSalary)) return;
        this.currentSalary = currentSalary;
    }

    public void setFrequency(String frequency) {
        if (TextUtils.isEmpty(frequency)) return;
        this.frequency = frequency;
    }

    public String getGender() {
        return gender;
    }

    public String getDirection() {
        return direction;
    }

    public String getProduction() {
        return production;
    }

    public String getAptitude() {
        return aptitude;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getJobNature() {
        return jobNature;
    }

    public String getExpectSalary() {
        return expectSalary;
    }

    public String getResults() {
        return results;
    }

    public String getProve() {
        return prove;
    }

    public String getTrainExp() {
        return trainExp;
    }

    public String getCurrentSalary() {
        return currentSalary;
    }

    public String getFrequency() {
        return frequency;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to it show up in this
     * object.
     */
    public ArrayList<String> getImageList() {
        return imageList;
    }

    /**
     * Unlike the string setters above, this one has no emptiness guard, so passing null clears the
     * list.
     */
    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    public String getStatus() {
        return status;
    }

    /**
     * This setter has no guard either, so null or "" replaces any earlier status.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Prints the thirteen guarded string fields in a fixed order; imageList and status are left
     * out, and unset fields print as 'null'.
     */
    @Override
    public String toString() {
        return "AptitudeInfo{" +
                "gender='" + gender + '\'' +
                ", direction='" + direction + '\'' +
                ", production='" + production + '\'' +
                ", aptitude='" + aptitude + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", jobNature='" + jobNature + '\'' +
                ", trainExp='" + trainExp + '\'' +
                ", currentSalary='" + currentSalary + '\'' +
                ", expectSalary='" + expectSalary + '\'' +
                ", results='" + results + '\'' +
                ", frequency='" + frequency + '\'' +
                ", prove='" + prove + '\'' +
                '}';
    }
}
