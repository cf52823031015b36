/*
 * Callback contract that hands a single integer count to its implementer.
 */
package com.dordadex.interfaces;

public interface CallItemChangeInterface
{
    public void method(int count);
}
