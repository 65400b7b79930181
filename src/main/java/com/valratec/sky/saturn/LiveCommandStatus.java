/*
 * Integer status codes exchanged through the station node: a negative code marks failure and zero
 * means no status.
 */
package com.valratec.sky.saturn;

public class LiveCommandStatus {

        public static final int NO_STATUS = 0;
        public static final int COMMAND_STARTED = 1;
        public static final int COMMAND_EXECUTING = 2;
        public static final int COMMAND_OPENING_DOCK = 3;


        public static final int COMMAND_FAILED = -1;


}
