/*
 * Bridge started with demolition mode on, which is passed on to its BridgeEditor.
 */
package mini.bridge;

public class BridgeDestroy extends Bridge
{
	public BridgeDestroy()
	{
		super(true);
	}
}
