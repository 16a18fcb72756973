/*
 * The Android activity that hosts the game and serves as its BoardController. onCreate counts
 * launches in the "Settings" preferences, builds a full-screen layout around the libGDX game view,
 * and then starts ads, GameHelper, a level-update thread, the main-thread handler, play services
 * and the exit dialog. The game's callbacks take one of three paths. Some post UI work such as
 * toasts, exit handling and wall ads to mainHandler. Score submissions start a new thread each
 * time. The rest return at once. mainHandler, gameHelper and exitDialog are set only in onCreate,
 * so every callback that uses them relies on onCreate having run.
 */
package com.galravo.fruitsplash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.galravo.util.AdsManager;
import com.galravo.util.GameHelper;
import com.galravo.util.Helper;
import com.galravo.util.InternalPrDialog;
import com.galravo.util.MyGamePlayServices;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public class PikachuActivity extends AndroidApplication implements BoardController  {

	private static Boolean initialized = true;
	/**
	 * Built in onCreate on the main thread, so tasks posted from game-thread callbacks run on the
	 * UI thread.
	 */
	private Handler mainHandler;
	GameHelper gameHelper;
	private final int modeOn = 1;
	private final int modeOff = 0;
	
	private final String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";

	
	private final String teamName = "ExampleStudio";
	private final int signInRequestCode = 5000;
	private final int otherRequestCode = 5001;
	private final String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	
	/**
	 * Set in onCreate to false on the first launch and to true on every later one.
	 */
	private boolean fromLoadingScreen = true;
	
	final void showExitDialog() {
		// exitDialog is created at the end of onCreate.
		exitDialog.ShowDialogConfirmExit();
	}
	
	
	@Override
	public void shareGame() {
		// Posted so the toast task runs on the UI thread rather than on the caller's thread.
		mainHandler.post(new NetworkCheckToastTask(this));
	}
	
	@Override
	public boolean login(final BoardController.Tag tag){
		// The tag is stored for later use. This method always returns true.
		pendingRequest = tag;
		return true;
	}
	private Tag pendingRequest;
	
	@Override
	public void sync(Tag tag) {
		if (!GameHelper.isHaveNetwork(PikachuActivity.this)){
		}
		return;
	}
	
	@Override
	public void confirmExit(){
		// The exit action runs on the UI thread through mainHandler.
		mainHandler.post(new ActivityActionTask(this));
	}
	
	@Override
	public void rateApp() {
		Helper.gotoApp(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenManager.platform = ScreenManager.Platform.Android;
		
		//	read saved preferences and update
		SharedPreferences prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE); 
		Editor editor = prefs.edit();
		// Written only while the stored value is 0 or missing, so later launches keep the first
		// timestamp.
		if (prefs.getLong("date_firstlaunch", 0)==0) editor.putLong("date_firstlaunch", System.currentTimeMillis());
		// nbCount is the count before this launch, and the stored value becomes nbCount + 1.
		int nbCount = prefs.getInt("launch_count", 0);
		editor.putInt("launch_count", nbCount + 1);
		editor.putBoolean("IsFromLoadingScreen", true);
		// commit writes the changes synchronously before the layout is built.
		editor.commit();
		
		// For example, on the first launch nbCount is 0 and the flag becomes false; on the second
		// launch it is 1 and the flag becomes true.
		if (nbCount >= 1)
			fromLoadingScreen = true;
		else
			fromLoadingScreen = false;
		
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useAccelerometer = false;
		cfg.useCompass = false;
		// The wakelock keeps the screen on during play, while the accelerometer and compass are
		// turned off.
		cfg.useWakelock = true;
		
		RelativeLayout layout = new RelativeLayout(this);
		// Window features must be requested before setContentView is called further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        
        ScreenManager game = new ScreenManager(this);
        
        // initializeForView returns the game view instead of setting it as the content, so it can
        // sit inside the RelativeLayout that is also handed to AdsManager.init.
        View gameView = initializeForView(game, cfg);
        layout.addView(gameView);

		setContentView(layout);
		AdsManager.getInstance().init(this,  layout,  true);
		gameHelper = new GameHelper(this);
		// Level updates are read on a separate thread so onCreate does not block on them.
		new Thread(new UpdateLevelTask(this)).start();
		
		mainHandler = new Handler();
		MyGamePlayServices.getInstance().init(this);

		exitDialog = new InternalPrDialog(this);
	}
	
	@Override
	public void onDestroy() {
		//Destroy ads
		AdsManager.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		//Pause ads
		AdsManager.getInstance().onPause();
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		// Ads resume before the superclass resumes the game.
		AdsManager.getInstance().onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
		
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void applyEffect(final BoardController.Handle handle) {
		if (!GameHelper.isHaveNetwork(PikachuActivity.this)){
		
		}
	}
	
	@Override
	public void tick(){
	}
	
	@Override
	public void clear(){

	}
	
	@Override
	public void shareScore(int score, int kind, int level, int stars){
		// The score arguments are not used; only a toast task is posted to the UI thread.
		mainHandler.post(new NetworkToastTask(this));
	}
	
	@Override
	public boolean isLoggedIn()
	{
		// Always false, whatever login has stored.
		return false;
	}
	
	@Override
	public void spawnFruit(int row, int col, boolean h, int style, BoardController.Handle handle)
	{

	}
	
	@Override
	public void finishGame(){

	}
	
	@Override
	public void submitFail(int level, int tries){
		// A new thread is started for each call, so submissions do not block the caller.
		new Thread(new SubmitFailTask(this, level, tries)).start();
	}
	
	@Override
	public void setScore(int regions){

	}
	
	@Override
	public void start2(){

	}
	
	@Override
	public void showSmartWall(int wallType){
		// Posted to the UI thread with the wall type that was passed in.
		mainHandler.post(new SmartWallAdTask(this, wallType));
	}
	
	@Override
	public void setPaused(boolean pause){
	}
	
	@Override
	public void submitWin(int level, int score, int moves, int time) {
		// As with submitFail, each call gets its own thread.
		new Thread(new SubmitWinTask(this, level, score, moves, time)).start();
		return;
	}
	
	@Override
	public String readUpdateLevel(int levelNumber){
		// gameHelper is set in onCreate, so this is valid only after creation.
		return gameHelper.readUpdateLevel(this, levelNumber);
	}
	private InternalPrDialog exitDialog;
	private boolean dialogShown = false;
}
