package com.galravo.fruitsplash;

class RatePromptListener implements BoardController.Pausable {

	final LevelCompleteScreen scene;
	
	RatePromptListener(LevelCompleteScreen scene) {
		this.scene = scene;
	}

	/**
	 * Both callbacks return the scene to ShowScores and drop the dialog. This one also stores
	 * dontshowagain and flushes before calling rateApp().
	 */
	@Override
	public void show() {
		scene.state = LevelCompleteScreen.State.ShowScores;
		scene.rateDialog = null;
		scene.prefs.putBoolean("dontshowagain", true);
		scene.prefs.flush();
		scene.game.rateApp();
	}

	@Override
	public void hide() {
		// Resets the first-launch time to now, which onCreate otherwise writes only once.
		scene.prefs.putLong("date_firstlaunch", System.currentTimeMillis());
		scene.prefs.flush();
		scene.state = LevelCompleteScreen.State.ShowScores;
		scene.rateDialog = null;
	}
}
