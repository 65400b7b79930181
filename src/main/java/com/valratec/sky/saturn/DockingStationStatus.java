/*
 * Firebase-mapped form of a station node, holding one LiveCommandStatus code.
 */
package com.valratec.sky.saturn;

public class DockingStationStatus {
        public int activationStatus;
}
