/*
 * A character in the Arms minigame with two hands. The arrow keys move the active hand and space
 * swaps which hand is active. After each hand move the body is placed centred below the midpoint
 * of the hands. Rendering layers the sleeves first, then the inactive hand, legs and body, and the
 * active hand on top. The instance registers with the Arms instance on construction and
 * unregisters in destroy.
 */
package mini.arms.placeable;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import fenlanix.Sprite;

import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;

import mini.arms.Arms;
import mini.arms.Powered;
import mini.payment.Payment;

import owg.util.Calc;
import owg.util.editor2d.InstanceList;
import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;

public class Bogus extends Powered
{
	private final Sprite						body	= new Sprite("bogusBody", 0.525f,
																				0.81f);
	private final Sprite						arm		= new Sprite("bogusSleeve", 117f / 128f,
																				1f / 128f);
	private final Sprite						leg		= new Sprite("bogusLegnub");
	private final Sprite						hand	= new Sprite("bogusHand", Compass.SOUTH);
	
	private final Hand							left;
	private final Hand							right;
	private Hand										active;
	private Hand										inactive;
	
	public Bogus(final InstanceList list, final V2D pos,
			final RespondsTo powerType, final boolean initialPowered)
	{
		super(list, pos, powerType, initialPowered);
		Arms.instance().registerIndividual(this);
		
		// Hands start 16 units left and right of pos and 32 above it. The left hand's xscale of -1
		// mirrors its sprite.
		this.left = new Hand(new V2D(pos.x() - 16, pos.y() - 32), -1);
		this.right = new Hand(new V2D(pos.x() + 16, pos.y() - 32), 1);
		
		// With these starting hands the midpoint plus 32 gives pos back: for pos (100,200), hands
		// at (84,168) and (116,168) give (100,200).
		this.handChanged();
		
		this.active = right;
		this.inactive = this.left;
	}
	
	/**
	 * True when the last step moved the active hand; front() hides the arrow hint while it is
	 * true.
	 */
	private boolean	justUpdated	= false;
	
	// Keeps the body centred below the midpoint of both hands
	private void handChanged()
	{
		pos.set((left.p.x() + right.p.x()) / 2, (left.p.y() + right.p
				.y()) / 2 + 32);
	}
	
	@Override
	public void step()
	{
		if (active != null)
		{
			// The key direction is scaled by 3 and moves the active hand by that much per step;
			// update then refreshes the mask and the body position.
			this.justUpdated = active.update(Payment.unitVectorFromKeyInput(KeyEvent.VK_RIGHT,
					KeyEvent.VK_UP, KeyEvent.VK_LEFT, KeyEvent.VK_DOWN)
					.multiply(3d));
			
			// The swap comes after this step's move, so the newly active hand first moves on the
			// next step.
			if (Input.checkFrameKey(KeyEvent.VK_SPACE))
			{
				final Hand swap = this.active;
				this.active = this.inactive;
				this.inactive = swap;
			}
		}
	}
	
	@Override
	public void destroy()
	{
		Arms.instance().unregisterIndividual(this);
		super.destroy();
	}
	
	@Override
	public java.awt.geom.Rectangle2D.Double getMask()
	{
		return null;
	}
	
	@Override
	public void powered(final boolean initialize)
	{
		
	}
	
	@Override
	public void unpowered(final boolean initialize)
	{
		
	}
	
	@Override
	protected boolean renderWire()
	{
		return false;
	}
	
	@Override
	public boolean output2(final Powered other)
	{
		return false;
	}
	
	@Override
	public void render2()
	{
		// Sleeves are drawn first so both hands and the body cover their ends.
		left.back();
		right.back();
		
		this.inactive.front();
		
		final MatrixStack mv = BogusCore.egl.modelviewMatrix();
		
		mv.push();
		mv.translated(pos.x(), pos.y(), 0);
		mv.scalef(0.8f, 0.8f, 1);
		// The leg angles follow sixtystage/30·π, so 60 counts make one full swing. The body flips
		// horizontally for the second half of that cycle.
		leg.render(0, 12, 19, 1f, 1f, Calc.fastSin(Arms.instance()
				.sixtystage / 30f * (float) Math.PI));
		leg.render(0, -12, 17, 1f, 1f, Calc.fastCos(Arms.instance().sixtystage
				/ 30f * (float) Math.PI));
		body.render(0, 0, 0, Arms.instance().sixtystage < 30 ? 1 : -1, 1f, 0);
		mv.pop();
		
		this.active.front();
	}
	
	private class Hand
	{
		V2D														p;
		final float										xscale;
		
		java.awt.geom.Rectangle2D.Double	mask;
		
		/**
		 * Each hand's mask is a 16 by 16 square centred on p and rebuilt whenever the hand moves.
		 */
		private final static double						HAND_MASK_SIZE	= 16;
		
		public Hand(final V2D pos, final float xscale)
		{
			this.p = pos;
			this.xscale = xscale;
			generateMask();
		}
		
		boolean update(final V2D offset)
		{
			if (!offset.isZero())
			{
				p.add(offset);
				generateMask();
				handChanged();
				return true;
			}
			else
				return false;
		}
		
		private void generateMask()
		{
			this.mask = new Rectangle2D.Double(p.x() - HAND_MASK_SIZE / 2,
					p.y() - HAND_MASK_SIZE / 2, HAND_MASK_SIZE, HAND_MASK_SIZE);
		}
		
		void back()
		{
			// The sleeve is stretched from the hand towards the body by scaling it with the
			// offset. A hand 16 left of and 32 above pos gives an offset of (-16,-32), so the
			// scales are about -0.137 and 0.252.
			final V2D offset = p.clone().sub(pos);
			arm.render(0, p.x(), p.y(), (float) offset.x() / 117F,
					-(float) offset.y() / 127F, 0);
		}
		
		void front()
		{
			// The active hand is drawn larger, at 0.75 against 0.5, and xscale keeps the left hand
			// mirrored.
			final float scale = Bogus.this.active == this ? 0.75f : 0.5f;
			hand.render(0, p.x(), p.y(), scale * xscale, scale, 0);
			
			// While the active hand is idle, an arrow rotated by -π/2 bobs 3 units up and down, 20
			// units above it.
			if (Bogus.this.active == this && !Bogus.this.justUpdated)
				Arms.instance(Arms.class).arrow.render(
						0,
						p.x(),
						p.y() - 20 + Calc.fastSin(Arms.instance().sixtystage / 30f * (float) Math.PI)
								* 3, 0.4f, 0.4f, -(float) Math.PI / 2f);
		}
	}
}
