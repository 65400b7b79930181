/*
 * Holds the option sets for camera configuration as nested enums, with no instance state or
 * behaviour of its own. Only ShutterSpeed carries data: each constant stores an exposure time in
 * seconds as a float that value() returns. The other enums carry only their names and ordinals.
 * All but PhotoFileFormat end with an UNKNOWN constant.
 */
package com.valratec.sky.drone_control.drone;

public class CameraSettings {
    public enum FocusMode {
        MANUAL,
        AUTO,
        AFC,
        UNKNOWN
    }

    /**
     * Sub-second speeds are stored as 1 divided by the denominator in the name, so
     * SHUTTER_SPEED_1_8000 holds 0.000125. Constants run from fastest to slowest, with AUTO and
     * UNKNOWN as the exceptions.
     */
    public enum ShutterSpeed {
        SHUTTER_SPEED_1_20000(1.0f / 20000),
        SHUTTER_SPEED_1_16000(1.0f / 16000),
        SHUTTER_SPEED_1_12800(1.0f / 12800),
        SHUTTER_SPEED_1_10000(1.0f / 10000),
        SHUTTER_SPEED_1_8000(1.0f / 8000),
        SHUTTER_SPEED_1_6400(1.0f / 6400),
        SHUTTER_SPEED_1_6000(1.0f / 6000),
        SHUTTER_SPEED_1_5000(1.0f / 5000),
        SHUTTER_SPEED_1_4000(1.0f / 4000),
        SHUTTER_SPEED_1_3200(1.0f / 3200),
        SHUTTER_SPEED_1_3000(1.0f / 3000),
        SHUTTER_SPEED_1_2500(1.0f / 2500),
        SHUTTER_SPEED_1_2000(1.0f / 2000),
        SHUTTER_SPEED_1_1600(1.0f / 1600),
        SHUTTER_SPEED_1_1500(1.0f / 1500),
        SHUTTER_SPEED_1_1250(1.0f / 1250),
        SHUTTER_SPEED_1_1000(1.0f / 1000),
        SHUTTER_SPEED_1_800(1.0f / 800),
        SHUTTER_SPEED_1_725(1.0f / 725),
        SHUTTER_SPEED_1_640(1.0f / 640),
        SHUTTER_SPEED_1_500(1.0f / 500),
        SHUTTER_SPEED_1_400(1.0f / 400),
        SHUTTER_SPEED_1_350(1.0f / 350),
        SHUTTER_SPEED_1_320(1.0f / 320),
        SHUTTER_SPEED_1_250(1.0f / 250),
        SHUTTER_SPEED_1_240(1.0f / 240),
        SHUTTER_SPEED_1_200(1.0f / 200),
        SHUTTER_SPEED_1_180(1.0f / 180),
        SHUTTER_SPEED_1_160(1.0f / 160),
        SHUTTER_SPEED_1_125(1.0f / 125),
        SHUTTER_SPEED_1_120(1.0f / 120),
        SHUTTER_SPEED_1_100(1.0f / 100),
        SHUTTER_SPEED_1_90(1.0f / 90),
        SHUTTER_SPEED_1_80(1.0f / 80),
        SHUTTER_SPEED_1_60(1.0f / 60),
        SHUTTER_SPEED_1_50(1.0f / 50),
        SHUTTER_SPEED_1_40(1.0f / 40),
        SHUTTER_SPEED_1_30(1.0f / 30),
        SHUTTER_SPEED_1_25(1.0f / 25),
        SHUTTER_SPEED_1_20(1.0f / 20),
        SHUTTER_SPEED_1_15(1.0f / 15),
        /**
         * A non-integer denominator needs a float literal: 1.0f / 12.5f gives 0.08.
         */
        SHUTTER_SPEED_1_12_DOT_5(1.0f / 12.5f),
        SHUTTER_SPEED_1_10(1.0f / 10),
        SHUTTER_SPEED_1_8(1.0f / 8),
        SHUTTER_SPEED_1_6_DOT_25(1.0f / 6.25f),
        SHUTTER_SPEED_1_5(1.0f / 5),
        SHUTTER_SPEED_1_4(1.0f / 4),
        SHUTTER_SPEED_1_3(1.0f / 3),
        SHUTTER_SPEED_1_2_DOT_5(1.0f / 2.5f),
        SHUTTER_SPEED_1_2(1.0f / 2),
        /**
         * 1.0f / 1.67f is about 0.5988, not exactly 0.6, so equality checks against a computed 0.6
         * would miss this constant.
         */
        SHUTTER_SPEED_1_1_DOT_67(1.0f / 1.67f),
        SHUTTER_SPEED_1_1_DOT_25(1.0f / 1.25f),
        /**
         * AUTO stores 0 and sits between the sub-second and whole-second entries. Neither
         * ordinal() nor value() is monotonic across the whole enum, so code that sorts or searches
         * must treat AUTO apart.
         */
        AUTO(0),
        SHUTTER_SPEED_1(1),
        /**
         * From here on the stored number is the exposure in seconds itself, so 1.3f means 1.3
         * seconds.
         */
        SHUTTER_SPEED_1_DOT_3(1.3f),
        SHUTTER_SPEED_1_DOT_6(1.6f),
        SHUTTER_SPEED_2(2),
        SHUTTER_SPEED_2_DOT_5(2.5f),
        SHUTTER_SPEED_3(3),
        SHUTTER_SPEED_3_DOT_2(3.2f),
        SHUTTER_SPEED_4(4),
        SHUTTER_SPEED_5(5),
        SHUTTER_SPEED_6(6),
        SHUTTER_SPEED_7(7),
        SHUTTER_SPEED_8(8),
        SHUTTER_SPEED_9(9),
        SHUTTER_SPEED_10(10),
        SHUTTER_SPEED_13(13),
        SHUTTER_SPEED_15(15),
        SHUTTER_SPEED_20(20),
        SHUTTER_SPEED_25(25),
        SHUTTER_SPEED_30(30),
        /**
         * UNKNOWN stores 255, larger than the slowest real speed of 30, so a maximum taken over
         * value() would pick it.
         */
        UNKNOWN(255);

        /**
         * Set only by the constructor and read through value().
         */
        float shutterSpeedValue;

        ShutterSpeed (float value) {
            this.shutterSpeedValue = value;
        }

        public float value () {
            return this.shutterSpeedValue;
        }
    }

    /**
     * No numeric value is stored, so the f-number exists only in the constant name. Ordinals rise
     * with the f-number from F_1 to F_64, ahead of UNKNOWN.
     */
    public enum Aperture {
        F_1,
        F_1_DOT_2,
        F_1_DOT_3,
        F_1_DOT_4,
        F_1_DOT_6,
        F_1_DOT_7,
        F_1_DOT_8,
        F_2,
        F_2_DOT_2,
        F_2_DOT_4,
        F_2_DOT_5,
        F_2_DOT_6,
        F_2_DOT_8,
        F_3_DOT_2,
        F_3_DOT_4,
        F_3_DOT_5,
        F_4,
        F_4_DOT_5,
        F_4_DOT_8,
        F_5,
        F_5_DOT_6,
        F_6_DOT_3,
        F_6_DOT_8,
        F_7_DOT_1,
        F_8,
        F_9,
        F_9_DOT_6,
        F_10,
        F_11,
        F_13,
        F_14,
        F_16,
        F_18,
        F_19,
        F_20,
        F_22,
        F_25,
        F_28,
        F_32,
        F_37,
        F_41,
        F_45,
        F_52,
        F_58,
        F_64,
        UNKNOWN
    }

    /**
     * ISO_50 through ISO_102400 hold ordinals 1 to 12 in ascending order. AUTO comes first, and
     * FIXED and UNKNOWN come last.
     */
    public enum ISO {
        AUTO,
        ISO_50,
        ISO_100,
        ISO_200,
        ISO_400,
        ISO_800,
        ISO_1600,
        ISO_3200,
        ISO_6400,
        ISO_12800,
        ISO_25600,
        ISO_51200,
        ISO_102400,
        FIXED,
        UNKNOWN
    }

    /**
     * Steps are thirds of a stop, with N_ meaning negative and P_ positive. N_0_0 has ordinal 15,
     * so ordinal minus 15 is the offset in thirds. For example, P_1_0 at ordinal 18 gives +3
     * thirds, and N_5_0 at 0 gives -15.
     */
    public enum ExposureCompensation {
        N_5_0,
        N_4_7,
        N_4_3,
        N_4_0,
        N_3_7,
        N_3_3,
        N_3_0,
        N_2_7,
        N_2_3,
        N_2_0,
        N_1_7,
        N_1_3,
        N_1_0,
        N_0_7,
        N_0_3,
        N_0_0,
        P_0_3,
        P_0_7,
        P_1_0,
        P_1_3,
        P_1_7,
        P_2_0,
        P_2_3,
        P_2_7,
        P_3_0,
        P_3_3,
        P_3_7,
        P_4_0,
        P_4_3,
        P_4_7,
        P_5_0,
        FIXED,
        UNKNOWN
    }

    public enum ExposureMode {
        PROGRAM,                  // P Mode
        SHUTTER_PRIORITY,         // S Mode
        APERTURE_PRIORITY,        // A Mode
        MANUAL,                   // M Mode
        CINE,                     // Cine Mode
        UNKNOWN
    }

    /**
     * This is the only enum here without an UNKNOWN constant.
     */
    public enum PhotoFileFormat {
        RAW,
        JPEG
    }

    public enum MeteringMode {
        CENTER,
        AVERAGE,
        SPOT,
        UNKNOWN
    }

    public enum ShootPhotoMode {
        SINGLE,
        HDR,
        BURST,
        AEB,
        INTERVAL,
        TIME_LAPSE,
        PANORAMA,
        RAW_BURST,
        SHALLOW_FOCUS,
        EHDR,
        HYPER_LIGHT,
        HYPER_LAPSE,
        SUPER_RESOLUTION,
        HIGH_RESOLUTION,
        UNKNOWN
    }

    /**
     * Names read width_height, so RATIO_16_9 is 16:9.
     */
    public enum PhotoAspectRatio {
        RATIO_4_3,
        RATIO_16_9,
        RATIO_3_2,
        RATIO_1_1,
        RATIO_18_9,
        RATIO_5_4,
        UNKNOWN
    }

}
