/*
 * Application class holding process-wide static flags: a low-end-device flag set from outside, and
 * a small-screen flag computed lazily from Utils.screenHeight.
 */
package com.lordelor.demographic;

import android.app.Application;

import com.lordelor.demographic.utils.Utils;

public class Gymographic extends Application {

    public static String APP_FILE = "gym_file";
    public volatile boolean appRunning=false;

    private static boolean isLowEndDevice=false;

    public static boolean isLowEndDevice() {
        return isLowEndDevice;
    }

    public static void setLowEndDevice(boolean isLowEndDevice) {
        Gymographic.isLowEndDevice = isLowEndDevice;
    }

    private static boolean isSmallScreenDevice=false;

    public static boolean isSmallScreenDevice() {
        // Once the flag is true it is never checked again. A height of -1 counts as unknown and
        // leaves it false, while any height up to 520, e.g. 480, turns it on.
        if(!isSmallScreenDevice)
        {
            if(Utils.screenHeight!=-1 && Utils.screenHeight<=520)
                setSmallScreenDevice(true);
        }
        return isSmallScreenDevice;
    }
    public static void setSmallScreenDevice(boolean isSmallScreenDevice) {
        Gymographic.isSmallScreenDevice = isSmallScreenDevice;
    }
}
