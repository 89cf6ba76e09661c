/*
 * Carries a clipData string and one boolean flag. The flag field is isCollegeStudent, but its
 * accessors are setCollegeStudent and isCollegeStudent, so bean-style tools see a property named
 * collegeStudent.
 */
package com.huawei.ohos.suggestion.entity;

/**
 * Translate info.
 *
 */
public class TranslateInfo {
    private String clipData;

    private boolean isCollegeStudent;

    public void setClipData(String clipData) {
        this.clipData = clipData;
    }

    public void setCollegeStudent(boolean collegeStudent) {
        isCollegeStudent = collegeStudent;
    }

    public String getClipData() {
        return clipData;
    }

    public boolean isCollegeStudent() {
        return isCollegeStudent;
    }
}
