// Stand-in for the B4A runtime's MediaPlayerWrapper, on Android's MediaPlayer.
package anywheresoftware.b4a.objects;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import java.io.IOException;

public class MediaPlayerWrapper {
	private MediaPlayer mp;

	/**
	 * Ignores eventName, so no _Complete event is raised, unlike B4A's MediaPlayer.
	 */
	public void Initialize2(BA ba, String eventName) {
		mp = new MediaPlayer();
	}

	/** Loads and prepares a sound file. */
	public void Load(String dir, String fileName) throws IOException {
		mp.reset();
		if (dir.equals(Common.File.getDirAssets())) {
			AssetFileDescriptor fd = BA.applicationContext.getAssets().openFd(fileName);
			mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
		} else {
			mp.setDataSource(new java.io.File(dir, fileName).toString());
		}
		mp.prepare();
	}

	public void Play() {
		mp.start();
	}

	public boolean IsPlaying() {
		return mp.isPlaying();
	}

	public void setPosition(int ms) {
		mp.seekTo(ms);
	}

	public void Release() {
		mp.release();
	}
}
