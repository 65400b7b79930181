// Stand-in for the DJI Mobile SDK (stubs/, see README): written from the project's calls only.
package dji.common.camera;

/** Camera settings: each enum holds the values the project names. */
public class SettingsDefinitions {
    /**
     * Each enum here holds only the constants the project uses and lacks the DJI SDK's value() and
     * find(int) helpers.
     */
    public enum CameraMode { SHOOT_PHOTO }

    public enum FlatCameraMode { PHOTO_SINGLE, PHOTO_INTERVAL }

    public enum StorageLocation { INTERNAL_STORAGE, SDCARD, UNKNOWN }

    public enum ShootPhotoMode {
        SINGLE, HDR, BURST, AEB, INTERVAL, TIME_LAPSE, PANORAMA, RAW_BURST, SHALLOW_FOCUS,
        EHDR, HYPER_LIGHT, HYPER_LAPSE, SUPER_RESOLUTION, HIGH_RESOLUTION, UNKNOWN
    }

    public enum ShutterSpeed {
        SHUTTER_SPEED_1_20000, SHUTTER_SPEED_1_16000, SHUTTER_SPEED_1_12800,
        SHUTTER_SPEED_1_10000, SHUTTER_SPEED_1_8000, SHUTTER_SPEED_1_6400,
        SHUTTER_SPEED_1_6000, SHUTTER_SPEED_1_5000, SHUTTER_SPEED_1_4000,
        SHUTTER_SPEED_1_3200, SHUTTER_SPEED_1_3000, SHUTTER_SPEED_1_2500,
        SHUTTER_SPEED_1_2000, SHUTTER_SPEED_1_1600, SHUTTER_SPEED_1_1500,
        SHUTTER_SPEED_1_1250, SHUTTER_SPEED_1_1000, SHUTTER_SPEED_1_800,
        SHUTTER_SPEED_1_725, SHUTTER_SPEED_1_640, SHUTTER_SPEED_1_500, SHUTTER_SPEED_1_400,
        SHUTTER_SPEED_1_350, SHUTTER_SPEED_1_320, SHUTTER_SPEED_1_250, SHUTTER_SPEED_1_240,
        SHUTTER_SPEED_1_200, SHUTTER_SPEED_1_180, SHUTTER_SPEED_1_160, SHUTTER_SPEED_1_125,
        SHUTTER_SPEED_1_120, SHUTTER_SPEED_1_100, AUTO, UNKNOWN
    }

    /**
     * Ends at ISO_1600, while DJI's ISO goes on to ISO_3200 and higher.
     */
    public enum ISO { AUTO, ISO_50, ISO_100, ISO_200, ISO_400, ISO_800, ISO_1600, FIXED, UNKNOWN }

    public enum Aperture {
        F_1, F_1_DOT_2, F_1_DOT_3, F_1_DOT_4, F_1_DOT_6, F_1_DOT_7, F_1_DOT_8, F_2,
        F_2_DOT_2, F_2_DOT_4, F_2_DOT_5, F_2_DOT_6, F_2_DOT_8, F_3_DOT_2, F_3_DOT_4,
        F_3_DOT_5, F_4, UNKNOWN
    }

    public enum ExposureMode { PROGRAM, SHUTTER_PRIORITY, APERTURE_PRIORITY, MANUAL, CINE, UNKNOWN }

    public enum ExposureCompensation {
        N_5_0, N_4_7, N_4_3, N_4_0, N_3_7, N_3_3, N_3_0, N_2_7, N_2_3, N_2_0, N_1_7, N_1_3,
        N_1_0, N_0_7, N_0_3, N_0_0, P_0_3, P_0_7, P_1_0, P_1_3, P_1_7, P_2_0, P_2_3, P_2_7,
        P_3_0, P_3_3, P_3_7, P_4_0, P_4_3, P_4_7, P_5_0, FIXED, UNKNOWN
    }

    public enum MeteringMode { CENTER, AVERAGE, SPOT, UNKNOWN }

    public enum FocusMode { MANUAL, AUTO, AFC, UNKNOWN }

    public enum PhotoFileFormat { RAW, JPEG }

    public enum PhotoAspectRatio {
        RATIO_4_3, RATIO_16_9, RATIO_3_2, RATIO_1_1, RATIO_18_9, RATIO_5_4, UNKNOWN
    }

    /** captureCount 255 shoots until stopped. */
    public static class PhotoTimeIntervalSettings {
        private final int captureCount;
        private final int timeIntervalInSeconds;

        public PhotoTimeIntervalSettings(int captureCount, int timeIntervalInSeconds) {
            this.captureCount = captureCount;
            this.timeIntervalInSeconds = timeIntervalInSeconds;
        }

        public int getCaptureCount() { return captureCount; }

        public int getTimeIntervalInSeconds() { return timeIntervalInSeconds; }

        @Override
        public String toString() { return captureCount + " every " + timeIntervalInSeconds + " s"; }
    }
}
