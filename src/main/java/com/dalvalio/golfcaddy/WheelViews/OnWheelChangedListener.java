package com.dalvalio.golfcaddy.WheelViews;

/**
 * OnWheelChangedListener interface.
 * The callback is kicked off when wheel changed value.
 */
public interface OnWheelChangedListener {

    /**
     *  kick off when wheel changed value
     * @param wheel the wheel view who's value has changed
     * @param oldValue the old value of wheel
     * @param newValue the new value of wheel
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);

}
