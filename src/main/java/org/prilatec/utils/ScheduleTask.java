package org.prilatec.utils;

import org.prilatec.net.SFSConnection;
import org.prilatec.scene.Game;
import org.prilatec.scene.popup.FinishPopup;
import org.prilatec.scene.sprite.ImageLoader;

import ths.study.ths_demo.MainActivity;

/**
 * Background timers of the online game: the one-second tick, the delayed finish popup and the
 * invite that waits for a new room.
 */
public class ScheduleTask {
	/** How long the winning cells show before the finish popup covers them. */
	private static final int FINISH_POPUP_DELAY = 2000;
	/** How long an invite waits for the room that createRoom asked for. */
	private static final int INVITE_WAIT = 10000;
	private static final int INVITE_POLL = 100;

	/**
	 * Every SLEEP_TIME ms: starts queued avatar downloads and attaches the loaded ones, and counts
	 * the game's pre-match countdown down. Game is reached on the update thread, so it is built
	 * there (like every other scene change) and never from this thread.
	 */
	public static void runThreadOntick() {
		Thread tick = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(CaroConstants.SLEEP_TIME);
					} catch (InterruptedException e) {
						return;
					}
					ImageLoader.ontick();
					MainActivity.getInstance().runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							Game.getInstance().ontick();
						}
					});
				}
			}
		}, "ontick");
		tick.setDaemon(true);
		tick.start();
	}

	/**
	 * Shows the popup on the update thread. A normal finish (five in a row) waits a moment first,
	 * so the winning cells are seen before the popup covers the board.
	 */
	public static void showFinishPopup(final FinishPopup popup, final boolean normalFinish) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (normalFinish) {
					try {
						Thread.sleep(FINISH_POPUP_DELAY);
					} catch (InterruptedException e) {
					}
				}
				MainActivity.getInstance().runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						popup.show();
					}
				});
			}
		}).start();
	}

	/**
	 * Waits until the room that createRoom asked for has been joined (the current room is no
	 * longer the lobby), then sends the invite from there. Gives up if no room is joined within
	 * INVITE_WAIT ms.
	 */
	public static void sendInviteTask(final int userId, final int databaseId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int waited = 0; waited < INVITE_WAIT; waited += INVITE_POLL) {
					String roomName = SFSConnection.getInstance().getCurrentRoomName();
					if (roomName != null && !roomName.equals(CaroConstants.LOBBY)) {
						MainActivity.getInstance().runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								SFSConnection.getInstance().sendInvite(userId, databaseId);
							}
						});
						return;
					}
					try {
						Thread.sleep(INVITE_POLL);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}).start();
	}
}
