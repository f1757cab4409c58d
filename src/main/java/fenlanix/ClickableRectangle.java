/*
 * A rectangle given by corner and size and stored as two corners. It tests the Input mouse
 * position for hovering, and clicked also needs Input.checkFrameButton to report BUTTON1.
 */
package fenlanix;

import bogus.userInput.Input;

import java.awt.event.MouseEvent;

import owg.util.Calc;

public class ClickableRectangle
{
	public int x1, y1, x2, y2;
	
	public ClickableRectangle(int x1, int y1, int w, int h)
	{
		this.x1 = x1;
		this.y1 = y1;
		x2 = x1 + w;
		y2 = y1 + h;
	}
	
	public boolean moused()
	{
		if (Calc.isContained(Input.mouseX, x1, x2) && Calc.isContained(Input.mouseY, y1, y2))
			return true;
		return false;
	}
	
	public boolean clicked()
	{
		if (Input.checkFrameButton(MouseEvent.BUTTON1))
			if (moused())
				return true;
		return false;
	}
	
}
