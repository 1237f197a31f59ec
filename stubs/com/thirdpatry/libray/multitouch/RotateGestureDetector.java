package com.thirdpatry.libray.multitouch;

/**
 * Stand-in for the third-party RotateGestureDetector (not served): TouchTextView only names it as
 * a field type, so the class is empty.
 */
public class RotateGestureDetector {
}
