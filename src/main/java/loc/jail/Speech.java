/*
 * A speech bubble placed in the map, shown only while Bogus is within 70 units of it horizontally.
 * Each time it appears, it plays its sound if a clip by that name exists. The text, sound and
 * textScale properties are set per bubble. The text is drawn with Jail's comicSans renderer, with
 * each # starting a new line.
 */
package loc.jail;

import audio.Audio;

import bogus.core.BogusCore;

import fenlanix.HMinigame;
import fenlanix.Sound;
import fenlanix.Sprite;

import mini.owg.MinEntity;

import owg.util.data.property.Property;
import owg.util.editor2d.entity.Rotateable2D;
import owg.util.editor2d.entity.Scaleable2D;
import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.euclidian.V2F;
import owg.util.opengl.ColorF;

public class Speech extends MinEntity implements Scaleable2D, Rotateable2D
{
    private float angle;
    private V2F scale;
    public final Property<String> sound = new Property<>(String.class, "");
    public final Property<String> text = new Property<>(String.class, "");
    /**
     * The validator returns the new value unchanged, so any V2F is accepted.
     */
    public final Property<V2F> textScale = new Property<>((param, oldValue, newValue) -> newValue, new V2F(1, 1));
    private final Sprite bubble = new Sprite("speechBubble");
    private final Sprite tail = new Sprite("speechBubbleTail", Compass.EAST);
    
    public Speech(V2D pos)
    {
        super(HMinigame.me.list, pos);
        scale = new V2F(1, 1);
    }

    @Override public void step()
    {
        if(Math.abs(pos.x() - Jail.me.bogus.getX()) < 70)
        {
            // Only the hidden-to-visible change plays the sound, so it sounds once per approach
            // rather than every step.
            if(!isVisible())
            {
                setVisible(true);
                if(Audio.exists(sound.get()))
                    Sound.playPitched(sound.get());
            }
        }
        else
            setVisible(false);
    }

    @Override public void render()
    {
        MatrixStack mv = BogusCore.egl.modelviewMatrix();
        BogusCore.egl.setColor(ColorF.WHITE);
        mv.push();
        mv.translated(pos.x(), pos.y(), 0);
        // The tail is drawn before and after the bubble, with first argument 0 and then 1; only
        // the tail takes the editable angle.
        tail.render(0, 0, 0, scale.x(), scale.y(), angle);
        bubble.render(0, 0, 0, scale.x(), scale.y(), 0);
        tail.render(1.0d, 0.000d, 0.000d, scale.x(), scale.y(), angle);
        mv.push();
        V2F tScale = textScale.get();
        // Text scale multiplies the entity scale; for example, textScale 0.5 with scale 2 draws
        // the text at size 1.
        mv.scalef(tScale.x() * scale.x(), tScale.y() * scale.y(), 1);
        // "Hi#there" renders as two centred lines.
        Jail.me.comicSans.render(BogusCore.egl, text.get().split("#"), 0.0f, 0.0f, Compass.CENTER);
        mv.pop();
        mv.pop();
    }

    @Override public float getAngle()
    {
        return angle;
    }

    @Override public void setAngle(float newAngle, boolean tentative)
    {
        angle = newAngle;
    }

    @Override public void setScale(float newXScale, float newYScale, boolean tentative)
    {
        scale = new V2F(newXScale, newYScale);
    }

    @Override public float getXScale()
    {
        return scale.x();
    }

    @Override public float getYScale()
    {
        return scale.y();
    } 
}
