/*
 * Callback signalling that an asynchronous action finished, carrying no result.
 */
package com.valratec.sky.tools;

public interface SimpleComplete {
    void complete();
}
