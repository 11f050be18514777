/*
 * Seek bar that paints a tick for each bookmark on top of the normal track and thumb. onDraw draws
 * the stock bar and then drawTickMarks. That method scales each bookmark's getCurrentTime by 1000,
 * as it does getMax, turns it into a pixel offset along the track, and walks the canvas from tick
 * to tick. The two tick drawables come from the CustomAudioSeekBar attributes. setTickMarkCount
 * supplies the list, and setRTLBookmarks mirrors the positions so they are measured from the right
 * end.
 */
package com.rentalio.bookreader.views.audiobook.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.rentalio.bookreader.views.audiobook.model.FolioTimeIndex;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.epubreader.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressLint("AppCompatCustomView")
public class AudioBookSeekBar extends AppCompatSeekBar
{
	private Drawable mTickMark;
	private List<BookMarkVO> mContentList;
	private int mTickMarkCount;
	private Drawable drawableTint;
	private List<FolioTimeIndex> folioTimeIndexList;
	private boolean rtlBookmarks;
	/**
	 * Drawn once at the very start of the track on every pass; all bookmark ticks use mTickMark.
	 */
	private Drawable zeroTick;

	/**
	 * Passes null attributes and skips applyAttributes, so both drawables stay null and
	 * drawTickMarks draws nothing.
	 */
	public AudioBookSeekBar(Context context) {
		super(context, null);
	}

	public AudioBookSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs,R.attr.seekBarStyle);
	}

	public AudioBookSeekBar(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		applyAttributes(attrs, defStyleAttr);
	}

	private void applyAttributes(AttributeSet attrs, int defStyleAttr)
	{
		TypedArray a = getContext().obtainStyledAttributes(
				attrs, R.styleable.CustomAudioSeekBar, defStyleAttr, 0);

		try
		{
			mTickMark = a.getDrawable(R.styleable.CustomAudioSeekBar_mediaticksMarkFixed);
			zeroTick = a.getDrawable(R.styleable.CustomAudioSeekBar_mediaautotickMarkFixed);
		}
		finally
		{
			// Recycled in finally so the TypedArray is returned even if loading a drawable throws.
			a.recycle();
		}
	}

	protected void drawTickMarks(Canvas canvas)
	{
		if (mTickMark != null && mContentList != null && !mContentList.isEmpty())
		{
			final int count = mContentList.size();
			long maxProgress = getMax() * 1000;
			long currenttime =  TimeUnit.MILLISECONDS.toSeconds(getMax()) ;
			if (count >= 1)
			{
				int w = mTickMark.getIntrinsicWidth();
				int h = mTickMark.getIntrinsicHeight();
				Drawable thumb = this.getThumb();
				int thumbWidth = thumb.getIntrinsicWidth();
				int half1 = (thumbWidth / 2);
				// Half sizes centre each drawable's bounds on the origin, so every tick sits on
				// the canvas's current translation. A negative intrinsic size gives 1.
				int half = w >= 0 ? w / 2 : 1;
				int halfH = h >= 0 ? h / 2 : 1;
				mTickMark.setBounds(-half, -halfH, half, halfH);
				zeroTick.setBounds(-half, -halfH, half, halfH);

				// usable track width in pixels
				float coverage = getWidth() - getPaddingLeft() - getPaddingRight() + (getThumbOffset() * 2) - (half1 * 2) ;
				// pixels per unit of maxProgress
				float pxps = coverage / maxProgress;

				// The saved count lets restoreToCount undo all the per-tick translations at once.
				int cnt = canvas.save();
				// The origin moves to the track's left end at vertical centre, shifted by half the
				// thumb so position 0 lines up with the thumb's centre.
				canvas.translate(getPaddingLeft() - getThumbOffset() + half1, getHeight() / 2);

				// The canvas moves only after drawing, so the tick drawn on pass i sits at
				// bookmark i - 1. Pass 0 draws zeroTick at the start, and the extra final pass,
				// with x left at 0, draws the last bookmark. Example with pxps 0.001 and times 100
				// and 300: the canvas moves 100 px, then 200 px, putting ticks at 100 and 300 px.
				for (int i=0; i<count+1; i++)
				{
					float x = 0;
					if (mContentList != null && mContentList.size()>i) {
						// position of the previous tick, the canvas is already translated there
						float previous;
						if (i == 0) {
							previous = 0;
						} else {
							if(rtlBookmarks){
								previous = Float.parseFloat(String.valueOf((maxProgress - (mContentList.get(i - 1).getCurrentTime()*1000))));
								}else {
								previous = Float.parseFloat(String.valueOf((mContentList.get(i - 1).getCurrentTime()*1000)));
							}
						}

						// In RTL the offset counts down from maxProgress, so with getMax() 1000 a
						// bookmark at time 100 sits at 900 of 1000 units.
						if(rtlBookmarks){
							x = pxps * (Float.parseFloat(String.valueOf((maxProgress - (mContentList.get(i).getCurrentTime()*1000)))) - previous);
						}else {
							x = pxps * (Float.parseFloat(String.valueOf((mContentList.get(i).getCurrentTime()*1000))) - previous);
						}
					}

					if(i == 0){
						zeroTick.draw(canvas);
					} else {
						mTickMark.draw(canvas);
					}
					canvas.translate(x, 0);
				}

				canvas.restoreToCount(cnt);
			}
		}

	}

	@Override
	public int getThumbOffset()
	{
		return super.getThumbOffset();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		drawTickMarks(canvas);
	}

	/**
	 * Takes effect on the next redraw; nothing is invalidated here.
	 */
	public void setRTLBookmarks(boolean isRTL){
		this.rtlBookmarks = isRTL;
	}

	/**
	 * Keeps the given list itself and does not invalidate, so changes show on the next redraw. A
	 * null or empty list hides all ticks.
	 */
	public synchronized void setTickMarkCount(List<BookMarkVO> bookmarksList)
	{
		this.mContentList = bookmarksList;
	}

}
