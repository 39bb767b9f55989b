/*
 * Manages script sound playback through a list of MOMLMediaPlayer instances, each addressed by the
 * integer its getID returns. createSound resolves a sound name against the calling element's path
 * and the resource manager. It then either reuses a player already bound to that path, when
 * shareResource is set, or creates and registers a new one, and returns the player's ID. The play,
 * stop, pause, loop, setEndFunc and isPlay methods look a player up by ID and forward to it;
 * unknown IDs are ignored. onActivate pauses or resumes started players, and onDestroyObject stops
 * and drops every player.
 */
package org.fenmevex.moml.framework.pub.object;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLSound extends EventDispatcher {

	public static final String OBJ_NAME = "sound";

	public static final String CLASS_NAME = MOMLSound.class.getName();
	
	public static ObjectApiInfo objApiInfo;
	private ArrayList players = null;
	public String m = "2";

	/**
	 * Linear scan for the first player whose path equals soundPath exactly; returns that player's
	 * ID, or -1 when none matches, which createSound's soundId > 0 test treats as absent.
	 */
	private int findPlayerId(String soundPath) {
		int rv = -1;
		int nPlayer = players.size();
		for(int i=0; i<nPlayer; i++) {
			MOMLMediaPlayer mockPlayer = (MOMLMediaPlayer) players.get(i);
			String url = mockPlayer.getPath();
			if(url.equals(soundPath)) {
				rv = mockPlayer.getID();
				break;
			}
		}
		return rv;
	}

	public MOMLSound(MOMLContext context) {
		super(context);
		initPlayers();
	}

	private void initPlayers() {
		players = new ArrayList();
	}

	private boolean hasPlayer(int playerID) {
		boolean rv = false;
		for(int i=0; i < players.size(); i++) {
			MOMLMediaPlayer mockPlayer = (MOMLMediaPlayer) players.get(i);
			if(mockPlayer.getID() == playerID){
				rv = true;
				break;
			}
		}
		return rv;
	}

	private MOMLMediaPlayer findPlayer(int playerID) {
		for(int i=0; i < players.size(); i++) {
			MOMLMediaPlayer mockPlayer = (MOMLMediaPlayer) players.get(i);
			if(mockPlayer.getID() == playerID){
				return mockPlayer;
			} 
		}
		return null;
	}


	/**
	 * Built once and cached in the static objApiInfo; play is registered twice, with 3 and 1
	 * arguments, matching the two Java overloads.
	 */
	public static ObjectApiInfo getObjectApiInfo() {
		if(objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, "1.1.2", "1.0.4", "", MOMLSound.class.getSuperclass());
			objApiInfo.registerMethod("createSound", null, true, 3, "1.0.4", "1.0.4", "");
			objApiInfo.registerMethod("play", null, true, 3, "1.0.4", "1.0.4", "");
			objApiInfo.registerMethod("play", null, 1, "1.0.4", "1.0.4", "");
			objApiInfo.registerMethod("isPlay", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("stop", null, 1, "1.0.4", "1.0.4", "");
			objApiInfo.registerMethod("pause", null, 1, "1.0.4", "1.0.4", "");
			objApiInfo.registerMethod("loop", null, 2, "1.0.4", "1.0.4", "");
			objApiInfo.registerMethod("stopAll", null, 0, "1.0.4", "1.0.4", "");
		}
		return objApiInfo;
	}
	
	@Override
	public String getName() {
		// Object Name
		return OBJ_NAME;
	}

	/**
	 * Options are read from the moml string, so an option that is not present counts as false.
	 * Returns the player ID, or -1 when the new player rejects the path; in that case nothing is
	 * added to players.
	 */
	public int createSound(CallContext context, String soundName, String moml, String event) {
		
		boolean autoPlay = false;
		boolean loop = false;
		boolean shareResource = false;
		
		// option process	
		autoPlay = MOMLMisc.hasBooleanTrueParam(moml, "autoPlay");
		loop = MOMLMisc.hasBooleanTrueParam(moml, "loop");
		shareResource = MOMLMisc.hasBooleanTrueParam(moml, "shareResource");
		
		String relPath = MOMLMisc.resolveUrl(context.getParent().uiElement.getRelativePath(), soundName);
		String path = getMomlContext().getResFileManager().calculateResPath(relPath);
		int soundId = findPlayerId(path);
		// Without shareResource, a second player is created even for a path that is already in
		// use.
		if(soundId > 0 && shareResource){
			// reuse the existing player for the same resource
			if(autoPlay) {
				play(context, soundId, loop, event);
			} else {
				// When it is not autoplaying, the shared player still takes the new loop flag and
				// end event.
				loop(soundId, loop);
				setEndFunc(context, soundId, event);
			}
		} else {
			MOMLMediaPlayer player = new MOMLMediaPlayer(getMomlContext());
			
			if(player.setPath(path)){
				player.setEndFunc(context, event);
				player.loop(loop);
				
				// Only players whose path was accepted are kept, so ID lookups never see a failed
				// one.
				players.add(player);
				
				if(autoPlay) {
					play(context, player.getID(), loop, event);
				}
				soundId = player.getID();
			} else {
				soundId = -1;
			}
		}
		return soundId;
	}

	public void setEndFunc(CallContext context, int playerID, String event) {
		MOMLMediaPlayer mockPlayer = findPlayer(playerID);
		if(mockPlayer != null) {
			mockPlayer.setEndFunc(context, event);
		}
	}

	public void play(CallContext context, int playerID, boolean loop, String event) {
		if(hasPlayer(playerID)) {
			MOMLMediaPlayer mockPlayer = findPlayer(playerID);
			mockPlayer.setEndFunc(context, event);
			mockPlayer.loop(loop);
			mockPlayer.startPlay();
		}
	}

	public void play(int playerID) {
		if(hasPlayer(playerID)) {
			MOMLMediaPlayer mockPlayer = findPlayer(playerID);
			mockPlayer.startPlay();
		}
	}

	public void stop(int playerID) {
		MOMLMediaPlayer mockPlayer = findPlayer(playerID);
		if(mockPlayer != null) {
			mockPlayer.stop();
		}
	}

	public void pause(int playerID) {
		MOMLMediaPlayer mockPlayer = findPlayer(playerID);
		if(mockPlayer != null) {
			mockPlayer.pause();
		}
	}
	
	public void loop(int playerID, boolean loop) {
		MOMLMediaPlayer mockPlayer = findPlayer(playerID);
		if(mockPlayer != null) {
			mockPlayer.loop(loop);
		}
	}

	public void stopAll() {
		for(int i=0; i<players.size(); i++) {
			MOMLMediaPlayer player = (MOMLMediaPlayer) players.get(i);
			if(player != null) {
				player.stop();
			}
		}
	}

	/**
	 * Returns the text "true" or "false" rather than a boolean; an unknown ID gives "false".
	 */
	public String isPlay(int playerID) {
		if(hasPlayer(playerID)){
			MOMLMediaPlayer mockPlayer = findPlayer(playerID);
			if(mockPlayer.isPlay()) {
				return "true";
			}
		}
		return "false";
	}
	

	/**
	 * Both branches go back through play(int) and pause(int), which look the player up again by
	 * its ID.
	 */
	public void onActivate(boolean isActive) {
		int size = players.size();
		for(int i=0; i<size; i++){
			MOMLMediaPlayer player = (MOMLMediaPlayer) players.get(i);
			// status 0: player has not been started yet
			if(player.getPlayStatus() != 0) {
				if(isActive) {
					play(player.getID());
				} else {
					pause(player.getID());
				}
			}
		}
	}

	@Override
	public void onDestroyObject() {
		int size = players.size();
		for(int i=0; i<size; i++){
			// Always takes index 0: each remove shifts the rest down, and size was read before the
			// loop, so exactly the original number of players is stopped and removed.
			MOMLMediaPlayer player = (MOMLMediaPlayer) players.get(0);
			player.stop();
			players.remove(player);
			
		}
		super.onDestroyObject();
	}
}
