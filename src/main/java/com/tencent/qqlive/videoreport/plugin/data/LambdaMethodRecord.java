/*
 * A plain mutable holder with one getter and setter per field and no checks of its own. Fields
 * stay null until set, and toString prints every field as it is, nulls included. The three method
 * fields and the two interface fields are filled from different places, so a half-filled record is
 * possible while it is being built.
 */
package com.tencent.qqlive.videoreport.plugin.data;

/**
 * One lambda of a class: its implementation method (from the bootstrap method's MethodHandle) and
 * the functional interface method it implements (from the invokedynamic entry).
 */
public class LambdaMethodRecord {
    /**
     * Owner of the implementation method; together with methodRefName and methodRefType it names
     * one method of one class.
     */
    private String methodClassName;
    private String methodRefName;
    private String methodRefType;
    private String interfaceMethodName;
    /**
     * Read with interfaceMethodName to tell which listener the lambda stands for.
     */
    private String interfaceClassName;

    public String getMethodClassName() {
        return methodClassName;
    }

    public void setMethodClassName(String methodClassName) {
        this.methodClassName = methodClassName;
    }

    public String getMethodRefName() {
        return methodRefName;
    }

    public void setMethodRefName(String methodRefName) {
        this.methodRefName = methodRefName;
    }

    public String getMethodRefType() {
        return methodRefType;
    }

    public void setMethodRefType(String methodRefType) {
        this.methodRefType = methodRefType;
    }

    public String getInterfaceMethodName() {
        return interfaceMethodName;
    }

    public void setInterfaceMethodName(String interfaceMethodName) {
        this.interfaceMethodName = interfaceMethodName;
    }

    public String getInterfaceClassName() {
        return interfaceClassName;
    }

    public void setInterfaceClassName(String interfaceClassName) {
        this.interfaceClassName = interfaceClassName;
    }

    @Override
    public String toString() {
        return "LambdaMethodRecord{methodClassName=" + methodClassName + ", methodRefName=" + methodRefName
                + ", methodRefType=" + methodRefType + ", interfaceMethodName=" + interfaceMethodName
                + ", interfaceClassName=" + interfaceClassName + "}";
    }
}
