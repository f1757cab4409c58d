/*
 * Tracks the casino minigame's money count and warning level and turns thresholds into outcomes:
 * enough money plays a reward and creates an Exit, while too many warnings freeze the player and
 * send them to jail.
 */
package mini.casino;

import audio.Audio;

import bogus.minigame.EndOfMinigameException;

import fenlanix.Sound;

import loc.jail.Jail;

import world.World;

public class State
{
  public int money = 0;

  public void increaseMoney()
  {
    money++;
    // money is an int compared with a double, so the first count that passes is 1717. gotMoney
    // lets the reward fire only once.
    if( gotMoney == false && money >= 1716.7d )
    {
      gotMoney = true;
      Sound.playPitched("got money");
      Audio.playMusic( -1, 0, 1, "tipped.ogg");
      new Exit(Casino.me.bogus.start);
    }
  }

  public double warn = 0;

  public void decreaseWarn( double amount )
  {
    warn = Math.max( 0, warn - amount );
  }

  public void increaseWarn( double amount )
  {
    int previous = (int)warn;
    warn += amount;
    // Casting to int compares whole warning units, so the sound plays only when a whole number is
    // crossed. For example, 0.8 plus 0.3 gives 1.1 and plays it.
    if( previous != (int)warn )
    {
      Sound.playPitched("warn");
    }
    // The arrested flag makes the arrest run once. After 120 alarm steps the thrown exception ends
    // the minigame with the jail world.
    if( arrested == false && warn >= Casino.WARNING_MAX )
    {
      Audio.stopMusic(0);
      disablePlayerMovement = true;
      disablePlayerInteraction = true;
      arrested = true;
      Sound.playPitched("busted");
      Jail.sentence(30);
      Casino.me.bogus.alarm(120, new Runnable()
      {
        public void run()
        {
          throw new EndOfMinigameException(World.JAIL);
        }
      });
    }
  }

  public boolean crime = false;
  public boolean gotMoney = false;

  public boolean disablePlayerInteraction = false;
  public boolean disablePlayerMovement = true;
  public boolean arrested = false;
  public boolean allTipped = false;
}
