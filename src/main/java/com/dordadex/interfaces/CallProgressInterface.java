/*
 * Callback contract with two overloads passing an app name, two counts and optionally chacheSize.
 */
package com.dordadex.interfaces;

public interface CallProgressInterface
{
    public void method(String appName, int totalCells, int totalCellsRun, long chacheSize);
    public void method(String appName, int totalCells, int totalCellsRun);
}
