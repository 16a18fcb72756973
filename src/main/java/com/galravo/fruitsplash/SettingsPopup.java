package com.galravo.fruitsplash;

import b.a.a.f_2;
import com.galravo.fruitsplash.BoardController.Pausable;

/**
 * Modal yes/no dialog. It fades in, waits for a button press, fades out, and only then reports the
 * choice to listener.
 */
public class SettingsPopup
{
    private double elapsed;
    private double duration;
    private ScreenManager game;
    private com.badlogic.gdx.graphics.g2d.n atlas;
    private com.badlogic.gdx.graphics.g2d.o blurRegion;
    private com.badlogic.gdx.graphics.g2d.o rateDialogRegion;
	private b.a.a.b.b_2 clickSound;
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
    private b.a.a.l settings;
    Pausable listener;

    public SettingsPopup(ScreenManager game, Pausable listener)
    {
        this.listener = listener;
        elapsed = 0; duration = 1;
        this.game = game;
		b.a.a.a.e assets = this.game.getAssets();
		atlas = assets.a("all.pak", com.badlogic.gdx.graphics.g2d.n.class);
        blurRegion = atlas.c("blur");
        rateDialogRegion = atlas.c("rate_dialog");
        // Both buttons are placed relative to this origin, so moving the dialog moves them too.
        // Yes lands at (190, 413) and no at (330, 413).
        dialogPosition = new GridCell(95, 100);    
        clickSound = assets.a("sounds/click.ogg", b.a.a.b.b_2.class);
		
        com.badlogic.gdx.graphics.g2d.n.a_2 yesRegion = atlas.c("btn_yes");
        yesButton = new ScoreLabel(this.game, dialogPosition.column + 95, dialogPosition.row + 313, 0);
        yesButton.setSprite(yesRegion);
        
        com.badlogic.gdx.graphics.g2d.n.a_2 noRegion = atlas.c("btn_no");
        noButton = new ScoreLabel(this.game, dialogPosition.column + 235, dialogPosition.row + 313, 0);
        noButton.setSprite(noRegion);
        
        pressedButton = null;
		
		settings = f_2.a.a("Settings");
		// This is read once, at construction. Changing the setting while the popup is open does
		// not affect the click sound.
		effectsEnabled = settings.getBoolean("Effect", true);
        state = TransitionState.In;
    }

    public void render()
    {
        com.badlogic.gdx.graphics.g2d.l batch = game.getBatch();
        batch.a(blurRegion, -20, -20, 690, 1010);

        if (state == TransitionState.In)
        {
            elapsed += f_2.b.b();
            if (elapsed > duration)
            {
                elapsed = 0;
                state = TransitionState.Active;
            }
            else
            {
                batch.a(1, 1, 1, (float) Easing.linear(elapsed, 0, 1, duration));
            }
        }
        else if (state == TransitionState.Out)
        {
            elapsed += f_2.b.b();
            if (elapsed > duration)
            {
                // The choice is delivered only after the fade-out time has passed, not at the
                // moment of the touch.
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
                // This is the fade-in call with start 1 and change -1, so it runs in the opposite
                // direction.
                batch.a(1, 1, 1, (float) Easing.linear(elapsed, 1, -1, duration));
            }
        }

        batch.a(rateDialogRegion, dialogPosition.column, dialogPosition.row);

        yesButton.draw();
        noButton.draw();

        if (pressedButton != null)
        {
            // The state check keeps the fade-out from restarting on every frame while it runs.
            if (pressedButton.isIdle() && state != TransitionState.Out)
            {
                // The timer is reset so the fade-out is measured from zero.
                elapsed = 0;
                state = TransitionState.Out;
            }
        }    

        batch.a(new b.a.a.d.b_2(1, 1, 1, 1));
    }

    public void handleTouch(int x, int y)
    {
        // Yes is tested first, so a point inside both buttons picks yes. A later touch replaces an
        // earlier choice.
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
			if (effectsEnabled) clickSound.a();    
        }
    }
}
