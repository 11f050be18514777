package com.rentalio.customui.interfaces;

/** Marker for hosts of a PageScrollSeekbar (the reflowable player fragment); the seek bar reports through ISliderChangeListner. */
public interface IPageScrollSeekbarListner {
}
