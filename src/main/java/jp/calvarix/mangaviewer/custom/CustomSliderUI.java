/*
 * Makes a press on a slider track jump the value straight to the pressed point instead of stepping
 * toward it, on top of the Windows look-and-feel slider UI.
 */
package jp.calvarix.mangaviewer.custom;

import com.sun.java.swing.plaf.windows.WindowsSliderUI;

import java.awt.event.MouseEvent;

import javax.swing.JSlider;

public class CustomSliderUI extends WindowsSliderUI {

    public CustomSliderUI(JSlider b) {
        super(b);
    }

    @Override
    protected TrackListener createTrackListener(JSlider s) {

        return new TrackListener() {
            public void mousePressed(MouseEvent e) {

                // The value is set from the pixel position first, so the inherited press and drag
                // handling that runs next starts from the new thumb place.
                JSlider slider = (JSlider) e.getSource();
                switch(slider.getOrientation()) {
                    case JSlider.HORIZONTAL: {
                        slider.setValue(valueForXPosition(e.getX()));
                        break;
                    }
                    case JSlider.VERTICAL: {
                        slider.setValue(valueForYPosition(e.getY()));
                        break;
                    }

                    default:
                }

                super.mousePressed(e);
                super.mouseDragged(e);
            }

            // Returning false keeps the inherited track handling from paging the value toward the
            // press.
            public boolean shouldScroll(int dir) {

                return false;
            }
        };
    }
}
