/*
 * Stand-in: the JDK's Windows look-and-feel slider UI ships only in Windows builds of the JDK.
 * This replacement holds only what custom/CustomSliderUI uses (the constructor taking the
 * JSlider) and draws and tracks the slider with the basic look and feel it extends, whose
 * TrackListener, valueForXPosition and valueForYPosition do the real work.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

public class WindowsSliderUI extends BasicSliderUI {

    public WindowsSliderUI(JSlider b) {
        super(b);
    }
}
