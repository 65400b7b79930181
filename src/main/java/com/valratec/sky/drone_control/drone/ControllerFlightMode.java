/*
 * Lists three controller flight modes plus Unknown, which is spelled in mixed case.
 */
package com.valratec.sky.drone_control.drone;

public enum ControllerFlightMode {
    P,
    T,
    S,
    Unknown
}
