/*
 * Callback that hands one asynchronous result of type T to the caller.
 */
package com.valratec.sky.tools;

public interface ActionComplete<T> {
    void complete(T obj);
}
