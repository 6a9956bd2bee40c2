/*
 * Robolectric tests of the chat tab, TabThreeActivity. The first test checks the two
 * service-number entries. Each one dials a number stored in USERDATA, and lay2 falls back to KEFU1
 * when KEFU2 is missing. The second test logs in and checks the conversation list fragment's URI.
 * It then fires RongIM's unread-count listener and captures the created MediaPlayer through
 * ShadowMediaPlayer hooks. The sound played is identified by comparing the first bytes of its data
 * source with the dingdong raw resource.
 */
package com.example.decorationhome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import io.rong.imkit.RongIM;

import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import zxt.server.ServerRunner;

@RunWith(ServerRunner.class)
public class ChatTabTest {

	/**
	 * Returns the toast if the tap showed one, otherwise the data URI of the started activity,
	 * such as "tel:027-1".
	 */
	static String tap(TabThreeActivity tab, int id) {
		// Resetting first means an earlier toast cannot be mistaken for this tap's result.
		ShadowToast.reset();
		tab.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast()
				: shadowOf(tab).getNextStartedActivity().getDataString();
	}

	@Test
	public void serviceNumbersDialTheSavedOnesOrSayTheServiceIsBusy() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("USERDATA", Context.MODE_PRIVATE);
		// With neither KEFU1 nor KEFU2 stored, both entries report the busy message.
		TabThreeActivity none = Robolectric.buildActivity(TabThreeActivity.class).setup().get();
		assertEquals("客服繁忙，请稍后再拨", tap(none, R.id.lay1));
		assertEquals("客服繁忙，请稍后再拨", tap(none, R.id.lay2));
		prefs.edit().putString("KEFU1", "027-1").commit();
		// A fresh activity is built after each commit, so each stage starts from the numbers then
		// stored.
		TabThreeActivity one = Robolectric.buildActivity(TabThreeActivity.class).setup().get();
		// With only KEFU1 stored, lay2 dials KEFU1's number as well.
		assertEquals("tel:027-1", tap(one, R.id.lay2));
		prefs.edit().putString("KEFU2", "027-2").commit();
		TabThreeActivity both = Robolectric.buildActivity(TabThreeActivity.class).setup().get();
		assertEquals("tel:027-1", tap(both, R.id.lay1));
		assertEquals("tel:027-2", tap(both, R.id.lay2));
	}

	/** Names a file descriptor's data source by the first bytes it holds, so the sound played can be compared. */
	static String head(InputStream in) {
		try {
			// readNBytes returns fewer than 64 bytes when the stream is shorter; the array text,
			// such as "[82, 73, ...]", serves as the key.
			return Arrays.toString(in.readNBytes(64));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void loggedInTheConversationListShowsAndAnUnreadMessagePlaysDingdong() throws Exception {
		Screens.logIn("1");
		TabThreeActivity tab = Robolectric.buildActivity(TabThreeActivity.class).setup().get();
		// nolay is hidden once the login is known; addview then holds one child.
		Screens.until(() -> tab.findViewById(R.id.nolay).getVisibility() == View.GONE);
		assertEquals(1, ((LinearLayout) tab.findViewById(R.id.addview)).getChildCount());
		// The fragment's private uri field is read by reflection; its last segment and group=true
		// show which conversation list was asked for.
		Uri uri = ReflectionHelpers.getField(tab.getSupportFragmentManager().findFragmentById(R.id.conversationlist), "uri");
		assertEquals("conversationlist", uri.getLastPathSegment());
		assertEquals("true", uri.getQueryParameter("group"));

		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every MediaPlayer created from here on has its shadow collected, so the test can inspect
		// the sound the app starts.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// A MediaInfo for every source lets the shadow player accept whatever data source the app
		// sets.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			FileInputStream in = new FileInputStream(fd);
			try {
				// Seeking to the descriptor's offset makes the key describe the bytes the player
				// was given, not the start of the file.
				in.getChannel().position(offset);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return head(in);
		});
		// The listener the app registered with RongIM is pulled out by reflection and fired as if
		// one message arrived.
		RongIM.OnReceiveUnreadCountChangedListener unread = ReflectionHelpers.getField(RongIM.getInstance(), "unreadCountListener");
		unread.onMessageIncreased(1);
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		String dingdong = head(tab.getResources().openRawResource(R.raw.dingdong));
		assertEquals(DataSource.toDataSource(dingdong), players.get(0).getDataSource());
		// Two seconds of main-looper time lets playback complete; the player then reaches END.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // played through, the player is let go
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
	}
}
