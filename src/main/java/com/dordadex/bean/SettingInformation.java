/*
 * Keeps the app's settings in memory: flags for join, license and check states, memory-release and
 * cache values, clean totals for today and overall, the current language, and four string lists
 * (languages, plus ignore lists for tasks, caches and residual files). The fields are plain values
 * with getters and setters and no checks. Each list has a count getter that treats an unset list
 * as empty.
 */
package com.dordadex.bean;

import java.util.ArrayList;

public class SettingInformation {
    /**
     * Only joinState starts true; every other flag starts false.
     */
    private boolean joinState = true;
    // 设置是否已经验证
    private boolean licenseState = false;
    // 释放内存时选中状态
    private boolean taskCheckState = false;
    // 自动释放内存频率
    private int autoKillFrequency = 0;
    // 自动释放内存时选中状态
    private boolean autoKillCheckState = false;
    // 设置使用百分比
    private int taskMemoryUsed = 90;
    // 缓存时选中状态
    private boolean cacheCheckState = false;
    // 缓存文件大小
    private int cacheSize = 300;
    //缓存提醒频率
    private int cacheFrequency = 3;

    // 从而今日当前time
    private String today;

    // 从而今日共清理的大小
    private long todaySize;

    // 历史以来的清理的大小
    private long totalSize;

    // 当前语言
    private String currentLanguage = "English";

    // 语言列表
    private ArrayList<String> langugageList;
    // 释放内存时不释放的列表
    private ArrayList<String> tasksLgnoreList;

    // 缓存不删除的列表
    private ArrayList<String> cacheLgnoreList;

    // 残留文件不删除的列表
    private ArrayList<String> residualFileLgnoreList;

    public int getAutoKillFrequency() {
        return autoKillFrequency;
    }

    public int getCacheFrequency() {
        return cacheFrequency;
    }

    /**
     * Returns 0 while the list is still null, so callers can size loops or adapters before any
     * list is set. The list getter itself still returns null in that case.
     */
    public int getCacheLgnoreCount() {
        return cacheLgnoreList == null ? 0 : cacheLgnoreList.size();
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up here too.
     */
    public ArrayList<String> getCacheLgnoreList() {
        return cacheLgnoreList;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    /**
     * Follows the same null-as-empty rule as the other count getters.
     */
    public int getLangugageCount() {
        return langugageList == null ? 0 : langugageList.size();
    }

    public ArrayList<String> getLangugageList() {
        return langugageList;
    }

    public int getResidualFileLgnoreCount() {
        return residualFileLgnoreList == null ? 0 : residualFileLgnoreList.size();
    }

    public ArrayList<String> getResidualFileLgnoreList() {
        return residualFileLgnoreList;
    }

    /**
     * Defaults to 90 until setTaskMemoryUsed is called; no range is enforced here.
     */
    public int getTaskMemoryUsed() {
        return taskMemoryUsed;
    }

    public int getTasksLgnoreCount() {
        return tasksLgnoreList == null ? 0 : tasksLgnoreList.size();
    }

    public ArrayList<String> getTasksLgnoreList() {
        return tasksLgnoreList;
    }

    public String getToday() {
        return today;
    }

    /**
     * Neither this value nor totalSize changes on its own, and nothing in this class resets
     * todaySize when today changes.
     */
    public long getTodaySize() {
        return todaySize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public boolean isAutoKillCheckState() {
        return autoKillCheckState;
    }

    public boolean isCacheCheckState() {
        return cacheCheckState;
    }

    public boolean isJoinState() {
        return joinState;
    }

    public boolean isLicenseState() {
        return licenseState;
    }

    public boolean isTaskCheckState() {
        return taskCheckState;
    }

    public void setAutoKillCheckState(boolean autoKillCheckState) {
        this.autoKillCheckState = autoKillCheckState;
    }

    public void setAutoKillFrequency(int autoKillFrequency) {
        this.autoKillFrequency = autoKillFrequency;
    }

    public void setCacheCheckState(boolean cacheCheckState) {
        this.cacheCheckState = cacheCheckState;
    }

    public void setCacheFrequency(int cacheFrequency) {
        this.cacheFrequency = cacheFrequency;
    }

    /**
     * Keeps the caller's list reference, so later edits through either reference affect both.
     */
    public void setCacheLgnoreList(ArrayList<String> cacheLgnoreList) {
        this.cacheLgnoreList = cacheLgnoreList;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    /**
     * Defaults to "English"; any string is accepted.
     */
    public void setCurrentLanguage(String currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    public void setJoinState(boolean joinState) {
        this.joinState = joinState;
    }

    public void setLangugageList(ArrayList<String> langugageList) {
        this.langugageList = langugageList;
    }

    public void setLicenseState(boolean licenseState) {
        this.licenseState = licenseState;
    }

    /**
     * Stores the given list as the residual-file ignore list.
     */
    public void setResidualFileLgnoreList(ArrayList<String> fileLgnoreList) {
        this.residualFileLgnoreList = fileLgnoreList;
    }

    public void setTaskCheckState(boolean taskCheckState) {
        this.taskCheckState = taskCheckState;
    }

    /**
     * Accepts any int without checking it.
     */
    public void setTaskMemoryUsed(int taskMemoryUsed) {
        this.taskMemoryUsed = taskMemoryUsed;
    }

    public void setTasksLgnoreList(ArrayList<String> tasksLgnoreList) {
        this.tasksLgnoreList = tasksLgnoreList;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public void setTodaySize(long todaySize) {
        this.todaySize = todaySize;
    }

    /**
     * Overwrites the running total; adding to it is up to the caller.
     */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
