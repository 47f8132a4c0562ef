package com.ralvavio.app.donttouchmyphone;

/**
 * Where CameraService keeps the recording: the folder under the external storage and the stamp
 * in the file name VIDSAM_<timeStamp>.mp4 of the last recording started.
 */
public class Util {
    public static final String MyCameraApp = "MyCameraApp";
    public static String timeStamp;
}
