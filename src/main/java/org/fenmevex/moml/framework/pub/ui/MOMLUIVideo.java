/*
 * Wraps an Android MediaPlayer in a MOML control view that plays video onto a SurfaceView,
 * overlays a caption TextView and a play button, and exposes play, pause, stop, rewind, position
 * and length calls to scripts. Playback starts only once three conditions hold: the surface
 * exists, the player is prepared, and it has reported a nonzero video size. play() defers through
 * playPending until surfaceCreated runs. onPrepared and onVideoSizeChanged each wait for the other
 * before onVideoReady starts the player. The flags mediaPrepared, videoSizeKnown, surfaceReady,
 * playPending and savedPosition, along with playState, are shared by these callbacks and the
 * script methods. Captions are parsed from SAMI or SRT-style files into a cue list that
 * captionTextAt looks up by playback position.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.VideoPlayClickListener;
import org.fenmevex.moml.core.framework.VideoStateTask;
import org.fenmevex.moml.core.framework.VideoInfoListener;
import org.fenmevex.moml.core.framework.VideoCompletionTask;
import org.fenmevex.moml.core.framework.CaptionPollingTask;
import org.fenmevex.moml.core.framework.CaptionCue;
import org.fenmevex.moml.core.framework.VideoControlStates;
import org.fenmevex.moml.core.framework.PlayerState;
import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * Video element window object
 *
 */

public class MOMLUIVideo extends ControlView implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener,
		MediaPlayer.OnErrorListener {
	/* default valued attributes.(MOML defined) */
	private static final String defVal_caption = "true";
	/**
	 * Returned by getDefaultAttrValue when the element leaves repeat or controls undefined.
	 */
	private static final String defVal_repeat = "false";
	private static final String defVal_controls = "default";

	/**
	 * Created lazily by getObjectApiInfo and then shared by every video element.
	 */
	public static ObjectApiInfo objApiInfo;

	private SurfaceView videoSurface;
	private SurfaceHolder surfaceHolder;
	private MediaPlayer mediaPlayer;
	private TextView captionView;
	/**
	 * startPlayback starts this only when captions exist and sets it to null when there are none,
	 * so a later start with captions creates a new thread.
	 */
	public Thread captionThread;
	/**
	 * Set once the player reports a nonzero width and height; together with mediaPrepared it gates
	 * onVideoReady, and stop() clears both.
	 */
	private boolean videoSizeKnown = false;
	private boolean mediaPrepared = false;
	/**
	 * Set true in surfaceCreated; until then play() only sets playPending.
	 */
	private boolean surfaceReady = false;
	/**
	 * Tells surfaceCreated to call play(). play() sets it when the surface is missing, and
	 * surfaceDestroyed sets it when it interrupts playback.
	 */
	private boolean playPending = false;
	private ImageView controlButton;
	private VideoControlStates controlImages;
	private PlayerState playState = PlayerState.IDLE;
	/**
	 * Position in msec captured by surfaceDestroyed for a playing or paused player, or -1 when
	 * there is nothing to restore.
	 */
	private int savedPosition = -1;
	/**
	 * Holds CaptionCue objects in file order; captionTextAt does not depend on that order.
	 */
	private ArrayList captionCues = new ArrayList();

	/**
	 * Creates the surface and player but sets no data source; play() does that. The surface is
	 * added at 1x1 and grows to fill the view only in fitVideoSurface, once playback has advanced.
	 */
	public MOMLUIVideo(MOMLContext ctx, MOMLUIFrameLayout parent, ElementBuildInfo buildInfo) {
		super(ctx, parent, buildInfo);

		videoSurface = new SurfaceView(getContext());
		videoSurface.setBackgroundColor(Color.TRANSPARENT);

		surfaceHolder = videoSurface.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		mediaPlayer = new MediaPlayer();

		// zOrderTop attribute
		if (MOMLMisc.isEqual(buildInfo.getAttrValue("zOrderTop"), "true")) {
			// Draws the video surface above the window instead of behind it.
			videoSurface.setZOrderOnTop(true);
		}

		addView(videoSurface, 1, 1);
	}

	private void keepScreenOn() {
		setKeepScreenOn(true);
	}

	private void releaseScreenOn() {
		setKeepScreenOn(false);
	}

	private void seekToStart() {
		mediaPlayer.seekTo(0);
	}

	/**
	 * Marks STARTED and keeps the screen on only if isPlaying confirms the start, so a failed
	 * start leaves playState unchanged. Caption display then follows whether any cues were loaded,
	 * and updateControlVisibility hides the play button when the state is STARTED.
	 */
	private void startPlayback() {
		mediaPlayer.start();
		if (mediaPlayer.isPlaying()) {
			playState = PlayerState.STARTED;
			keepScreenOn();
		}

		if (hasCaptions()) {
			captionView.setVisibility(VISIBLE);
			// The null check keeps one caption thread for as long as captions stay loaded.
			if (captionThread == null) {
				captionThread = new Thread(new CaptionPollingTask(this));
				captionThread.start();
			}
		} else {
			captionView.setVisibility(INVISIBLE);
			captionThread = null;
		}
		updateControlVisibility();
	}

	/**
	 * Reached from onPrepared or onVideoSizeChanged, whichever of the two arrives second.
	 */
	private void onVideoReady() {
		surfaceHolder.setSizeFromLayout();
		startPlayback();
		fitVideoSurface();

	}

	public static ObjectApiInfo getObjectApiInfo() {
		// The first call registers the script-visible methods and properties; later calls return
		// the same instance.
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("VIDEO", "1.0.5", "1.0.5", "", MOMLUIVideo.class.getSuperclass());
			objApiInfo.registerMethod("play", null, 0, "1.0.5", "1.0.5", "");
			objApiInfo.registerMethod("pause", null, 0, "1.0.5", "1.0.5", "");
			objApiInfo.registerMethod("stop", null, 0, "1.0.5", "1.0.5", "");
			objApiInfo.registerMethod("rewind", null, 0, "1.0.5", "1.0.5", "");
			objApiInfo.registerProperty("captionSrc", null, "1.0.5", "1.0.5", "");
			objApiInfo.registerMethod("isPlay", null, 0, "1.0.5", "1.0.5", "");
			// 1.1.2 added
			objApiInfo.registerProperty("playPosition", null, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("playLength", null, 0, "1.1.2", "1.1.2", "");
			objApiInfo.registerProperty("controls", null, "1.1.2", "1.1.2", "");
		}

		return objApiInfo;

	}

	private boolean hasCaptions() {
		return !captionCues.isEmpty();
	}

	/**
	 * Rebuilds captionCues from the captionSrc file. A .smi extension selects SAMI parsing (result
	 * 1) and any other extension selects SRT-style parsing (result 2).
	 */
	private void loadCaptionFile() {
		String attrValue = getAttrScriptResult("captionSrc");

		if (MOMLMisc.isNotEmpty(attrValue)) {
			int result = 0;
			String ext = MOMLMisc.getFileExtension(attrValue);
			if (ext.compareToIgnoreCase("smi") == 0) {
				result = 1;
			} else {
				result = 2;
			}
			String fullPath = MOMLMisc.combinePath(uiElement.getRelativePath(), attrValue);
			InputStream stream = getMomlContext().getResFileManager().getResource(fullPath);
			// Cleared before reading, so a failed load leaves only the cues parsed before the
			// failure.
			captionCues.clear();
			try {
				// The bytes are decoded as MS949 whichever caption format is used.
				BufferedReader in = new BufferedReader(new InputStreamReader(stream, "MS949"));
				String s;
				CaptionCue cue = null;
				while ((s = in.readLine()) != null) {
					if (result == 0) {
						if (s.contains("<SAMI")) {
							result = 1;
						} else {
							try {
								int value = Integer.parseInt(s);
								if (value == 1)
									result = 2;
							} catch (NumberFormatException e) {
							}
						}
					}

					if (result == 1) {
						if (s.contains("<SYNC")) {
							// For a line such as <SYNC Start=1500><P Class=X>Hello, the number
							// between the first '=' and the first '>' gives 1500 ms. The text kept
							// is what follows the second '>', here Hello.
							int t = Integer.parseInt(s.substring(s.indexOf("=") + 1, s.indexOf(">")));
							// A SYNC with the same time as the current cue overwrites that cue's
							// text instead of adding a new cue.
							if (cue == null || cue.timeMillis != t) {
								cue = new CaptionCue();
								captionCues.add(cue);
								cue.timeMillis = t;
							}

							cue.text = s.substring(s.indexOf(">") + 1, s.length());
							cue.text = cue.text.substring(cue.text.indexOf(">") + 1, cue.text.length());

						} else {
							// Lines after a SYNC are appended to its cue until </BODY> ends the
							// body.
							if (s.contains("</BODY>")) {
								cue = null;
							}
							if (cue != null) {
								cue.text += s;
							}
						}
					} else if (result == 2) {
						// Skips ahead to the next timing line; if the file ends first, s is null
						// and nothing is added.
						while (s != null && !s.contains("-->")) {
							s = in.readLine();
						}
						if (MOMLMisc.isNotEmpty(s)) {
							// For 00:00:01,000 --> 00:00:03,500 this gives t1 = 1000 and t2 =
							// 3500.
							long t1 = parseTimestamp(s.split("-->")[0]);
							long t2 = parseTimestamp(s.split("-->")[1]);
							String text = "";
							// Non-blank lines up to the first blank line form the caption, joined
							// with <br/>.
							while ((s = in.readLine()) != null && !s.trim().equals("")) {
								if (MOMLMisc.isNotEmpty(text)) {
									text += "<br/>";
								}
								text += s;
							}

							// When the previous block ended exactly at t1, its empty end cue is
							// reused and filled instead of duplicated.
							if (cue == null || cue.timeMillis != t1) {
								cue = new CaptionCue();
								captionCues.add(cue);
								cue.timeMillis = t1;
							}

							cue.text = text;

							// An empty cue at the end time makes the caption disappear after t2.
							cue = new CaptionCue();
							captionCues.add(cue);
							cue.timeMillis = t2;
							cue.text = "";
						}
					}
				}
				in.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Converts hh:mm:ss,mmm to milliseconds; for example 01:02:03,004 gives 3600000 + 120000 +
	 * 3000 + 4 = 3723004. A missing field or comma throws, and the catch in loadCaptionFile
	 * absorbs it.
	 */
	private static long parseTimestamp(String s) {
		long result = 0;

		result += Long.parseLong(s.split(":")[0].trim()) * 60 * 60 * 1000; // hour
		result += Long.parseLong(s.split(":")[1].trim()) * 60 * 1000; // minute
		result += Long.parseLong(s.split(":")[2].split(",")[0].trim()) * 1000; // second
		result += Long.parseLong(s.split(":")[2].split(",")[1].trim()); // milli-second

		return result;
	}

	/**
	 * Returns the text of the cue with the largest start time not after msec. For cues at 1000 'A'
	 * and 3500 '', position 2000 gives 'A' and 4000 gives ''. Because the search starts from the
	 * first cue, a position before every cue still returns the first cue's text.
	 */
	private String captionTextAt(int msec) {
		CaptionCue result = (CaptionCue) captionCues.get(0); // sets initial value to first cue because of a case there's no caption value.
		for (int i = 0; i < captionCues.size(); i++) {
			CaptionCue cue = (CaptionCue) captionCues.get(i);
			if (cue.timeMillis <= msec) {
				if (result == null || cue.timeMillis > result.timeMillis) {
					result = cue;
				}
			}
		}
		return result != null ? result.text : "";
	}

	private boolean isPaused() {
		return mediaPlayer != null && playState == PlayerState.PAUSED;
	}

	/**
	 * Lists the directory part of path among the app assets and compares file names exactly; an
	 * IOException counts as not found.
	 */
	private boolean assetExists(String path) {
		boolean exists = false;
		try {
			String filePath = MOMLMisc.getDirectory(path);
			String fileName = MOMLMisc.getFileName(path);
			String[] list = getResources().getAssets().list(filePath);
			for (int i = 0; i < list.length; i++) {
				if (list[i].equals(fileName)) {
					exists = true;
					break;
				}
			}
		} catch (IOException e) {

		}

		return exists;
	}

	private void fitVideoSurface() {

		// Does nothing unless playing. Until the position passes 10 ms, a VideoCompletionTask is
		// posted to run 50 ms later instead of resizing.
		if (isPlay()) {
			if (mediaPlayer.getCurrentPosition() > 10) { // after start playing...
				// scale to fit window size
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				videoSurface.setLayoutParams(params);
			} else {
				// wait...
				new Handler().postDelayed(new VideoCompletionTask(this), 50);
			}
		}

	}

	/* Media Android framework handlers */

	/**
	 * MediaPlayer.OnBufferingUpdateListener
	 */
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	/**
	 * MediaPlayer.OnCompletionListener
	 */

	public void onCompletion(MediaPlayer mp) {
		// a completed player starts again from the beginning, as from a pause
		playState = PlayerState.PAUSED;
		updateControlVisibility();
		releaseScreenOn();

		// The onComplete attribute holds a script action, which runs after the state and screen-on
		// updates.
		String attr = getAttrValue("onComplete");
		runAction(attr);
	}

	/**
	 * SurfaceHolder.Callback
	 */

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * SurfaceHolder.Callback
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		// Each new surface is bound to the player, since the previous one is gone after
		// surfaceDestroyed.
		surfaceReady = true;
		mediaPlayer.setDisplay(videoSurface.getHolder());

		// Resumes playback interrupted by surfaceDestroyed; a paused player is only seeked back
		// and stays PAUSED.
		if (playPending) {
			playPending = false;
			if (savedPosition != -1) {
				// A stopped MediaPlayer must be prepared again before seekTo or start are allowed.
				// Stopping and re-preparing therefore restores savedPosition before play() resumes
				// through startPlayback.
				mediaPlayer.stop();
				try {
					mediaPlayer.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mediaPlayer.seekTo(savedPosition);
			}
			play();

		} else if (isPaused() && savedPosition != -1) {
			mediaPlayer.seekTo(savedPosition);
		}
	}

	/**
	 * SurfaceHolder.Callback
	 */

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Captures where playback was so surfaceCreated can restore it; a playing player is paused
		// first and flagged to resume.
		if (isPlay()) {
			playPending = true;
			mediaPlayer.pause();
			savedPosition = mediaPlayer.getCurrentPosition();
		} else if (isPaused()) {
			// remembered so that surfaceCreated() can seek back to it
			savedPosition = mediaPlayer.getCurrentPosition();
		} else {
			savedPosition = -1;
		}
	}

	/**
	 * MediaPlayer.OnErrorListener
	 */

	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false means the MediaPlayer also calls onCompletion after the error, as its
		// listener contract specifies.
		getMomlContext().setError("video.error", "Video error", "code:" + what + "-" + extra);
		return false;
	}

	/**
	 * MediaPlayer.OnPreparedListener
	 */

	public void onPrepared(MediaPlayer mp) {
		mediaPrepared = true;
		if (videoSizeKnown) {
			onVideoReady();
		}

	}

	/* Moml object api's */

	/**
	 * MediaPlayer.OnVideoSizeChangedListener
	 */

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// A 0x0 report leaves videoSizeKnown unset, so playback keeps waiting for a real size.
		if (width != 0 && height != 0) {
			videoSizeKnown = true;
			if (mediaPrepared)
				onVideoReady();
		}

	}

	/**
	 * pauses playing. This method is currently used in scripts and in MOML framework.
	 */

	public void pause() {
		// Only a playing player is paused; control visibility is refreshed in every case.
		if (isPlay()) {
			mediaPlayer.pause();
			playState = PlayerState.PAUSED;
		}
		updateControlVisibility();
	}

	/**
	 * starts playing. if not prepared, it prepares automatically. This method is currently used in scripts and in MOML framework.
	 */
	public void play() {
		// Follows one of three paths. Without a surface, playback is deferred. An already prepared
		// player is restarted, after re-preparing if its state is STOPPED. Otherwise the full
		// setup runs, ending in a blocking prepare and PREPARED state; it does not call start
		// itself, which happens later through onVideoReady.
		String attrValue = getAttrValue("src");
		if (attrValue == null || attrValue.length() == 0)
			return;
		// the surface is not ready yet; play once it has been created
		if (!surfaceReady) {
			playPending = true;
			return;
		}

		if (mediaPrepared) {
			if (playState == PlayerState.STOPPED) {
				try {
					mediaPlayer.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			startPlayback();
			return;
		}

		if (MOMLMisc.isNotEmpty(attrValue)) {
			String fullPath = MOMLMisc.combinePath(uiElement.getRelativePath(), attrValue);
			fullPath = getMomlContext().getResFileManager().calculateResPath(fullPath);

			// A path beginning with embed:/ is an app asset opened through an AssetFileDescriptor.
			// Any other path is passed to setDataSource, with storage: paths converted to absolute
			// paths first.
			int filePrefixIndex = fullPath.indexOf("embed:/");

			try {
				mediaPlayer.reset();

				boolean isEmbedFile = (filePrefixIndex == 0);
				if (isEmbedFile) {
					String fileName = fullPath.substring("embed:/".length());
					AssetFileDescriptor afd = getMomlContext().getResourceManager().getResourceAssetFileDescriptor(fileName);
					if (afd != null) {
						mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					} else {
						// With no descriptor, assetExists decides between a format error and file
						// not found. No data source is set in that case, so the later prepare
						// fails and the catch also records video.play.
						if (assetExists(fileName)) {
							getMomlContext().setError("video.format", "invalid format", attrValue);
						} else {
							getMomlContext().setError("video.fileNotFound", "file not found", attrValue);
						}
					}
				} else {
					if (fullPath.startsWith("storage:")) {
						fullPath = getMomlContext().getResFileManager().convertStoragePathToAbolutePath(fullPath);
					}

					mediaPlayer.setDataSource(fullPath);
				}
				videoSurface.setVisibility(VISIBLE);
				mediaPlayer.setDisplay(videoSurface.getHolder());
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

				// Listeners
				mediaPlayer.setOnInfoListener(new VideoInfoListener());
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnVideoSizeChangedListener(this);
				mediaPlayer.setScreenOnWhilePlaying(true);

				// repeat attribute
				String attr = getAttrValue("repeat");
				// Looping is enabled only for the exact value "true"; the default "false" leaves
				// it off.
				if (attr != null && attr.equals("true")) {
					mediaPlayer.setLooping(true);
				}

				// Synchronous prepare blocks the calling thread until the source is ready.
				mediaPlayer.prepare();

				playState = PlayerState.PREPARED;

			} catch (Exception e) {
				e.printStackTrace();
				getMomlContext().setError("video.play", "video play error", attrValue);
			}
		}
	}

	/**
	 * Gets current video playback position. This method is currently used in scripts and in MOML framework.
	 * 
	 * @return Play position in msec
	 */
	public int getPlayPosition() {
		try {
			// Returns 0 when idle or prepared, or when the player throws.
			if (isPlay() || isPaused()) {
				return mediaPlayer.getCurrentPosition();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Sets video playback position ms. This method is currently used in scripts and in MOML framework.
	 * 
	 * @param position
	 *            Position(msec) to seek
	 */
	public void setPlayPosition(int position) {
		try {
			// Seeks in any state except IDLE, including PREPARED; errors are swallowed.
			if (mediaPlayer != null && playState != PlayerState.IDLE) {
				mediaPlayer.seekTo(position);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Returns total video play time. This method is currently used in scripts and in MOML framework.
	 * 
	 * @return Duration in msec
	 */
	public int playLength() {
		try {
			// PREPARED is included so scripts can read the duration before playback starts.
			if (isPlay() || isPaused() || playState == PlayerState.PREPARED) {
				return mediaPlayer.getDuration();
			}
		} catch (Exception e) {
			
		}

		return 0;
	}

	/**
	 * Inquires of caller whether this is playing or not. This method is currently used in scripts and in MOML framework.
	 * 
	 * @return status for playing.(true: playing now, false: otherwise).
	 */
	public boolean isPlay() {

		boolean flag = false;

		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying())
				flag = true;
		} catch (IllegalStateException e) {
			// on pause and stop, if any mediaPlayer access occurred,
			// it would throw this exception.
		}

		return flag;
	}

	/**
	 * Removes this element. This method is currently used in scripts and in MOML framework.
	 */
	public void remove() {
		// Stopping first resets screen-on, captions and controls; only then is the native player
		// released and the view removed.
		stop();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}

		super.remove();
	}

	/**
	 * Sets caption
	 * 
	 * @param caption
	 *            Location of the caption
	 */
	public void setCaptionSrc(String caption) {

		// Stores the new source and hands the follow-up work to a VideoStateTask on a new thread.
		setAttrValue("captionSrc", caption);
		new Thread(new VideoStateTask(this)).start();
	}

	/**
	 * Sets video controls visibility. This method is currently used in scripts and in MOML framework.
	 * 
	 * @param visibility
	 *            Visibility state
	 */
	public void setControls(String visibility) {
		setAttrValue("controls", visibility);
		updateControlVisibility();
	}

	/**
	 * rewinds caller to head part. This method is currently used in scripts and in MOML framework.
	 */
	public void rewind() {
		// If playing, it only seeks to 0. If never prepared, or after stop(), play() runs a full
		// setup. Otherwise the prepared player seeks to 0 and starts.
		if (isPlay()) {
			seekToStart();
		} else if (!mediaPrepared) {
			play();
		} else {
			seekToStart();
			startPlayback();
		}

	}

	// set default attribute value if an attribute does not have defined value.
	protected final String getDefaultAttrValue(String attr) {
		// Any other attribute has no default and returns null.
		if (attr.equals("caption")) {
			return defVal_caption;
		} else if (attr.equals("repeat")) {
			return defVal_repeat;
		} else if (attr.equals("controls")) {
			return defVal_controls;
		}
		return null;
	}

	// initialize in the init phase.
	protected final void onInitialUpdate() {
		// Builds the caption and control overlays after base initialisation. autoPlay runs last
		// because startPlayback uses captionView.
		super.onInitialUpdate();

		captionView = new TextView(getContext());
		captionView.setVisibility(INVISIBLE);
		captionView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		captionView.setTextColor(Color.WHITE);
		captionView.setTextSize(25);
		captionView.setShadowLayer(2, 0, 0, Color.BLACK);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		params.bottomMargin = 2;

		LinearLayout controlLayout = new LinearLayout(getContext());
		controlLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		controlLayout.setGravity(Gravity.CENTER);

		controlButton = new ImageView(getContext());
		controlButton.setLayoutParams(new FrameLayout.LayoutParams(100, 100));
		controlButton.setBackgroundColor(Color.BLUE);
		controlLayout.addView(controlButton);
		controlButton.setOnClickListener(new VideoPlayClickListener(this));
		// The three icons load asynchronously and arrive through updateImage, which matches them
		// by these names.
		controlImages = new VideoControlStates((byte) 0);

		imgCache.requestImage(getMomlContext(), "embed:/org_fenmevex_moml_framework/video/start.png", controlImages.start.name, 100, 100, "SHOW");
		imgCache.requestImage(getMomlContext(), "embed:/org_fenmevex_moml_framework/video/pause.png", controlImages.pause.name, 100, 100, "SHOW");
		imgCache.requestImage(getMomlContext(), "embed:/org_fenmevex_moml_framework/video/stop.png", controlImages.stop.name, 100, 100, "SHOW");

		// The caption view is added before the control layout, so the controls sit above the
		// captions in this FrameLayout.
		addView(captionView, params);

		addView(controlLayout);

		// A controls value of "none" hides the whole control layout at startup.
		if (MOMLMisc.isEqual(getAttrValue("controls"), "none")) {
			controlLayout.setVisibility(INVISIBLE);
		}

		setBackgroundColor(Color.BLACK);

		if (MOMLMisc.isTrue(getAttrValue("autoPlay"))) {
			play();
		}
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (changed) {
			int swidth = 5;
			int sheight = 10;

			// The caption size is the smaller of 5% of the width and 10% of the height, in pixels.
			// For example, 800x400 gives min(40, 40) = 40 px, and 1000x300 gives min(50, 30) = 30
			// px.
			int fsize = Math.min((right - left) * swidth / 100, (bottom - top) * sheight / 100);

			captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fsize);
		}
	}

	/**
	 * Sets attribute value
	 */
	protected void setMOMLAttribute() {

		// captionSrc and controls go through their setters, which starts the caption task and
		// refreshes the controls; the other attributes are only evaluated here.
		super.setMOMLAttribute();

		parseLayoutAttrScript("src");
		setCaptionSrc(parseLayoutAttrScript("captionSrc"));
		parseLayoutAttrScript("caption");
		parseLayoutAttrScript("autoPlay");
		setControls(parseLayoutAttrScript("controls"));
	}

	public void setPreVisibility(ControlView preParentView, int oldLeft, int oldTop, int oldZOrder) {
		super.setPreVisibility(preParentView, oldLeft, oldTop, oldZOrder);

		if (!isInitialUpdated)
			return;

	}

	/**
	 * stops playing. This method is currently used in scripts and in MOML framework.
	 */
	public void stop() {
		// Acts only when playing or paused. Clearing mediaPrepared and videoSizeKnown sends the
		// next play() through full setup, and playState returns to IDLE rather than STOPPED.
		if (isPlay() || isPaused()) {
			videoSizeKnown = false;
			mediaPrepared = false;
			mediaPlayer.stop();
			videoSurface.setVisibility(INVISIBLE);
			captionView.setVisibility(INVISIBLE);
			captionView.setText("");

			playState = PlayerState.IDLE;
			videoSurface.invalidate();
			updateControlVisibility();
			releaseScreenOn();
		}
	}

	@Override
	public void updateImage(String resPath, Drawable dw, String nonCacheFullPath) {
		super.updateImage(resPath, dw, nonCacheFullPath);

		// The cache key tells which of the three control icons has finished loading.
		if (resPath.equals(controlImages.start.name)) {
			controlImages.start.icon = dw;
		} else if (resPath.equals(controlImages.pause.name)) {
			controlImages.pause.icon = dw;
		} else if (resPath.equals(controlImages.stop.name)) {
			controlImages.stop.icon = dw;
		}

		updateControlImage();

	}

	private void updateControlImage() {
		// Only the start icon is ever applied, and only while IDLE or PAUSED.
		if (playState == PlayerState.IDLE || playState == PlayerState.PAUSED) {
			controlButton.setBackgroundDrawable(controlImages.start.icon);
		}
	}

	private void updateControlVisibility() {

		if (controlButton != null) {
			// Visibility changes only on transitions. The button is shown when it is hidden and
			// the state is IDLE or PAUSED, unless controls is "none". It is hidden when it is
			// visible and the state is PREPARED or STARTED; other combinations leave it unchanged.
			if (controlButton.getVisibility() == INVISIBLE && (playState == PlayerState.IDLE || playState == PlayerState.PAUSED)) {
				if (!MOMLMisc.isEqual(getAttrValue("controls"), "none")) {
					controlButton.setVisibility(VISIBLE);
					updateControlImage();
				}
			} else if (controlButton.getVisibility() == VISIBLE && (playState == PlayerState.PREPARED || playState == PlayerState.STARTED)) {
				controlButton.setVisibility(INVISIBLE);
			}
		}
	}

	/**
	 * These static accessors expose private state and helpers to code outside this class.
	 */
	public static MediaPlayer getMediaPlayer(MOMLUIVideo v) { return v.mediaPlayer; }
	public static String captionTextOf(MOMLUIVideo v, int msec) { return v.captionTextAt(msec); }
	public static TextView getCaptionView(MOMLUIVideo v) { return v.captionView; }
	public static PlayerState getPlayState(MOMLUIVideo v) { return v.playState; }
	public static void refreshVideoLayout(MOMLUIVideo v) { v.fitVideoSurface(); }
	public static void reloadCaptions(MOMLUIVideo v) { v.loadCaptionFile(); }
}
