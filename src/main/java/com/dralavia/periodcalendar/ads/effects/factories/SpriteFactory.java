// Makes the sprites of a shine effect for the given bounds.
package com.dralavia.periodcalendar.ads.effects.factories;

import android.graphics.Rect;

import com.dralavia.periodcalendar.ads.effects.sprites.Sprite;

public interface SpriteFactory {
    Sprite[] createSprites(Rect bounds);
}
