/*
 * Draws a modal yes/no dialog over a blur overlay, fades it in over about one second, and fades it
 * out after a button is pressed before calling show() or hide() on the Pausable listener.
 * handleTouch records which button was hit and plays a click. render, called each frame, advances
 * the In, Active, Out state machine from the frame delta time and draws everything with the batch
 * tint it computes.
 */
package com.galravo.fruitsplash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galravo.fruitsplash.BoardController.Pausable;

public class SettingsPopup
{
    private double elapsed;
    private double duration;
    private ScreenManager game;
    private TextureAtlas atlas;
    private TextureRegion blurRegion;
    private TextureRegion rateDialogRegion;
	private Sound clickSound;
	private boolean effectsEnabled;
    
    private ScoreLabel yesButton;
    private ScoreLabel noButton;
    private ScoreLabel pressedButton;
    private GridCell dialogPosition;
    
    public enum TransitionState
    {
        In, Active, Out
    };
    
    private TransitionState state = TransitionState.In;
    private Preferences settings;
    Pausable listener;

    public SettingsPopup(ScreenManager game, Pausable listener)
    {
        this.listener = listener;
        // duration is in seconds, since elapsed accumulates Gdx.graphics.getDeltaTime().
        elapsed = 0; duration = 1;
        this.game = game;
		AssetManager assets = this.game.getAssets();
		atlas = assets.get("all.pak", TextureAtlas.class);
        blurRegion = atlas.findRegion("blur");
        rateDialogRegion = atlas.findRegion("rate_dialog");
        // column serves as x and row as y, so the yes button sits at (190, 413) and the no button
        // at (330, 413).
        dialogPosition = new GridCell(95, 100);    
        clickSound = assets.get("sounds/click.ogg", Sound.class);
		
        AtlasRegion yesRegion = atlas.findRegion("btn_yes");
        yesButton = new ScoreLabel(this.game, dialogPosition.column + 95, dialogPosition.row + 313, 0);
        yesButton.setSprite(yesRegion);
        
        AtlasRegion noRegion = atlas.findRegion("btn_no");
        noButton = new ScoreLabel(this.game, dialogPosition.column + 235, dialogPosition.row + 313, 0);
        noButton.setSprite(noRegion);
        
        pressedButton = null;
		
		settings = Gdx.app.getPreferences("Settings");
		// The sound-effect preference is read once here, so later changes to it don't affect this
		// popup.
		effectsEnabled = settings.getBoolean("Effect", true);
        state = TransitionState.In;
    }

    public void render()
    {
        SpriteBatch batch = game.getBatch();
        // This is drawn before this frame's tint is chosen, so the overlay isn't faded with the
        // dialog.
        batch.draw(blurRegion, -20, -20, 690, 1010);

        if (state == TransitionState.In)
        {
            elapsed += Gdx.graphics.getDeltaTime();
            if (elapsed > duration)
            {
                elapsed = 0;
                state = TransitionState.Active;
            }
            else
            {
                // Alpha rises from 0 as elapsed approaches duration, and the dialog and buttons
                // below are drawn with this tint.
                batch.setColor(1, 1, 1, (float) Easing.linear(elapsed, 0, 1, duration));
            }
        }
        else if (state == TransitionState.Out)
        {
            elapsed += Gdx.graphics.getDeltaTime();
            if (elapsed > duration)
            {
                // An identity comparison picks the callback: yes calls listener.show() and no
                // calls listener.hide().
                if (pressedButton == yesButton)
                {
                    listener.show();
                }
                else if (pressedButton == noButton)
                {
                    listener.hide();
                }
                pressedButton = null;
            }
            else
            {
                batch.setColor(1, 1, 1, (float) Easing.linear(elapsed, 1, -1, duration));
            }
        }

        batch.draw(rateDialogRegion, dialogPosition.column, dialogPosition.row);

        yesButton.draw();
        noButton.draw();

        if (pressedButton != null)
        {
            // The fade-out starts only once the pressed button reports isIdle(), and the state
            // check keeps it from restarting every frame.
            if (pressedButton.isIdle() && state != TransitionState.Out)
            {
                // The timer is reset so the fade-out is measured from zero.
                elapsed = 0;
                state = TransitionState.Out;
            }
        }    

        // Restoring opaque white keeps later batch draws from being left tinted.
        batch.setColor(new Color(1, 1, 1, 1));
    }

    public void handleTouch(int x, int y)
    {
        // Yes is tested first, so a point inside both buttons goes to yes; a miss returns with no
        // sound and no change.
        if (yesButton.hitTest(x, y))
        {
            pressedButton = yesButton;
        }
        else if (noButton.hitTest(x, y))
        {
            pressedButton = noButton;
        }
        else
        {
            return;
        }

        if (pressedButton != null)
        {
			if (effectsEnabled) clickSound.play();    
        }
    }
}
