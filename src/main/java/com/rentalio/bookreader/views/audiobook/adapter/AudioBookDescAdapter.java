/*
 * Feeds ExoPlayer's PlayerNotificationManager the tap target, text and cover for the audiobook
 * playback notification. getCurrentContentTitle maps the player position to a table-of-contents
 * entry and stores its 1-based index in playingChapterPosition. getCurrentContentText then reads
 * that index, so the content text follows whichever title lookup ran last. The tap opens
 * AudioBookActivity by explicit package and class name, and the large icon falls back to a
 * placeholder drawable when no cover bitmap was given.
 */
package com.rentalio.bookreader.views.audiobook.adapter;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel;
import com.rentalio.epubreader.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

public class AudioBookDescAdapter implements PlayerNotificationManager.MediaDescriptionAdapter
{
	private Context mContext;
	private Bitmap image;
	private HDAudioBookModel audioBookModel;
	/**
	 * 1-based index of the last matched chapter; 0 means no lookup has matched yet.
	 */
	private int playingChapterPosition = 0;
	/**
	 * Player position in whole seconds plus one, rewritten on every title lookup.
	 */
	long currentPosition = 0;


	public AudioBookDescAdapter(Context context, Bitmap image, HDAudioBookModel audioBookModel) {
		mContext = context;
		this.image = image;
		this.audioBookModel = audioBookModel;
	}

	@Override
	public PendingIntent createCurrentContentIntent(Player player) {
		Intent intent = new Intent();
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
		stackBuilder.addNextIntentWithParentStack(intent);
		final String CR_PACKAGE =  "com.rentalio.kitaboo.cloudreader";
		final String CLASS_AUDIO_BOOK_ACTIVITY = "com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity";
		// An explicit package and class make the tap start AudioBookActivity without any intent
		// resolution.
		intent.setComponent(new ComponentName(CR_PACKAGE, CLASS_AUDIO_BOOK_ACTIVITY));

		PendingIntent pendingIntent =
				PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE |  PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}

	@Override
	public String getCurrentContentText(Player player) {
		// Example: after the title lookup matches the third entry of a 12-entry contents list,
		// R.string.chapter_of is formatted with 3 and 12. While the index is still 0, the book
		// title is shown instead.
		return playingChapterPosition == 0 ? audioBookModel.getTitle() : (mContext.getString(R.string.chapter_of,playingChapterPosition, audioBookModel.getToc().size()));
	}

	@Override
	public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
		// Any failure, such as the placeholder not being a BitmapDrawable, returns null, and the
		// notification then has no large icon. The callback is never used because the bitmap is
		// returned directly.
		try {
			if (image != null) {
				return image;
			} else {
				final BitmapDrawable drawableCover = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.placeholder);
				Bitmap bitmap = drawableCover.getBitmap();
				return bitmap;
			}
		} catch (Exception exception) {
			return null;
		}
	}

	@Override
	public String getCurrentSubText(Player player) {
		return audioBookModel.getTitle();
	}

	@Override
	public String getCurrentContentTitle(Player player) {
		Long tiemStamp = 0L;
		String currentChapter = "";
		// Example: 65,400 ms becomes 65 + 1 = 66 seconds.
		currentPosition = player.getCurrentPosition() / 1000 + 1;

		if(audioBookModel != null) {
			// Stops before the last entry, which is reached only through the i + 1 branches. With
			// fewer than two entries nothing matches and an empty title is returned.
			for (int i = 0; i < audioBookModel.getToc().size() - 1; i++) {
				// Each entry's URL carries its start second after the first '='. A URL without '='
				// or with non-numeric text there throws.
				tiemStamp = Long.parseLong(audioBookModel.getToc().get(i).getUrl().split("=")[1]);
				// Inside this loop i is always below size - 1, so the next entry's start is always
				// parsed.
				String secondTimeStamp = i != audioBookModel.getToc().size() - 1 ? audioBookModel.getToc().get(i + 1).getUrl().split("=")[1] : "0";
				// Bounds are inclusive, and a next start of 0 means open-ended. Example: with
				// starts 0, 120, 300, position 150 matches i = 1, giving entry 1's name and index
				// 2. Position 120 matches entry 0 first because the upper bound is inclusive.
				if (currentPosition >= tiemStamp && (Long.parseLong(secondTimeStamp) == 0 || currentPosition <= Long.parseLong(secondTimeStamp))) {
					currentChapter = audioBookModel.getToc().get(i).getName();
					playingChapterPosition = i + 1;
					return currentChapter;
				} else if (i == audioBookModel.getToc().size() - 2 && (Long.parseLong(secondTimeStamp) == 0 || currentPosition >= Long.parseLong(secondTimeStamp))) {
					currentChapter = audioBookModel.getToc().get(i + 1).getName();
					playingChapterPosition = i + 2;
					return currentChapter;
				} else if (currentPosition == player.getDuration() / 1000) {
					playingChapterPosition = audioBookModel.getToc().size();
					currentChapter = audioBookModel.getToc().get(audioBookModel.getToc().size() - 1).getName();
				}
			}
		}
		// Empty when nothing matched or the model is null; playingChapterPosition then keeps its
		// earlier value.
		return currentChapter;
	}
}
