/*
 * Holds a pet's stats and puts temporary looks on top of its character. Each setter stores a
 * washable color or outline and calls updateCharacter, which writes the washable value into the
 * character, or the saved skin value when none is set. The skin is captured the first time a given
 * character instance is updated. Ancestor couples are recorded, and a child is bred by picking
 * each trait at random from them.
 */
package mini.pet;

import owg.util.Calc;

public class Status
{
	/**
	 * Marks a washable color as unset, so a real color index of -1 cannot be stored as a washable
	 * override.
	 */
	static final byte NO_COLOR = -1;
	
	public byte hunger;
	public byte happiness;
	public Character character;
	public int age;
	public boolean dirty;
	
	private Pet.Outline homeOutline = Pet.Outline.NORMAL, skinOutline;
	
	private Pet.Outline washableOutline = null;
	private byte skinPrimaryColor, skinSecondaryColor,
			washablePrimaryColor = NO_COLOR, washableSecondaryColor = NO_COLOR;
	
	public Couple[] ancestors;
	
	private Character skinOf;
	
	public void dirty()
	{
		dirty = true;
		updateCharacter();
	}
	
	public void setWashableOutline(Pet.Outline outline)
	{
		this.washableOutline = outline;
		updateCharacter();
	}
	public void setPrimaryWashable(byte primary)
	{
		this.washablePrimaryColor = primary;
		updateCharacter();
	}
	public void setSecondaryWashable(byte secondary)
	{
		this.washableSecondaryColor = secondary;
		updateCharacter();
	}
	
	public void wash()
	{
		this.washableOutline = null;
		this.washablePrimaryColor = this.washableSecondaryColor = NO_COLOR;
		updateCharacter();
	}
	
	/**
	 * Grows the array by one per call; ancestors must already be non-null.
	 */
	public void addAncestors(Character left, Character right)
	{
		Couple[] temp = new Couple[ancestors.length + 1];
		System.arraycopy(ancestors, 0, temp, 0, ancestors.length);
		temp[ancestors.length] = new Couple(left, right);
		ancestors = temp;
	}
	
	// the gene pool holds the first two ancestor couples plus the extra character
	public Character makeChild(Character extra)
	{
		// The pool has 6 slots with two or more couples, the first two couples plus extra twice,
		// so extra has a 1 in 3 chance per trait. Otherwise it is just the first couple and extra
		// is unused. At least one couple is required.
		Character[] genePool = new Character[(ancestors.length > 1 ? 3 : 1) * 2];
		for (int i = 0; i < genePool.length / 2; i++)
			if (i < 2)
			{
				genePool[2*i] = ancestors[i].left;
				genePool[2*i + 1] = ancestors[i].right;
			}
			else
			{
				genePool[2*i] = extra;
				genePool[2*i + 1] = extra;
			}
		
		// Each trait draws its own slot, so a child can mix traits from every pool member.
		return new Character(
				genePool[(int) Calc.random(genePool.length)].body,
				genePool[(int) Calc.random(genePool.length)].eyes,
				genePool[(int) Calc.random(genePool.length)].hat,
				genePool[(int) Calc.random(genePool.length)].deco,
				genePool[(int) Calc.random(genePool.length)].primaryColorIndex,
				genePool[(int) Calc.random(genePool.length)].secondaryColorIndex,
				genePool[(int) Calc.random(genePool.length)].outline);
	}
	
	/**
	 * Washable values override skin values. wash() clears them but leaves dirty set. character
	 * must be non-null before any setter is called; its look when first updated is its skin.
	 */
	private void updateCharacter()
	{
		// Identity check: switching to another Character object snapshots that object's current
		// look as the new skin.
		if (skinOf != character)
		{
			skinOf = character;
			skinPrimaryColor = character.primaryColorIndex;
			skinSecondaryColor = character.secondaryColorIndex;
			skinOutline = character.outline;
		}
		character.primaryColorIndex = this.washablePrimaryColor == NO_COLOR ? this.skinPrimaryColor : this.washablePrimaryColor;
		character.secondaryColorIndex = this.washableSecondaryColor == NO_COLOR ? this.skinSecondaryColor : this.washableSecondaryColor;
		character.outline = this.washableOutline == null ? this.skinOutline : this.washableOutline;
		character.dirty = dirty;
	}
	
	class Couple
	{
		Character left, right;
		Couple(Character left, Character right)
		{
			this.left = left;
			this.right = right;
		}
	}
}
