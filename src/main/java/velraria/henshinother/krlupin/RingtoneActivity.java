/*
 * Shows the ringtone names and icons from DataCollection in a grid through AllAdapter, and maps a
 * tapped position to the sound id at the same index of DataCollection.soundRingtone. The only
 * player lives in mpRingtone: playRingtone releases it before making a new one, and onPause
 * releases it too. So at most one sound plays, and none outlives the screen.
 */
package velraria.henshinother.krlupin;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import velraria.henshinother.krlupin.adap.AllAdapter;
import velraria.henshinother.krlupin.util.DataCollection;

/**
 * Grid of the ringtone set. A tapped tile plays its sound, stopping the one before it.
 */
public class RingtoneActivity extends Activity {

	GridView gvRingtone;
	MediaPlayer mpRingtone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ringtone);

		gvRingtone = findViewById(R.id.gv_ringtone);
		gvRingtone.setAdapter(new AllAdapter(DataCollection.icRingtone, this,
				DataCollection.nameRingtone, 1));
		gvRingtone.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				playRingtone(DataCollection.soundRingtone[position]);
			}
		});
	}

	private void stopRingtone() {
		if (mpRingtone != null) {
			mpRingtone.release();
			mpRingtone = null;
		}
	}

	private void playRingtone(int sound) {
		stopRingtone();
		mpRingtone = new MediaPlayer();
		// Builds an android.resource URI from the package name and the numeric raw id, so the last
		// path segment is that id.
		Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + sound);
		try {
			mpRingtone.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mpRingtone.setDataSource(getApplicationContext(), uri);
			mpRingtone.prepare();
			mpRingtone.start();
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		stopRingtone();
		super.onPause();
	}
}
