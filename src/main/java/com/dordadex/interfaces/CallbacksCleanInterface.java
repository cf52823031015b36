/*
 * Callback contract that passes one untyped Object instance to its implementer.
 */
package com.dordadex.interfaces;

public interface CallbacksCleanInterface
{
    public void method(Object instance);
}
