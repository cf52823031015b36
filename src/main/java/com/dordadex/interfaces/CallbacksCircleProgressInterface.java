/*
 * Callback contract that passes one integer, progressProcent, to its implementer.
 */
package com.dordadex.interfaces;

public interface CallbacksCircleProgressInterface
{
    public void method(int progressProcent);
}
