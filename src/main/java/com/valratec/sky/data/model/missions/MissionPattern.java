/*
 * Lists the five mission layouts, each with an upper-case label that only the constructor stores.
 */
package com.valratec.sky.data.model.missions;

public enum MissionPattern {

    SCOUTING_PATTERN("SCOUTING"),
    SQUARES_PATTERN("SQUARES"),
    MAPPING_PATTERN("MAPPING"),
    LINEAR_PATTERN("LINEAR"),
    AOI_PATTERN("AOI");

    private String pattern;

    MissionPattern(String pattern) {
        this.pattern = pattern;
    }
}
